/*
 * Entry screen with login and register buttons. A logged-in user is sent on to HomeActivity when
 * the stored "verified" value is "true", otherwise to GuideApplyInfoActivity with allowBack=false.
 * In both cases this screen finishes.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnovel.guide.R;
import com.pelnovel.guide.util.SharedPreferencesHelper;

public class RegisterActivity extends Activity implements
		View.OnClickListener {
	
	LinearLayout register;
	LinearLayout login;
	private Activity activity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 if(SharedPreferencesHelper.readLoginStatus(activity))
		 {
			 // The stored value is compared as the string "true", so any other stored string
			 // counts as not verified.
			 if(SharedPreferencesHelper.readSharedPreferences(activity, "verified").equals("true"))
			 {
				 startActivity(new Intent(this,HomeActivity.class));
			 }
			 else
			 {
				 Intent intent = new Intent(activity,GuideApplyInfoActivity.class);
				 intent.putExtra("allowBack", false);
				 startActivity(intent);
			 }
			 // finish() does not end onCreate, so initView still runs and sets the layout
			 // afterwards.
			 activity.finish();
		 }
		initView();
		
	}
	
	
	private void initView()
	{
		setContentView(R.layout.activity_main);
		
		login = (LinearLayout)findViewById(R.id.main_login);
		register = (LinearLayout)findViewById(R.id.main_register);
		
	 	 register.setOnClickListener(this);
	 	 login.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		  switch(v.getId())
          {
          case R.id.main_register:
          	 	 
          	// The register screen uses request code 2 and login (below) uses 1.
          	activity.startActivityForResult(new Intent(activity,RegisterSendCodeActivity.class), 2);
          
             break;
          case R.id.main_login:
        	  activity.startActivityForResult(new Intent(activity,LoginActivity.class), 1);
        	 
        	break;
          
       }
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once logged in, this screen always finishes: the login and register screens open the
		// next screen themselves, and Home's back leaves the app through here.
		if(SharedPreferencesHelper.readLoginStatus(activity))
		 {
			 activity.finish();
		 }
	}
	
	
}
