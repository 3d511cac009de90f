/*
 * Lets a signed-in user change the password. The submit row calls updatePwd, which checks that all
 * three fields are filled and that the new password matches its confirmation, showing a short
 * toast if not. Otherwise it sends the old and new password in a PUT request on a background
 * AsyncTask with the stored access token, shows a loading dialog around the request and toasts the
 * message from the reply. If the reply carries a new access_token, it is written back as the login
 * state so later requests use it.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPasswordActivity extends Activity implements View.OnClickListener{

    EditText oldPwdTx;
    EditText newPwdTx;
    EditText newPwdCheckTx;
    Activity activity = this;
    LinearLayout submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setActionbar(activity,getResources().getString(R.string.user_home_change_password) , null, null);
        setContentView(R.layout.user_password_activity);
        initView();
    }

    private void initView(){
    	submit =  (LinearLayout)findViewById(R.id.user_password_submit_btn);
    	oldPwdTx =  (EditText)findViewById(R.id.user_password_old_password);
    	newPwdTx =  (EditText)findViewById(R.id.user_password_new_pwd);
    	newPwdCheckTx =  (EditText)findViewById(R.id.user_password_check_pwd);
    	submit.setOnClickListener(this);
    }
    
    void updatePwd(){
    	Editable oldPwd = oldPwdTx.getText();
    	Editable newPwd = newPwdTx.getText();
    	Editable checkPwd = newPwdCheckTx.getText();
    	// Only emptiness is checked, so a field holding just spaces counts as filled.
    	if(oldPwd.length() ==0 || newPwd.length() ==0 || checkPwd.length() ==0){
    		ToastHelper.showShort(activity,"请输入完整信息");
    	}else{
    		// Editable has no content equality, so both are converted to Strings before comparing.
    		if(!String.valueOf(newPwd).equals(String.valueOf(checkPwd))){
    			ToastHelper.showShort(activity,"请确认新密码输入是否一致");
    		}else{
    			final HashMap<String, Object> params = new HashMap<String, Object>();
    		    // The map holds the Editable objects from the fields themselves, not String
    		    // copies.
    		    params.put("password", oldPwd);
    		    params.put("newPassword", newPwd);
    			 new AsyncTask<Void, Void, Result>(){
 	        		Dialog dialog;
 	        	    @Override
 	        	    protected void onPreExecute() {
 	        	        super.onPreExecute();
 	        	        // The loading dialog is created on the main thread before the request and
 	        	        // closed in onPostExecute.
 	        	        dialog = ToastHelper.showLoadingDialog(activity);
 	        	    }
 					// Runs on the main thread after doInBackground: closes the dialog opened in
 					// onPreExecute, then toasts whatever message the Result carries.
 					protected void onPostExecute(Result responseResult) {
 						super.onPostExecute(responseResult);
 						dialog.dismiss();
 						ToastHelper.showShort(activity, responseResult.getMessage());
 					}
 					@Override
 					protected Result doInBackground(Void... x) {
 						Result responseResult = new Result();
 		                try {
 		                	String token = SharedPreferencesHelper
    		        				.getAccessToken(activity);
 		                    JSONObject jsonObject = HttpUtil.request(Constants.USER_PASSWORD,
 		                                                             "PUT", params, token, "UTF-8");
 		                    // A reply with no message key keeps the empty Result from new
 		                    // Result(); one with a message but no status becomes serverError.
 		                    if (jsonObject.has(HttpUtil.response_message_key)) {
 		                        if (jsonObject.has(HttpUtil.response_status_key)&&jsonObject.has(HttpUtil.response_message_key)) {
 		                            responseResult = new Result(jsonObject.getInt(HttpUtil.response_status_key),
 		                            		jsonObject.getString(HttpUtil.response_message_key));
 		                            // A returned access_token replaces the stored one, so later
 		                            // requests sign in with it.
 		                            if(jsonObject.has("access_token")){
		                            	String token_changed = jsonObject.getString("access_token");
		                            	SharedPreferencesHelper.wirteLoginStatus(activity,true, token_changed);
		                            }
 		                        } else {
 		                            responseResult = Result.serverError();
 		                        }
 		                    }
 		                } catch (JSONException e) {
 		                    // JSON errors become an internal-server-error Result carrying the
 		                    // exception text, which the user then sees in the toast.
 		                    responseResult =  new Result(HttpUtil.SC_INTERNAL_SERVER_ERROR, e.toString());
 		                }
 		                return responseResult;
 					}
 				}.execute();
    		}
    	}
    	
    }
    
  
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
            	 finish();
                break;
            case R.id.user_password_submit_btn:
            	updatePwd();
            	break;
       
        }
    }

}
