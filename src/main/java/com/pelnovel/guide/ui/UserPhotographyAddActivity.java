/*
 * Form for adding a photography entry with a name and a description. The action bar's save button,
 * wired to this activity as its listener, calls submit. submit requires a non-empty name, then
 * POSTs the stored user id, title and description with the access token on an AsyncTask. When the
 * status equals HttpUtil.SC_OK, the returned photography JSON is mapped with Gson to a
 * GuidePhotography. If the Result then reports OK, it is handed back to the caller through
 * setResult with RESULT_OK and the screen finishes.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.GuidePhotography;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotographyAddActivity  extends Activity implements View.OnClickListener{
	 Activity activity;
	 String access_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	activity = this;
        // Passing this as the listener routes the save button's clicks to onClick.
        ActionBarHelper.setActionbar(this,getResources().getString(R.string.add_photography) ,this, "保存");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_photography_add);
    
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
            case R.id.simple_actionbar_submit:

               submit();
                break;
            default:
                break;
        }
	}

	private void submit(){
		final Map<String, Object> params = new HashMap<String, Object>();
        EditText title =(EditText) findViewById(R.id.user_photography_add_name);
        EditText desription =(EditText) findViewById(R.id.user_photography_add_des);
        // length() counts characters, so a name of only spaces is accepted.
        if(title.length()<=0){
        	ToastHelper.showShort(this, "请输入名字");
        	return;
        }
        String userId = SharedPreferencesHelper.readSharedPreferences(this, "user_id");
        params.put("userId",userId);
        params.put("title",title.getText());
        params.put("description",desription.getText());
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
                // On failure the screen stays open and no message is shown; only the dialog is
                // closed.
                if (result.isOK()) {
                	// This intent serves only as result data for the caller; setting its class
                	// starts nothing.
                	Intent intent = new Intent();
            		intent.setClass(UserPhotographyAddActivity.this,
            				UserPhotographyListActivity.class);
            		
            		Bundle bundle = new Bundle();
            		bundle.putSerializable("photography", (GuidePhotography)result.getResultObject());
            		intent.putExtras(bundle);

            		// The result must be set before finish so the caller receives RESULT_OK with
            		// the photography.
            		setResult(Activity.RESULT_OK, intent);
            		activity.finish();
                }
                // finish() does not stop this method, so the dialog is still closed on success.
                dialog.dismiss();
               
            }

            @Override
            protected Result doInBackground(Void... x) {
                Result result = new Result();
                access_token = SharedPreferencesHelper
        				.getAccessToken(activity);
                try {
                    JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_PHOTOGRAPHY,
                                                             "POST", params, access_token, "UTF-8");
                    // getInt throws JSONException when status is missing, which ends in
                    // serverError below.
                    Integer status = jsonObject.getInt("status");
                 
                    result.setStatus(status);
                    result.setMessage(jsonObject.getString("message"));
                     // Only an exact SC_OK status reads the photography object; other statuses
                     // keep just the status and message.
                     if(status ==HttpUtil.SC_OK){
                         JSONObject jo = jsonObject.getJSONObject("photography");
 						Gson gson = new Gson();
 						GuidePhotography guidePhotography = gson.fromJson(jo.toString(),
 								GuidePhotography.class);
                       result.setResultObject(guidePhotography);
                     }
                } catch (JSONException e) {
                    result = Result.serverError();
                }
                return result;
            }
        }.execute();
       
	}
  
}
