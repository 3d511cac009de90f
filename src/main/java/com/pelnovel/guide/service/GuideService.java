/*
 * Fetches, updates and deletes guide data over HTTP, each call running one AsyncTask: the request
 * and JSON parsing run off the UI thread, and the outcome reaches the subclass on the UI thread
 * through the abstract hooks. For an OK status, the reply's "guide" object is mapped to a Guide
 * with Gson. A non-OK status shows the reply's message as a short toast and calls
 * notifyChangeForFail. A JSONException is turned into an internal-server-error Result by HttpUtil,
 * so onPostExecute always has a status to check.
 */
package com.pelnovel.guide.service;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GuideService {
	
	/**
	 * Last Guide received: the two fetch methods overwrite it with whatever the reply carried,
	 * while updateGuide only replaces it with a non-null guide.
	 */
	Guide guide = null;
	public void setGuide(Guide guide) {
		this.guide = guide;
	}
	
	/**
	 * Loads the guide for userId; the id is appended straight to Constants.GUIDE_INFO and no token
	 * is sent.
	 */
	public void getGuideByUserId(final Long userId, final Activity activity) {
		new AsyncTask<Void, Void, Result>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				preExecute();
			}
			
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				setGuide((Guide) result.getResultObject());
				if(HttpUtil.SC_OK == result.getStatus().intValue()) {
					notifyChangeForSuccess((Guide) result.getResultObject(), result);
				} else {
					ToastHelper.showShort(activity, result.getMessage());
					notifyChangeForFail((Guide) result.getResultObject());
				}
			}

			@Override
			protected Result doInBackground(Void... arg0) {
				Result result = new Result();
				try {
					// Runs on the background thread; a missing "status" or "message" key, or a
					// missing "guide" on an OK reply, throws JSONException.
					JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_INFO + String.valueOf(userId), "GET", null, null, "UTF-8");
					result.setStatus(jsonObject.getInt("status"));
					result.setMessage(jsonObject.getString("message"));
					// Only an OK reply is parsed for "guide"; for other statuses the result object
					// is left unset.
					if(result.getStatus() != null && (result.getStatus().intValue() == HttpUtil.SC_OK)) {
						JSONObject guideJo = jsonObject.getJSONObject("guide");
						Gson gson = new Gson();
						Guide resultGuide = gson.fromJson(guideJo.toString(), Guide.class);
						result.setResultObject(resultGuide);
					}
				} catch (JSONException e) {
					// Turns any parsing failure into an internal-server-error Result so the
					// UI-thread code still gets a status.
					HttpUtil.setScInternalServerErrorResponse(result, activity);
				}
				return result;
			}
		}.execute();
	}
	
	/**
	 * Same flow as getGuideByUserId, but no id is sent: the stored access token identifies whose
	 * guide is returned.
	 */
	public void getAuthGuideByUserId(final Activity activity) {
		new AsyncTask<Void, Void, Result>() {
			// Read when the task object is built, on the calling thread, before execute().
			String token = SharedPreferencesHelper.getAccessToken(activity);
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				preExecute();
			}
			
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				setGuide((Guide) result.getResultObject());
				if(HttpUtil.SC_OK == result.getStatus().intValue()) {
					notifyChangeForSuccess((Guide) result.getResultObject(), result);
				} else {
					ToastHelper.showShort(activity, result.getMessage());
					notifyChangeForFail((Guide) result.getResultObject());
				}
			}

			@Override
			protected Result doInBackground(Void... arg0) {
				Result result = new Result();
				try {
					JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_AUTH_INFO, "GET", null, token, "UTF-8");
					result.setStatus(jsonObject.getInt("status"));
					result.setMessage(jsonObject.getString("message"));
					if(result.getStatus() != null && (result.getStatus().intValue() == HttpUtil.SC_OK)) {
						JSONObject guideJo = jsonObject.getJSONObject("guide");
						Gson gson = new Gson();
						Guide resultGuide = gson.fromJson(guideJo.toString(), Guide.class);
						result.setResultObject(resultGuide);
					}
				} catch (JSONException e) {
					HttpUtil.setScInternalServerErrorResponse(result, activity);
				}
				return result;
			}
		}.execute();
	}
	
	/**
	 * Sends a caller-chosen request (url, method, params) with the access token; here a "guide" in
	 * the reply is optional, so replies without one still count as success.
	 */
	public void updateGuide(final String url, final String method, final HashMap<String, Object> params, final Activity activity) {
		final String token = SharedPreferencesHelper.getAccessToken(activity);
		new AsyncTask<Void, Void, Result>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				preExecute();
			}
			
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				if(HttpUtil.SC_OK == result.getStatus().intValue()) {
					// Keeps the previous guide when the reply had none, so a reply without a guide
					// doesn't clear it.
					if(result.getResultObject() != null) {
						setGuide((Guide) result.getResultObject());
					}
					// Guide is null here when the reply had none; subclasses must handle that.
					notifyChangeForSuccess((Guide) result.getResultObject(), result);
				} else {
					ToastHelper.showShort(activity, result.getMessage());
					notifyChangeForFail((Guide) result.getResultObject());
				}
			}

			@Override
			protected Result doInBackground(Void... arg0) {
				Result result = new Result();
				try {
					JSONObject jsonObject = HttpUtil.request(url, method, params, token, "UTF-8");
					result.setStatus(jsonObject.getInt("status"));
					result.setMessage(jsonObject.getString("message"));
					// The has("guide") check matters: without it getJSONObject would throw and
					// turn an OK reply into an error Result.
					if(result.getStatus() != null && (result.getStatus().intValue() == HttpUtil.SC_OK) && jsonObject.has("guide")) {
						JSONObject guideJo = jsonObject.getJSONObject("guide");
						Gson gson = new Gson();
						Guide resultGuide = gson.fromJson(guideJo.toString(), Guide.class);
						result.setResultObject(resultGuide);
					}
				} catch (JSONException e) {
					HttpUtil.setScInternalServerErrorResponse(result, activity);
				}
				return result;
			}
		}.execute();
	}
	
	/**
	 * Deletes one guide photo by file id with a POST; it skips preExecute() and manages its own
	 * loading dialog.
	 */
	public void deleteGuideImage(final Long fileId, final Activity activity) {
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
				// Closed before any outcome handling; isShowing avoids dismissing a dialog that is
				// already gone.
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only success is reported, with a null guide; on failure no hook runs and no
				// toast is shown, the dialog simply closes.
				if(result.isOK()) {
					notifyChangeForSuccess(null, result);
				}
			}

			@Override
			protected Result doInBackground(Void... args) {
				Result result = new Result();
				// Token is read on the background thread here, unlike in the other methods.
				String access_token = SharedPreferencesHelper.getAccessToken(activity);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("id", fileId);
				try {
					JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_PHTOTO_DELETE, "POST", params, access_token, "UTF-8");
					result.setStatus(jsonObject.getInt("status"));
					result.setMessage(jsonObject.getString("message"));	
				} catch (JSONException e) {
					HttpUtil.setScInternalServerErrorResponse(result, activity);
				}
				return result;
			}
		}.execute();
	}
	
	/**
	 * Called on the UI thread after an OK status; guide is null for deleteGuideImage and may be
	 * null for updateGuide.
	 */
	public abstract void notifyChangeForSuccess(Guide guide, Result result);
	/**
	 * Called on the UI thread after the error message toast, for a non-OK status.
	 */
	public abstract void notifyChangeForFail(Guide guide);
	/**
	 * Runs on the UI thread just before the fetch and update requests start.
	 */
	public abstract void preExecute();
}
