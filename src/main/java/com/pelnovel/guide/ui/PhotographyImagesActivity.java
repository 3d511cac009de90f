/*
 * Shows one album's files in a grid, with an action-bar "+" that opens a popup to add images or
 * delete the album. Add opens PickOrTakeImageActivity with request 100. The picked paths return
 * through onActivityResult, go to UploadService, and the file entries parsed from its response are
 * appended to the album and the grid. Delete is refused while the album has files. Otherwise a
 * background POST removes the album, and on status "200" the album is returned with code 102. As
 * in the image display screen, touches pass through registered TouchEvent listeners first, and the
 * popup uses this to close itself.
 */
package com.pelnovel.guide.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.PhotographyImageAdapter;
import com.pelnovel.guide.bean.GuidePhotography;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.listener.TouchEvent;
import com.pelnovel.guide.service.UploadService;
import com.pelnovel.guide.ui.photo.PickOrTakeImageActivity;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.ImageLoaderHelper;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotographyImagesActivity extends Activity implements View.OnClickListener{
	
	GridView gridview;
	/**
	 * Album from the "photography" extra; onCreate reads its file list at once, so the extra must
	 * be present.
	 */
	GuidePhotography photography;
	Activity activity = this;
	TextView more;
	PopupWindow mPopupWindow;
	/**
	 * Grid adapter over the album's files; it is notified whenever that list changes.
	 */
	PhotographyImageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Resources res = getResources();
	  	 // Sets up the action bar with this activity as the click listener and "+" as its button
	  	 // text, before the content view is set.
	  	 ActionBarHelper.setActionbar(this, res.getString(R.string.photography_images), this, "+");
		setContentView(R.layout.photography_images);
		photography = (GuidePhotography)getIntent().getSerializableExtra("photography");
		ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(this);
		 gridview = (GridView)findViewById(R.id.photography_gridview);
		 adapter = new PhotographyImageAdapter(this, photography.getFiles(), imageLoaderHelper);
	     gridview.setAdapter(adapter);
	     // Tapping a grid cell only shows its position in a toast.
	     gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	                Toast.makeText(PhotographyImagesActivity.this, "" + position, Toast.LENGTH_SHORT).show();
	            }

	        });
	     more = (TextView)findViewById(R.id.simple_actionbar_submit);
	     more.setTextSize(36);
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.simple_actionbar_submit:
			   // Same toggle as in the display screen: getPopupWindowInstance leaves mPopupWindow
			   // non-null, so the show call below has an instance.
			   getPopupWindowInstance();
		      mPopupWindow.showAsDropDown(v, 20, 0);
			break;

		}
	}
	  private void getPopupWindowInstance() {  
		    if (null != mPopupWindow) {  
		      mPopupWindow.dismiss();  
		      return;  
		    } else {  
		      initPopuptWindow();  
		    }  
		  }

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams") 
	private void initPopuptWindow() {  
	    View popupWindow = LayoutInflater.from(activity).inflate(  
	        R.layout.photography_popuwindow, null);   
	    mPopupWindow = new PopupWindow(popupWindow,  
	          LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
	    mPopupWindow.setOutsideTouchable(true);  

	    LinearLayout add = (LinearLayout) popupWindow.findViewById(R.id.photography_pop_add);
	   
	    // Each row gets its own PopWindowItemClickListener, which picks the action by view id.
	    add.setOnClickListener(new PopWindowItemClickListener());
	    LinearLayout delete = (LinearLayout) popupWindow.findViewById(R.id.photography_pop_delete);
	    TextView deleteText = (TextView) popupWindow.findViewById(R.id.photography_pop_delete_text);
	    deleteText.setText("删除相册"); 
    	delete.setOnClickListener(new PopWindowItemClickListener());
	    
	    // Any touch while the popup shows dismisses it, clears the field, and unregisters this
	    // listener, so the next "+" builds a fresh popup.
	    TouchEvent mainTouchEvent = new TouchEvent() {

	      @Override
	      public boolean onTouch(MotionEvent ev) {
	        if (mPopupWindow != null && mPopupWindow.isShowing()) {
	          mPopupWindow.dismiss();
	          mPopupWindow = null;
	          unregisterMainOnTouchListener(this);
	        }
	        return activity.onTouchEvent(ev);
	      }
	    };

	    registerMainOnTouchListener(mainTouchEvent);  
	  } 
	
	/**
	 * Deletes the album on a background thread. onPreExecute and onPostExecute run on the UI
	 * thread, so the loading dialog opens before the request and closes after it.
	 */
	void delete()
	{
		  new AsyncTask<Void, Void, Boolean>()
		    {

		    	Dialog dialog;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = ToastHelper.showLoadingDialog(activity);
				}

				@Override
				protected void onPostExecute(Boolean aBoolean) {
					super.onPostExecute(aBoolean);
					// The loading dialog is closed whether or not the delete succeeded.
					if(null!=dialog&&dialog.isShowing())
					{
						dialog.dismiss();
					}
					// Only a true result returns the album with code 102 and finishes. On false
					// the screen stays open without a message.
					if(aBoolean)
					{
						  Intent intent = new Intent();
						   intent.setClass(activity, UserPhotographyListActivity.class);
						   Bundle bundle = new Bundle();
						   bundle.putSerializable("photography", photography);
						   intent.putExtras(bundle);
						   setResult(102, intent);
						   activity.finish();
					}
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					// The POST carries only the album id, authorised with the stored access token.
					String access_token = SharedPreferencesHelper.getAccessToken(activity);
					boolean b = false;
					HashMap<String,Object> args = new HashMap<>();
					args.put("id", photography.getId());
					JSONObject jsonObject = null;
					try {
						jsonObject = HttpUtil.request(Constants.GUIDE_PHTOTOGRAPHY_DELETE, "POST", 
								args, access_token, "UTF-8");
			
					// getString throws JSONException when "status" is absent, which the catch
					// turns into false. The result is true only for the exact string "200".
					String status = jsonObject.getString("status");
					if(null != status )
					{
						if(status.equals("200"))
						{
							b = true;
						}
						
					}
					
					
					} catch (JSONException e) {
						b = false;
						e.printStackTrace();
					}
					return b;
				}
				}.execute();
		
	}
	  private ArrayList<TouchEvent> onTouchListeners =
		      new ArrayList<TouchEvent>();
	  
	  
	  @Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
	    // The loop runs over a copy because the popup's listener removes itself from
	    // onTouchListeners while it runs.
	    for (TouchEvent listener : new ArrayList<TouchEvent>(onTouchListeners)) {
	      listener.onTouch(ev);
	    }
	    return super.dispatchTouchEvent(ev);
	  }
	  
	  public void registerMainOnTouchListener(TouchEvent myOnTouchListener) {
		    onTouchListeners.add(myOnTouchListener);
	  }
	  
	  public void unregisterMainOnTouchListener(TouchEvent myOnTouchListener) {
		    onTouchListeners.remove(myOnTouchListener);
	  } 
	  
		private class PopWindowItemClickListener implements 
		View.OnClickListener {

	   @Override
		  public void onClick(View v) {
			  switch(v.getId())
			   {
			   case R.id.photography_pop_add:
				   // Passes the album and isCar=false to the picker. Request code 100 is the case
				   // handled in onActivityResult.
				   Intent intent = new Intent(activity,PickOrTakeImageActivity.class);
				   Bundle bundle = new Bundle();
				   bundle.putSerializable("photography", photography);
				   bundle.putSerializable("isCar", false);
				   intent.putExtras(bundle);	
				   activity.startActivityForResult(intent, 100);
				   break; 
			   case R.id.photography_pop_delete:
				   
				   // An album with at least one file only gets a toast. A null album or a null or
				   // empty file list goes on to delete().
				   if(null!= photography && null!=photography.getFiles() && photography.getFiles().size()>0){
					   ToastHelper.showShort(activity, "请先删除相册中的图片");
				   }
				   else
				   {
					   delete();
				   }

				   break;
				   
			   }
			  }
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode)
			  {
			  case 100:
		         // Request 100 handles two result codes: RESULT_OK carries newly picked paths to
		         // upload, and 102 carries a replacement image list.
		         if(resultCode==RESULT_OK)
		       {
		         // The "data" extra is a list of picked file paths, passed to the upload
		         // unchanged.
		         ArrayList<String> files = (ArrayList<String>)data.getSerializableExtra("data");
		         UploadService uploadService = new UploadService(activity){

					@Override
					public void callback() {
						   try {
								JSONArray jsonArray = this.getResponseJson().getJSONArray("urls");
								int l = jsonArray.length();
								ArrayList<PelnovelFile> r = new ArrayList<PelnovelFile>();
								for(int i=0; i<l; i++){
									JSONObject jo = jsonArray.getJSONObject(i);
									Gson gson = new Gson();
									PelnovelFile tf = gson.fromJson(jo.toString(), PelnovelFile.class);
									r.add(tf);
								}
								photography.getFiles().addAll(r);
								// The list is re-set before notifying, so the grid shows the
								// appended files.
								adapter.setImages(photography.getFiles());
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
						
					}
		        	 
		         };
		         uploadService.uploadCarOrPhotography(files, photography, false);
		        
		       }
		       if(resultCode == 102)
		       {
		    	   // Replaces the album's files in place with the returned list, then refreshes
		    	   // the grid.
		    	   ArrayList<PelnovelFile> pelnovelFiles =(ArrayList<PelnovelFile>) data.getSerializableExtra("images");
		    	   photography.getFiles().clear();
		    	   photography.getFiles().addAll(pelnovelFiles);
		    	   adapter.notifyDataSetChanged();
		       }
					break;
			
			  }
		}
	}
