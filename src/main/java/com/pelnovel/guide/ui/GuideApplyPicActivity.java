/*
 * Lets a guide applicant set an avatar image and an identity image on the Guide object passed in
 * under the "guide" extra. A tap on the avatar opens an image picker. The picked image is cropped
 * square into a cache file, that file is uploaded, and the returned "pelnovelImage" is stored on
 * the guide and shown. A tap on the identity image opens PickOrTakeImageActivity, and the returned
 * file is uploaded; a non-empty "identity" from the response is stored and shown. Both flows
 * change the same guide instance. The toolbar back action and the back key return that guide to
 * the caller.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.service.UploadService;
import com.pelnovel.guide.ui.photo.PickOrTakeImageActivity;
import com.pelnovel.guide.util.CommonUtil;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.ImageLoaderHelper;
import com.pelnovel.guide.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class GuideApplyPicActivity extends Activity implements View.OnClickListener {

	private Activity activity = this;
	
	Guide guide;
	
	ImageView avatarIv;
	ImageView certIv;
	
	ImageLoaderHelper imageLoaderHelper;
	
	/**
	 * Set by handleCrop only after a successful crop, then read by uploadAvatar, so handleCrop
	 * must run before the upload.
	 */
	Uri portraitUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_apply_pic);
		ActionBarHelper.setActionbar(activity, "上传照片", null, null);
		// setContent reads this guide and its user right away, so callers must supply the "guide"
		// extra.
		guide=(Guide) this.getIntent().getSerializableExtra("guide");
		imageLoaderHelper= new ImageLoaderHelper(activity);
		setContent();
	}

	private void setContent() {
		avatarIv=(ImageView) this.findViewById(R.id.apply_pic_avatar);
		certIv=(ImageView) this.findViewById(R.id.apply_pic_cert);
		LinearLayout actionBack=(LinearLayout) this.findViewById(R.id.action_back);
		
		// Existing images load only when their URLs are set; otherwise the layout's placeholder
		// images stay.
		if(guide.getPelnovelImage()!=null)
		{
			imageLoaderHelper.displayImage(guide.getPelnovelImage(), avatarIv);
		}
		if(guide.getiUrl()!=null)
		{
			imageLoaderHelper.displayImage(guide.getiUrl(), certIv);
		}
		// Hiding the view for verified guides also removes its click target, so their identity
		// image cannot be replaced here.
		if(guide.getUser().isGuideVerified())
		{
			certIv.setVisibility(View.GONE);
		}
		actionBack.setOnClickListener(this);
		avatarIv.setOnClickListener(this);
		certIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId())
		{
		case R.id.action_back:
			setBackAction();
			break;
		case R.id.apply_pic_avatar:
			// Crop.pickImage starts the picker under Crop.REQUEST_PICK; onActivityResult then
			// passes the chosen Uri to beginCrop.
			Crop.pickImage(this);
			break;
		case R.id.apply_pic_cert:
			intent= new Intent(activity,PickOrTakeImageActivity.class);
			// The chosen paths come back under request 101 as an ArrayList of strings in the
			// "data" extra.
			intent.putExtra("extra_nums", 1);
			this.startActivityForResult(intent, 101);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==100)
		{
			if(resultCode==RESULT_OK)
			{
				// An empty value resets the default head icon and leaves the guide's avatar
				// unchanged.
				String pelnovelImage=data.getStringExtra("pelnovelImage");
				if(CommonUtil.isEmpty(pelnovelImage)){
					avatarIv.setImageResource(R.mipmap.apply_head_icon);
				}else{
					ImageLoaderHelper imageLoaderHelper=new ImageLoaderHelper(activity);
					imageLoaderHelper.displayImage(pelnovelImage, avatarIv);
					guide.setPelnovelImage(pelnovelImage);
				}
			}
		}else if(requestCode==101){
			if(resultCode==RESULT_OK)
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> files=(ArrayList<String>) data.getSerializableExtra("data");
				// An empty selection skips the upload completely.
				if(files.size()>0){
					UploadService uploadService=new UploadService(activity)
					{
						@Override
						public void callback() {
							try {
								// The upload response must hold "identity". An empty value
								// restores the placeholder icon and keeps the guide's previous
								// iUrl.
								String identity=this.getResponseJson().getString("identity");
								if(CommonUtil.isEmpty(identity))
								{
									certIv.setImageResource(R.mipmap.apply_certi_icon);
								}else{
									imageLoaderHelper.displayImage(identity, certIv);
									guide.setiUrl(identity);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					uploadService.uploadGuideImage(files, Constants.UPDATE_GUIDE_IDENTITY);
				}
			}
			
		}else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
		    beginCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
		    // handleCrop runs for every crop result so errors can show a toast, but the upload
		    // starts only on RESULT_OK, after portraitUri has been set.
		    handleCrop(resultCode, data);
		    if (resultCode == RESULT_OK) {
		        uploadAvatar();
		    }
		}
	}
	
	@Override
	public void onBackPressed() {
		this.setBackAction();
	}
	
	private void beginCrop(Uri source) {
		// Every crop writes to the same cache file name, so each new crop overwrites the last one;
		// asSquare fixes a 1:1 aspect ratio.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			portraitUri=Crop.getOutput(result);
		} else if (resultCode == Crop.RESULT_ERROR) {
			// Only Crop.RESULT_ERROR shows a message; a cancelled crop ends silently and keeps the
			// old portraitUri.
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void uploadAvatar()
	{
		UploadService uploadService=new UploadService(activity)
		{
			@Override
			public void callback() {
				try {
					// A missing response returns early, leaving both the guide and the avatar view
					// unchanged.
					if(this.getResponseJson()==null) return;
					String pelnovelImage=this.getResponseJson().getString("pelnovelImage");
					guide.setPelnovelImage(pelnovelImage);
					imageLoaderHelper.displayImage(pelnovelImage, avatarIv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		ArrayList<String> files=new ArrayList<String>();
		// The upload takes file paths, so the crop output Uri is first turned into a real path.
		files.add(ImageUtil.getRealFilePath(activity, portraitUri));
		uploadService.uploadGuideImage(files, Constants.UPDATE_GUIDE_AVATARIMAGE);
	}
	void setBackAction()
	{	
		// Reusing the launching intent returns the caller's original extras plus "data". The
		// result is RESULT_OK even when nothing changed.
		Intent i=activity.getIntent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("data", guide);
		i.putExtras(bundle); 
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}

}
