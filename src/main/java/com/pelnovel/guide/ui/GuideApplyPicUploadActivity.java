/*
 * Shows the photos in one category (type) or one photography entry as a grid, and uploads new
 * ones. The photos list is shared with UploadPhotoAdapter and ends with a TYPE_ADD entry. A
 * non-zero type fetches the category's images, and a non-zero photographyId fetches that entry's
 * images. When both are set, both requests run and each puts its results in front of the same
 * list. Request 100 returns picked file paths to upload, and the stored file the server returns is
 * placed before the TYPE_ADD entry. Request 101 hands a returned PelnovelFile list to the adapter.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.UploadPhotoAdapter;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.service.UploadService;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideApplyPicUploadActivity extends Activity implements View.OnClickListener{
	private Activity activity=this;
	
	String des;
	String title;
	/**
	 * Zero in type or photographyId means that source is neither fetched nor, for the other,
	 * narrowed; the upload URL still carries both values.
	 */
	int type;
	long photographyId=0;
	
	TextView titleTx;
	TextView descTx;
	GridView gridView;
	
	ArrayList<PelnovelFile> photos;
	UploadPhotoAdapter uploadPhotoAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		des=this.getIntent().getStringExtra("des");
		title=this.getIntent().getStringExtra("title");
		type=this.getIntent().getIntExtra("type", 0);
		photographyId=this.getIntent().getLongExtra("photographyId", 0);
		this.setContentView(R.layout.guide_apply_pic_upload);
		ActionBarHelper.setActionbar(activity, title, this, "");
		setContent();
	}
	
	void setContent()
	{
		titleTx=(TextView) this.findViewById(R.id.pic_upload_title);
		descTx=(TextView) this.findViewById(R.id.pic_upload_desc);
		gridView=(GridView) this.findViewById(R.id.pic_upload_gradview);
		
		titleTx.setText(title);
		descTx.setText(des);
		photos=new ArrayList<PelnovelFile>();
		// This TYPE_ADD entry always stays last. Server photos go in at index 0 and uploads go in at
		// size()-1, both ahead of it.
		PelnovelFile pelnovelFile=new PelnovelFile(UploadPhotoAdapter.TYPE_ADD, null);
		photos.add(pelnovelFile);
		// The adapter holds this same list object, so later inserts into photos need only
		// notifyDataSetChanged, not a new adapter.
		uploadPhotoAdapter=new UploadPhotoAdapter(activity,photos);
		gridView.setAdapter(uploadPhotoAdapter);
		
		initData();
	}
	
	private void initData() {
		// Each task shows its own loading dialog. When both run, the task that finishes last puts
		// its images at the very front.
		if(type!=0)
		{
			new AsyncTask<Void, Void, Result>() {
				
				Dialog dialog;
				// The token is read when the task object is built on the UI thread, before
				// doInBackground runs.
				String token=SharedPreferencesHelper.getAccessToken(activity);
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog=ToastHelper.showLoadingDialog(activity);
				}
				
				@Override
				protected void onPostExecute(Result result) {
					super.onPostExecute(result);
					// status is always set here, either from the response or by
					// setScInternalServerErrorResponse when the JSON cannot be read.
					if(HttpUtil.SC_OK==result.getStatus().intValue()){
						JSONArray jsonArray=(JSONArray) result.getResultObject();
						try {
							// A null array, when the response had no "images", skips the loop but
							// still refreshes the grid.
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								Gson gson=new Gson();
								PelnovelFile pelnovelFile=gson.fromJson(jsonArray.get(i).toString(), PelnovelFile.class);
								// Type 2 marks entries that come from the server, as opposed to
								// the TYPE_ADD entry.
								pelnovelFile.setType(UploadPhotoAdapter.TYPE_IMAGE);
								// Inserting at 0 reverses server order: images [a, b, c] become
								// [c, b, a, TYPE_ADD].
								photos.add(0, pelnovelFile);
							}
							uploadPhotoAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastHelper.showShort(activity, result.getMessage());
					}
					// The dialog is dismissed on the success path, the failure path and after a
					// parse error, so it does not stay on screen.
					dialog.dismiss();
				}
				
				@Override
				protected Result doInBackground(Void... params) {
					Result result = new Result();
					
					try{
						// The category is sent as a query parameter; for example, type 3 requests
						// GUIDE_IMAGES?type=3.
						JSONObject jsonObject=HttpUtil.request(Constants.GUIDE_IMAGES+"?type="+type, "GET",null,token, "UTF-8");
						result.setStatus(jsonObject.getInt("status"));
						result.setMessage(jsonObject.getString("message"));
						
						if (result.getStatus() != null)
							if (result.getStatus().intValue() == HttpUtil.SC_OK) {
								// "images" is optional. Without it the result object stays null
								// and onPostExecute adds nothing.
								if(jsonObject.has("images")){
									JSONArray jsonArray=jsonObject.getJSONArray("images");
									result.setResultObject(jsonArray);
								}
							}
							
					}catch(JSONException e){
						HttpUtil.setScInternalServerErrorResponse(result,activity);
					}
					return result;
				}
			}.execute();
		}
		
		if(photographyId!=0){
			// Same flow as the category fetch, but the images come from the photography entry
			// endpoint.
			new AsyncTask<Void, Void, Result>() {
				
				Dialog dialog;
				String token=SharedPreferencesHelper.getAccessToken(activity);
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog=ToastHelper.showLoadingDialog(activity);
				}
				
				@Override
				protected void onPostExecute(Result result) {
					super.onPostExecute(result);
					if(HttpUtil.SC_OK==result.getStatus().intValue()){
						JSONArray jsonArray=(JSONArray) result.getResultObject();
						try {
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								Gson gson=new Gson();
								PelnovelFile pelnovelFile=gson.fromJson(jsonArray.get(i).toString(), PelnovelFile.class);
								pelnovelFile.setType(UploadPhotoAdapter.TYPE_IMAGE);
								photos.add(0, pelnovelFile);
							}
							uploadPhotoAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastHelper.showShort(activity, result.getMessage());
					}
					dialog.dismiss();
				}
				
				@Override
				protected Result doInBackground(Void... params) {
					Result result = new Result();
					
					try{
						// The id is a path segment; for example, photographyId 42 requests
						// GUIDE_PHOTOGRAPHY/42.
						JSONObject jsonObject=HttpUtil.request(Constants.GUIDE_PHOTOGRAPHY+"/"+photographyId, "GET",null,token, "UTF-8");
						result.setStatus(jsonObject.getInt("status"));
						result.setMessage(jsonObject.getString("message"));
						
						if (result.getStatus() != null)
							if (result.getStatus().intValue() == HttpUtil.SC_OK) {
								if(jsonObject.has("images")){
									JSONArray jsonArray=jsonObject.getJSONArray("images");
									result.setResultObject(jsonArray);
								}
							}
							
					}catch(JSONException e){
						HttpUtil.setScInternalServerErrorResponse(result,activity);
					}
					return result;
				}
			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// A cancelled pick or a missing result intent ends without uploading.
			if(resultCode!=RESULT_OK) break;
			if(data==null) break;
			@SuppressWarnings("unchecked")
			ArrayList<String> files=(ArrayList<String>) data.getSerializableExtra("data");
			if(files.size()>0){
				UploadService uploadService=new UploadService(activity)
				{
					@Override
					public void callback() {
						try {
							// The response's "pelnovelFile" object is turned into a PelnovelFile
							// by Gson and marked TYPE_IMAGE, so the grid shows it as a photo.
							JSONObject jo=this.getResponseJson().getJSONObject("pelnovelFile");
							Gson gson=new Gson();
							PelnovelFile pelnovelFile=gson.fromJson(jo.toString(), PelnovelFile.class);
							pelnovelFile.setType(UploadPhotoAdapter.TYPE_IMAGE);
							// Inserts before the last element: [p1, TYPE_ADD] has size 2, so the new
							// photo goes to index 1, giving [p1, new, TYPE_ADD].
							photos.add(photos.size()-1, pelnovelFile);
							uploadPhotoAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				// One upload call takes all picked paths, but the callback adds a single file per
				// response it handles.
				uploadService.uploadGuideImage(files, Constants.GUIDE_IMAGES+"?type="+type+"&photographyId="+photographyId);
			}
			break;
		case 101:
			if(data!=null){
				@SuppressWarnings("unchecked")
				ArrayList<PelnovelFile> photos =(ArrayList<PelnovelFile>) data.getSerializableExtra("data");
				uploadPhotoAdapter.setPhotos(photos);
			}
			break;
		}
	}

}
