/*
 * Shows the contact-us screen with two tappable rows handled by one shared click listener. The
 * complaint row opens WebViewActivity with the complaint URL and a title passed as intent extras.
 * The call row opens a phone-call popup anchored at the bottom centre of the window.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnovel.guide.R;
import com.pelnovel.guide.util.Constants;

public class GuideContactUsActivity extends Activity implements View.OnClickListener {

	private LinearLayout calllUs;
	
	private Activity activity;

	private CallPhonePopupWindow callPhonePopupWindow;

	LinearLayout compalinTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBarHelper.setActionbar(this, getResources().getString(R.string.service_contact_service), null, null);
		
		activity = this;
		setContentView(R.layout.user_home_contact_us);
		initView();
	}
	
	/**
	 * Both rows use this activity as their listener, so onClick tells them apart by view id.
	 */
	void initView(){
		calllUs = (LinearLayout) findViewById(R.id.call_us);
		compalinTv = (LinearLayout) findViewById(R.id.service_contact_us_complain);
		calllUs.setOnClickListener(this);
		compalinTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_contact_us_complain:
			Intent intent = new Intent(activity,WebViewActivity.class);
			intent.putExtra("url",Constants.WEBVIEW_COMPLAIN);
			intent.putExtra("title", getResources().getString(R.string.service_contact_complain));
			activity.startActivity(intent);
			break;
		case R.id.call_us:
			// Each tap builds a new popup instance, which replaces the previous reference.
			callPhonePopupWindow =  new CallPhonePopupWindow(this,null);
			callPhonePopupWindow.showAtLocation((View) findViewById(R.id.call_us),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}	
	}
}
