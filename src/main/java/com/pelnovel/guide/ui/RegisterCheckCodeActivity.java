/*
 * Checks the SMS code sent to the phone number in the extras. When "verified" is false, it goes
 * straight to the registered state. Otherwise the confirm button sends phone, password and code to
 * CHECK_CODE on a background thread, and an SC_OK reply switches to the registered state. That
 * state hides the input, relabels the button, and makes the button open a browser on a constant
 * URL with the phone number as username.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.ui.fragment.SimpleActionBar;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCheckCodeActivity extends Activity implements View.OnClickListener{
	LinearLayout sure ;
	TextView title;
	EditText inputCode;
  Context mContext = this;
  Activity activity= this;
  Boolean register;
  String phoneNumber;
  String password;
  Boolean verified;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_code);
		 SimpleActionBar sab = new SimpleActionBar(this);
		 sab.setActionbar(null);
		initData();
		initView();
		
		
	}
	
	private void initData(){
		 phoneNumber = getIntent().getStringExtra("phoneNumber");
		 password = getIntent().getStringExtra("password");
		 register = getIntent().getBooleanExtra("register", false);
		 // verified defaults to true, so a missing extra leads to the code-entry flow.
		 verified = getIntent().getBooleanExtra("verified", true);
	}
	private void initView(){
		
		title = (TextView)findViewById(R.id.register_check_title);
		title.setText("您的手机" + phoneNumber + "\n会收到一条老虎游的验证码短信");
	    sure = (LinearLayout)findViewById(R.id.register_code_sure);
	    inputCode = (EditText)findViewById(R.id.register_check_input_code);
	  
	    if(!verified)
	    {
	    	showRegisterInfo();
	    }
	    else
	    {
	    	 sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				   HashMap<String, Object> args = new HashMap<String, Object>();
				   args.put("phoneNumber", phoneNumber);
				   args.put("password", password);
				   // The Editable is stored as-is. The map is built before the empty check, but
				   // nothing is sent when the field is empty.
				   args.put("checkCode", inputCode.getText());
				   if(inputCode.length() <= 0){
						ToastHelper.showShort(mContext, getResources().getString(R.string.check_code_input_text));
					}
				   else{
					   AsyncTask<Void,Void,Result> task = new AsyncTask<Void,Void,Result>()
			                {

			                	Dialog dialog;
			                	@Override
			                	protected void onPreExecute() {
			                		super.onPreExecute();
			                		dialog = ToastHelper.showLoadingDialog(activity);
			                		// Disabling the button blocks a second request while one is
			                		// running. onPostExecute and onCancelled both enable it again.
			                		sure.setEnabled(false);
			                	}

								@Override
								protected void onPostExecute(Result result) {
									super.onPostExecute(result);
									sure.setEnabled(true);
									// Any status other than HttpUtil.SC_OK shows the server's
									// message and leaves the code input in place for a retry.
									if(HttpUtil.SC_OK == result.getStatus()) {
										showRegisterInfo();
									}else{
										ToastHelper.showShort(mContext, result.getMessage());
									}
									dialog.dismiss();
								}

								@Override
								protected void onCancelled() {
									super.onCancelled();
									sure.setEnabled(true);
								}

								@Override
								protected Result doInBackground(
										Void... params) {
									Result result = new Result();
									try {
										// Sent with no access token. A JSONException fills the
										// result through setScInternalServerErrorResponse instead
										// of leaving it empty.
										JSONObject response = HttpUtil.request(Constants.CHECK_CODE, "POST", args, null, "UTF-8");
										result.setStatus(response.getInt("status"));
										result.setMessage(response.getString("message"));
									} catch (JSONException e) {
										HttpUtil.setScInternalServerErrorResponse(result, mContext);
									}
									return result;
								}
			                	
			                };

			                task.execute();
				   }
			}
	    	});
	    }
	}
	
	/**
	 * Replaces the confirm button's listener, so later taps open the browser instead of checking a
	 * code again.
	 */
	void showRegisterInfo()
	{
		title.setText(R.string.already_register);
		TextView subTitle = (TextView)findViewById(R.id.sure_text);
		subTitle.setText("完善详情");
		inputCode.setVisibility(View.GONE);
		sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(Intent.ACTION_VIEW,   
					    Uri.parse(Constants.MIKECRM_GUIDE + "?username=" + phoneNumber)); 
				intent.addCategory(Intent.CATEGORY_BROWSABLE);       
				startActivity(intent);
			}});
	}

	@Override
	public void onClick(View v) {
		
		   // Only the action_back id is handled, which finishes the screen.
		   switch (v.getId()){
           case R.id.action_back:
           	finish();
		        break;		
	}

}
}
