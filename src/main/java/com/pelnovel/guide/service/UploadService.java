/*
 * Compresses local images, uploads them in one multipart POST on a worker thread while a modal
 * ProgressDialog is shown, then hands the reply to the subclass through callback(). The reply, or
 * a generated failure reply, is stored in responseJson before a message is posted to
 * progressHandler, which runs callback() and closes the dialog on the thread that built the
 * service. The worker prepares its own Looper so the upload listener can post work from it, and
 * quits that Looper to let the thread end. Compressed temporary files are deleted once the upload
 * completes.
 */
package com.pelnovel.guide.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelnovel.guide.bean.GuidePhotography;
import com.pelnovel.guide.util.CommonUtil;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.FileUpload;
import com.pelnovel.guide.util.FileUploadProgressListener;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.ImageUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class UploadService {
	
	Activity activity;
	ProgressDialog progressDialog = null;
	Handler progressHandler = null;
	 JSONObject responseJson = null;
	
	public UploadService(Activity activity) {
		this.activity = activity;
		// Bound to the constructor's thread, so the constructor must run on a thread with a
		// Looper, usually the UI thread; each message runs callback() then closes the dialog.
		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				callback();
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Null until the first upload finishes; each later upload replaces it.
	 */
	public JSONObject getResponseJson() {
		return responseJson;
	}

	/**
	 * Empty paths are skipped; if none are left, no dialog is shown, no request is made and
	 * callback() never runs.
	 */
	public void uploadGuideImage(ArrayList<String> files, final String url) {
		final String token = SharedPreferencesHelper.getAccessToken(activity);

		final ArrayList<String> tempFiles = new ArrayList<String>();

		for (String f : files) {
			if (!CommonUtil.isEmpty(f)) {
				// Each kept path is replaced by its compressed copy, and only those copies are
				// uploaded.
				String compressedPath = ImageUtil.compressImage(f);
				tempFiles.add(compressedPath);
			}
		}

		if (tempFiles.size() > 0) {
			// show the ProgressDialog
			progressDialog = ProgressDialog.show(activity, null, "使劲上传中...",
					true);

			new Thread() {
				@Override
				public void run() {
					try {
						// Gives this worker a message queue, needed for the Handler and toast
						// created in onCompleted.
						Looper.prepare();
						FileUpload.newMultipartFormPost(url, token, tempFiles,
								new FileUploadProgressListener() {

									@Override
									public void onCompleted(
											JSONObject jsonObject) {

										// Deletes each compressed file that still exists; isFile()
										// also skips directories.
										for (String path : tempFiles) {
											File f = new File(path);
											if (f.isFile() && f.exists()) {
												// 删除压缩后的临时文件
												f.delete();
											}
										}

										// Set before the message is posted so callback() sees this
										// reply.
										responseJson = jsonObject;
										progressHandler.sendEmptyMessage(0);
										// optInt yields 0 when "status" is missing, which counts
										// as failure and shows the "message" text.
										ToastHelper.showShort(activity, jsonObject.optInt("status") == HttpUtil.SC_OK
												? "图片上传成功" : jsonObject.optString("message"));
										// The toast is shown and hidden through this thread's looper, so
										// the looper is quit once a long toast's time (3.5 s) is over.
										new Handler().postDelayed(new Runnable() {
											public void run() {
												Looper.myLooper().quit();
											}
										}, 3500);
									}

									@Override
									public void transferred(long num) {
									}
								});
						// Blocks this thread running queued work until the delayed quit() from
						// onCompleted runs.
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
						// Closes the dialog and runs callback() with a failure reply.
						responseJson = HttpUtil.generateFailResult(HttpUtil.SC_INTERNAL_SERVER_ERROR, e.getMessage());
						progressHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}
	
	/**
	 * isCar picks the car endpoint, otherwise the photography endpoint with the photography id as
	 * a query parameter; unlike uploadGuideImage, paths are not filtered and the dialog shows even
	 * for an empty list.
	 */
	public void uploadCarOrPhotography(final ArrayList<String> files, final GuidePhotography photography, final Boolean isCar) {
		final String token = SharedPreferencesHelper.getAccessToken(activity);
		
		final ArrayList<String> tempFiles = new ArrayList<String>();
		
		for (String f : files) {
			String compressedPath = ImageUtil.compressImage(f);
			tempFiles.add(compressedPath);
		}
		//show the ProgressDialog
		progressDialog = ProgressDialog.show(activity, null, "使劲上传中...", true);

		new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					// Concatenation binds tighter than ?:, so the photographyId suffix goes only
					// on the photography URL, and photography is read only when isCar is false.
					FileUpload.newMultipartFormPost(isCar ? Constants.GUIDE_CAR_FILES_UPLOAD :
						Constants.GUIDE_PHOTOGRAPHY_FILES_UPLOAD + "?photographyId=" + photography.getId(), token, tempFiles, new FileUploadProgressListener() {
						
						@Override
						public void onCompleted(JSONObject jsonObject) {
							
							for (String path : tempFiles) {
								File f = new File(path);
								if (f.isFile() && f.exists()) {
									// 删除压缩后的临时文件
									f.delete();
								}
							}
							
							responseJson = jsonObject;
							progressHandler.sendEmptyMessage(0);
							// Nothing else uses this looper, so loop() below returns at once.
							Looper.myLooper().quit();
						}
						
						@Override
						public void transferred(long num) {}
					});
					Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception still closes the dialog, and callback() then gets a generated
					// internal-server-error reply.
					responseJson = HttpUtil.generateFailResult(HttpUtil.SC_INTERNAL_SERVER_ERROR, e.getMessage());
					progressHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the constructor's thread after the reply or failure is stored; read it through
	 * getResponseJson().
	 */
	public abstract void callback();
}
