/*
 * Signs a user in against the app server and sends them to the next screen. initView wires three
 * clickable views to onClick, which opens registration, opens the forgot-password web page, or
 * calls login. login checks the trimmed inputs, then runs an AsyncTask whose background step posts
 * the credentials and turns the JSON reply into a Result. Its UI step saves session details to
 * shared preferences, may sign into the chat service through loginAliIM, and opens either the home
 * screen or the guide application form. The login button is disabled while a request is running
 * and re-enabled on failure, cancellation or resume.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.bean.User;
import com.pelnovel.guide.ui.fragment.SimpleActionBar;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	public static final String AUTO_LOGIN_STATE_ACTION = "com.openim.autoLoginStateActionn";
	TextView goRegister;
	LinearLayout loginBtn;
	EditText mailInput;
	EditText passwordInput;
	TextView forgetPwd;
	/**
	 * Both hold this activity so the anonymous AsyncTask and chat callback can reach it directly.
	 */
	Context mContext = this;
	Activity activity = this;
	
	/**
	 * Chat kit instance set in onCreate; loginAliIM relies on it being assigned before any login
	 * finishes.
	 */
	YWIMKit mIMKit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIMKit = YWAPI.getIMKitInstance();
		SimpleActionBar actionBar = new SimpleActionBar(this);
		actionBar.setActionbar("登录");
		setContentView(R.layout.activity_login);

		// Must run after setContentView, since findViewById searches the current content view and
		// would otherwise return null.
		initView();
	}

	private void initView() {
		goRegister = (TextView) findViewById(R.id.go_register);
		mailInput = (EditText) findViewById(R.id.register_mail_input);
		passwordInput = (EditText) findViewById(R.id.register_password_input);
		loginBtn = (LinearLayout) findViewById(R.id.login_btn);
		forgetPwd = (TextView) findViewById(R.id.login_forget_password);
		loginBtn.setOnClickListener(this);
		goRegister.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_register:
			Intent intent = new Intent(this, RegisterSendCodeActivity.class);
			startActivity(intent);
			// Registration replaces this screen instead of stacking on it, while the
			// forgot-password page below leaves this screen in the back stack.
			finish();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.login_forget_password:
			Intent forgetPwdIntent = new Intent(activity, WebViewActivity.class);
			forgetPwdIntent.putExtra("url", Constants.WEBVIEW_FORGET_PWD);
			forgetPwdIntent.putExtra("title", "忘记密码");
			activity.startActivity(forgetPwdIntent);
			break;
		}
	}

	private void login() {
		final String username = mailInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		if (username.trim().equals("") || password.trim().equals("")) {
			ToastHelper.showShort(mContext, "请输入用户名和密码");
		} else {
			// Final so the anonymous task can read it on its worker thread.
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("username", username);
			params.put("password", password);
			new AsyncTask<Void, Void, Result>() {
				Dialog dialog;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Disabling before the request starts keeps a second tap from launching a
					// parallel login.
					loginBtn.setEnabled(false);
					dialog = ToastHelper.showLoadingDialog(activity);
				};

				@Override
				protected void onPostExecute(Result result) {
					super.onPostExecute(result);
					dialog.dismiss();
					// status 506 is handled as a successful login as well
					if (HttpUtil.SC_OK == result.getStatus() || result.getStatus() == 506) {
						User user = (User) result.getResultObject();
						// Saved before navigating so later screens can read the signed-in id, name
						// and verification flag; last_login holds milliseconds since the epoch as
						// a string.
						SharedPreferencesHelper.writeSharedPreferences(mContext, "user_id",
								String.valueOf(user.getId()));
						SharedPreferencesHelper.writeSharedPreferences(mContext,
								"user_name", username);
						SharedPreferencesHelper.writeSharedPreferences(mContext,
								"verified", String.valueOf(user.isGuideVerified()));
						SharedPreferencesHelper.writeSharedPreferences(mContext,
								"last_login", String.valueOf((new Date().getTime())));

						// Chat sign-in is tried only for verified guides that received an IM
						// password; its outcome does not change which screen opens next.
						if(user.isGuideVerified()&&user.getImPassword()!=null){
							loginAliIM(username,user.getImPassword());
						}
						
						if (user.getGuideDetailSubmitted()) {
							startActivity(new Intent(activity,
									HomeActivity.class));
						} else {
							startActivity(new Intent(activity,
									GuideApplyInfoActivity.class));
						}
						activity.finish();
					} else {
						ToastHelper.showShort(mContext, result.getMessage());
						loginBtn.setEnabled(true);
					}
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					loginBtn.setEnabled(true);
				}

				@Override
				protected Result doInBackground(Void... v) {
					Result result = new Result();
					try {
						// A missing status or message key, or on success a missing access_token or
						// user key, raises JSONException and goes to the handler below.
						JSONObject jsonObject = HttpUtil.request(Constants.LOGIN, "POST",
								params, null, "UTF-8");
						// set responseStatus
						result.setStatus(jsonObject.getInt("status"));
						result.setMessage(jsonObject.getString("message"));
						if (result.getStatus() != null
								&& (result.getStatus() == HttpUtil.SC_OK || result.getStatus() == 506)) {
							String token = jsonObject.getString("access_token");
							// The token is stored here on the worker thread, before onPostExecute
							// runs.
							SharedPreferencesHelper.wirteLoginStatus(mContext, true,
									token);
							JSONObject uj = jsonObject.getJSONObject("user");
							Gson gson = new Gson();
							User user = gson.fromJson(uj.toString(), User.class);
							result.setResultObject(user);
						}
					} catch (JSONException e) {
						// onPostExecute still receives this same Result object, with whatever
						// status and message the helper sets.
						HttpUtil.setScInternalServerErrorResponse(result,
								mContext);
					}

					return result;
				}
			}.execute();
		}
	}

	private void loginAliIM(String username, final String password) {
		IYWLoginService loginService = mIMKit.getLoginService();
		// The chat account uses the same username as the app login but the separate IM password
		// returned by the server.
		YWLoginParam loginParam = YWLoginParam.createLoginParam(username, password);
		loginService.login(loginParam, new IWxCallback(){
			@Override
			public void onSuccess(Object... arg0) {
		
				Log.i(TAG,"login ali im success");
			}

			@Override
			public void onError(int code, String info) {
					// Only a toast is shown; the app login has already succeeded and is not
					// undone.
					ToastHelper.showLong(mContext, "登录聊天系统失败:"+info+",请稍后重试");
			}


			@Override
			public void onProgress(int arg0) {

			}});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button when the user comes back, for example from the forgot-password
		// page.
		loginBtn.setEnabled(true);
	}


}
