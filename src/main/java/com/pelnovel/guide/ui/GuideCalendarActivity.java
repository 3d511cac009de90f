/*
 * Shows a month calendar where the signed-in guide marks the days they are available, then posts
 * those days to the server. At startup the guide's record is loaded through GuideService, and only
 * its success callback builds the calendar fragment, reveals the action-bar submit button and
 * attaches the date listener. Every marked day lives in the shared dates list as a
 * millisecond-timestamp string, and the listener adds or removes entries as days are tapped.
 * Pressing submit joins the list with semicolons and hands it to saveCalendar, which posts it on a
 * background task.
 */
package com.pelnovel.guide.ui;

import android.graphics.drawable.ColorDrawable;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.service.GuideService;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游设置日历 activity 
 *
 */
public class GuideCalendarActivity extends FragmentActivity{
	Context mContext  = this;
	Activity activity = this;
	/**
	 * Holds each marked day as its epoch milliseconds in string form. It is replaced by the server
	 * list on load and then edited by onSelectDate.
	 */
	ArrayList<String> dates =  new ArrayList();
	
	/**
	 * Makes sure the loading dialog is shown only on the first preExecute call of the guide
	 * service.
	 */
	boolean firstTimeLoad = true;
	Dialog dialog;
	TextView submit;
	private CaldroidFragment caldroidFragment;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		// 按钮事件回调函数
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a semicolon-separated list with no trailing separator, so ["a","b","c"]
				// becomes "a;b;c" and an empty list becomes "".
				StringBuilder sb = new StringBuilder();
				int l = dates.size();
				for(int i=0 ; i< l ; i++){
					if(i< l -1){
						sb.append(dates.get(i)+ ";");
					}else{
						sb.append(dates.get(i));
					}
				}
				saveCalendar(sb.toString());
			}
		};
		
		ActionBarHelper.setActionbar(activity,this.getResources().getString(R.string.user_home_calendar),
				listener,null);
		
		
		// The content view is set before init, because the success callback later looks up views
		// and the fragment container by id.
		setContentView(R.layout.user_calendar_activity);
		init(savedInstanceState);
	}

	/**
	 * 初始化页面
	 */
	@SuppressWarnings("deprecation")
	private void init(final Bundle savedInstanceState) {
		// The stored user_id must be a numeric string, or Long.valueOf throws.
		Long userId = Long.valueOf(SharedPreferencesHelper.readSharedPreferences(activity, "user_id"));
		
		GuideService guideService = new GuideService() {
			@Override
			public void preExecute() {
				if(firstTimeLoad){
					dialog = ToastHelper.showLoadingDialog(activity);
					firstTimeLoad = false;
				}
			}
			@Override
			public void notifyChangeForSuccess(Guide guide,Result result) {
				dates = guide.getCalendarList();
				
				// The submit button is revealed only after the calendar list has arrived, so an
				// empty list cannot be saved before loading finishes.
				submit = (TextView) findViewById(R.id.simple_actionbar_submit);
				submit.setVisibility(View.VISIBLE);
				
				
				caldroidFragment = new CaldroidFragment();

		        // 恢复之前的状态
				if (savedInstanceState != null) {
		            // The key must match the one written in onSaveInstanceState, so that marks and
		            // the shown month survive recreation.
		            caldroidFragment.restoreStatesFromKey(savedInstanceState,
		                    "CALDROID_SAVED_STATE");
		        } else {// 初始化参数
		            Bundle args = new Bundle();
		            Calendar cal = Calendar.getInstance();
		            
		            // Calendar.MONTH is zero-based, so adding 1 turns the current month into 1 to
		            // 12, for example index 2 becomes month 3.
		            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH)+ 1);
		            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
		            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
		            
		            caldroidFragment.setArguments(args);
		        }

				// This puts the fragment into the calendar1 container, replacing whatever fragment
				// was there.
				FragmentTransaction t = getSupportFragmentManager()
		                .beginTransaction();
		        t.replace(R.id.calendar1, caldroidFragment);
		        t.commit();
				
		        // Captured once, at midnight of the day the data arrives.
		        final Calendar today = Calendar.getInstance();
		        today.setTime(new Date());
		        today.set(Calendar.HOUR_OF_DAY, 0);
		        today.set(Calendar.MINUTE, 0);
		        today.set(Calendar.SECOND, 0);
		        today.set(Calendar.MILLISECOND, 0);
		        
		        final CaldroidListener listener = new CaldroidListener() {
		        	 // 当日历点击事件
		            @Override
		            public void onSelectDate(Date date, View view) {
		                Calendar selected =  Calendar.getInstance();
		                selected.setTime(date);
		                
		                // Dates before today get a toast and stay unchanged.
		                if(selected.before(today)){
		                	ToastHelper.showShort(mContext, getResources().getString(R.string.user_date_comfirm));
		                	return;
		                }
		                
		                // A tap toggles the day: a day already marked is cleared and removed, and
		                // an unmarked day is highlighted and added. The timestamp string is the
		                // lookup key.
		                if (dates.contains(String.valueOf(selected.getTimeInMillis()))) {
		                	caldroidFragment.clearBackgroundDrawableForDate(date);
		                	dates.remove(String.valueOf(selected.getTimeInMillis()));
		                } else {
		                	caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.calendar_select_color)), date);
		                	dates.add(String.valueOf(selected.getTimeInMillis()));
		                }
		                // Background changes show only after a refresh.
		                caldroidFragment.refreshView();
		            }

		            @Override
		            public void onLongClickDate(Date date, View view) {
		            }

		            @Override
		            public void onCaldroidViewCreated() {
		            	// Repaints every loaded day once the calendar view exists, since
		            	// backgrounds set before that point would have no view to appear on.
		            	for(int i=0;i< dates.size();i++){
		            		caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.calendar_select_color)), new Date(Long.valueOf(dates.get(i))));
		            	}
		            	caldroidFragment.refreshView();
		            }
					@Override
					public void onChangeMonth(int month, int year) {
						int m = today.get(Calendar.MONTH) + 1;
						int y = today.get(Calendar.YEAR);
						//选择的月份不能早于当前月份
						if(y > year || (y == year && m > month)){
							ToastHelper.showShort(mContext, getResources().getString(R.string.user_date_month_comfirm));
						}
					}
		        };
		        caldroidFragment.setCaldroidListener(listener);
		        // The dialog is dismissed only if the first load created it.
		        if(dialog!= null){
		        	dialog.dismiss();
		        }
			}

			@Override
			public void notifyChangeForFail(Guide guide) {
				if(dialog!= null){
					dialog.dismiss();
				}
			}
		};
		guideService.getGuideByUserId(userId, activity);
	
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            // Called only once the fragment exists, which means after the guide data has loaded.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
    
    /**
	 * 保存日期
	 */
	void saveCalendar(String calendar){
		
		Map<String,Object> params = new HashMap<String,Object>();
		String userId = SharedPreferencesHelper.readSharedPreferences(mContext, "user_id");
		
		params.put("calendar", calendar);
		params.put("userId", userId);
		
		new AsyncTask<Void, Void, Result>(){
			Dialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ToastHelper.showLoadingDialog(activity);
			}
			
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				ToastHelper.showShort(activity, result.getMessage());
				dialog.dismiss();
			}
			
			@Override
			protected Result doInBackground(Void... voids) {
				Result result =  new Result();
				String access_token = SharedPreferencesHelper.getAccessToken(activity);
				try {
					JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_CALENDAR, "POST", params, access_token, "UTF-8");
					Integer status = jsonObject.getInt("status");
					String message = jsonObject.getString("message");
					result.setStatus(status);
					result.setMessage(message);
				} catch (JSONException e) {
					// Malformed or incomplete JSON is replaced by the generic server-error Result,
					// so onPostExecute always has a message to show.
					result = Result.serverError();
				}
				return result;
			}
		}.execute();
	}
}
