/*
 * A settings screen with three rows. Change password opens UserPasswordActivity, and about us
 * opens WebViewActivity with a fixed url and title. Logout clears the stored preferences through
 * SharedPreferencesHelper.clearAll and finishes. One click handler dispatches all the rows by view
 * id.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.SharedPreferencesHelper;

/**
 * 个人设置页面
 */
public class GuideSettingActivity extends Activity implements View.OnClickListener{
	Activity activity = this;
	LinearLayout _logout;
	LinearLayout changePassword;
	LinearLayout aboutUs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActionBarHelper.setActionbar(activity, getResources().getString(R.string.user_home_setting), null, null);
		setContentView(R.layout.user_home_setting);

        initView();
	}
	private void initView(){
		_logout=(LinearLayout) findViewById(R.id.logout);
		changePassword = (LinearLayout)findViewById(R.id.user_home_password);
        aboutUs = (LinearLayout)findViewById(R.id.user_home_about);

		_logout.setOnClickListener(this);
		changePassword.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.user_home_password:
			Intent passwordIntent = new Intent(activity, UserPasswordActivity.class);
			startActivity(passwordIntent);
			break;
        case R.id.user_home_about:
            Intent aboutIntent = new Intent(activity, WebViewActivity.class);
            // Passes the about-us address and the heading as the "url" and "title" extras.
            aboutIntent.putExtra("url", Constants.WEBVIEW_ABOUT_US);
            aboutIntent.putExtra("title", "关于我们");
            activity.startActivity(aboutIntent);
            break;
		case R.id.logout:
            // Clearing comes before finish, so whichever screen resumes next reads preferences
            // that are already cleared.
            SharedPreferencesHelper.clearAll(activity);
            activity.finish();
			break;
		default:
			break;
		}
	}

}
