/*
 * Loads a guide for a user id from a remote JSON endpoint on an AsyncTask and hands it to subclass
 * callbacks. getGuideByUserId shows a loading dialog and performs the GET request off the main
 * thread. It reads status and message, and decodes the "guide" object with Gson only when the
 * status equals HttpUtil.SC_OK. Back on the main thread the dialog is dismissed, the result is
 * stored in the guide field, and either notifyChangeForSuccess or notifyChangeForFail runs.
 */
package com.pelnovel.guide.bean;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class GuideService {

	/**
	 * Holds the result object of the most recent completed request, replaced on every completion.
	 */
	Guide guide = null;
	
	public void setGuide(Guide guide){
		this.guide = guide;
	}
	
	public void getGuideByUserId(final Long userId, final Activity activity) {
		new AsyncTask<Void, Void, Result>() {
			Dialog dialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ToastHelper.showLoadingDialog(activity);
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Runs before the status check, so a failed request also overwrites the stored
				// guide.
				setGuide((Guide)result.getResultObject());
				if (HttpUtil.SC_OK == result.getStatus().intValue()) {
					notifyChangeForSuccess((Guide)(result.getResultObject()));
				} else {
					ToastHelper.showShort(activity, result.getMessage());
					notifyChangeForFail((Guide)(result.getResultObject()));
				}
			}

			@Override
			protected Result doInBackground(
					Void... params) {
				Result result = new Result();
				try {
					JSONObject jsonObj;
					jsonObj = HttpUtil.request(Constants.GUIDE_INFO
							+ String.valueOf(userId), "GET", null, null,
							"UTF-8");
					result.setStatus(jsonObj.getInt("status"));
					result.setMessage(jsonObj.getString("message"));
					if (result.getStatus() != null
							&& result.getStatus().intValue() == HttpUtil.SC_OK) {
						// Only the OK status sets a result object; other statuses keep only status
						// and message.
						JSONObject jsonData = jsonObj.getJSONObject("guide");
						Gson gson = new Gson();
						Guide guide = gson.fromJson(jsonData.toString(), Guide.class);
						result.setResultObject(guide);
					}

				} catch (JSONException e) {
					HttpUtil.setScInternalServerErrorResponse(result,activity);
				}
				return result;
			}
		}.execute();
	}
	
	public abstract void notifyChangeForSuccess(Guide guide);
	
	public abstract void notifyChangeForFail(Guide guide);
	
}
