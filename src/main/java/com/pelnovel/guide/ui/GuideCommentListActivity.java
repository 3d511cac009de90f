/*
 * Loads the current user's comments from the server and shows them in a list, or shows an
 * empty-state panel when there are none. setContent runs a background task that fetches the
 * comment JSON, converts each element to a Comment with Gson and appends it to the shared
 * commentList. The UI thread then binds that list to an adapter in onPostExecute. initView must
 * run first, so that the list and empty-state views exist when the task finishes.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.UserCommentListAdapter;
import com.pelnovel.guide.bean.Comment;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评论 list view activity 
 *
 */
public class GuideCommentListActivity extends Activity{
	Activity activity = this;
	ListView commentListView;
	LinearLayout noData;
	/**
	 * Filled on the background thread and read only in onPostExecute, after doInBackground has
	 * finished.
	 */
	List<Comment> commentList = new ArrayList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBarHelper.setActionbar(this,
				this.getResources().getString(R.string.comment_text), null, null);
		
		setContentView(R.layout.user_comments_activity);

		
		initView();
		setContent();
	}

	private void initView(){
		commentListView = (ListView) findViewById(R.id.user_comments_list);
		noData = (LinearLayout) findViewById(R.id.user_comments_no_data);
	}
	
	/**
	 * 填充评论内容
	 */
	private void setContent(){
		new AsyncTask<Void,Void,Result>(){
			Dialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ToastHelper.showLoadingDialog(activity);
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				// When the result is not OK, neither the list nor the empty-state panel changes.
				if(result.isOK()){
					if(commentList.size() > 0){
						UserCommentListAdapter  userCommentListAdapter = new UserCommentListAdapter(activity,commentList);
						commentListView.setAdapter(userCommentListAdapter);
						noData.setVisibility(View.GONE);
					}else{
						noData.setVisibility(View.VISIBLE);
					}
				}
				// The dialog is closed on every outcome.
				dialog.dismiss();
			}
			
			@Override
			protected Result doInBackground(Void... voids) {
				Result result = new Result();
				try {
					// The user id from preferences is appended as a path segment, and the request
					// sends no body and no token.
					JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_COMMENT_LIST + "/" + SharedPreferencesHelper.readSharedPreferences(activity, "user_id"),
							"GET" , null, null ,"UTF-8");
					int status = jsonObject.getInt("status");
					String message = jsonObject.getString("message");
					// Comments are parsed, and status and message copied, only when the status
					// equals SC_OK. Otherwise the freshly constructed Result is returned
					// unchanged.
					if(status == HttpUtil.SC_OK){
						JSONArray jsonArray = jsonObject.getJSONArray("comments");
						for(int i=0,l=jsonArray.length();i<l;i++){
							JSONObject jo = (JSONObject)jsonArray.get(i);
							Gson gson = new Gson();
							// Gson maps each comment object by field name onto Comment.
							Comment comment = gson.fromJson(jo.toString(),Comment.class);
							commentList.add(comment);
						}
						result.setStatus(status);
						result.setMessage(message);
					}
				} catch (JSONException e) {
					result = Result.serverError();
				}
				return result;
			}
		}.execute();
	}

	
}
