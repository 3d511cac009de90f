/*
 * Shows a month calendar with one set of booked days from an order highlighted. init reads the
 * "order" and "type" extras, turns the order's foot and car dates into string lists, picks one by
 * type, and shows the guide's name and the matching daily price. It then places a CaldroidFragment
 * in the calendar container, restored from the saved bundle or opened on the current month. The
 * listener paints each chosen date once the fragment's view exists. onSaveInstanceState stores the
 * fragment's state under the key init restores from.
 */
package com.pelnovel.guide.ui;

import android.graphics.drawable.ColorDrawable;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Order;
import com.pelnovel.guide.util.ImageLoaderHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class UserOrderDetailCalendarActivity extends FragmentActivity {

	   Context mContext = this;
	   Activity activity = this;
	   /**
	    * Filled in init from the order's foot dates; set to an empty list when the order gives
	    * null, so the highlight loop can still run.
	    */
	   ArrayList<String> footDates = new ArrayList<String>();
	   ArrayList<String> carDates = new ArrayList<String>();
	   /**
	    * Aliases footDates or carDates by type; any other type leaves it empty, so no date is
	    * highlighted.
	    */
	   ArrayList<String> showDates = new ArrayList<String>();
	   TextView footDesc ;
	   TextView carDesc;
	   Order order;
	   Guide guide;
	   
	   TextView footPrice ;
	   TextView carPrice;
	   
	   ImageView travellerImage;
	   TextView guideName;
	   int type = 0;//1 表示footDates ,2 表示carDates
	    /**
	     * Parses each entry of showDates; strings must hold year, month and day digits with no
	     * separators.
	     */
	    SimpleDateFormat sf =new SimpleDateFormat("yyyyMMdd");
	    private CaldroidFragment caldroidFragment;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        ActionBarHelper.setActionbar(activity,getResources().getString(R.string.order_foot_select_date) , null, null);
	        setContentView(R.layout.guide_order_calendar_activity);
	        init(savedInstanceState);	    
	    }

	    private void init(Bundle savedInstanceState){
	    	order =  (Order)getIntent().getSerializableExtra("order");
	    	// Defaults to 0 when the extra is missing, which matches neither branch below.
	    	type = getIntent().getIntExtra("type", 0);
	    	footDates = order.getCalendarList(order.getFootDates());
	    	carDates = order.getCalendarList(order.getCarDates());
	    	guide = order.getGuide();
	    	if(carDates==null)
	    		carDates = new ArrayList<String>();
	    	if(footDates ==null)
		    	footDates = new ArrayList<String>();
	    	
	    	footDesc = (TextView) findViewById(R.id.order_foot_service_description);
	    	carDesc = (TextView) findViewById(R.id.order_car_service_description);
	    	guideName = (TextView) findViewById(R.id.order_calendar_guide_name);
	    	footPrice = (TextView) findViewById(R.id.order_calendar_guide_foot_price);
    		carPrice = (TextView) findViewById(R.id.order_calendar_guide_car_price);
    		
	    	travellerImage =  (ImageView) findViewById(R.id.order_calendar_guide_image);
	    	guideName.setText(guide.getUser().getFullName());
	    	ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(mContext);
	    	// The picture is the order user's portrait, while the name above is the guide's.
	    	imageLoaderHelper.displayImage(order.getUser().getPortraitUrl(), travellerImage);
	    	if(type==1){
	    		 showDates = footDates;
		    	footDesc.setVisibility(View.VISIBLE);
		        carDesc.setVisibility(View.GONE);
		        footPrice.setText(guide.getFootPerDay()+"/人天");
		    }else if(type ==2){
		    	 showDates = carDates;
		    	 footDesc.setVisibility(View.GONE);
			     carDesc.setVisibility(View.VISIBLE);
			     carPrice.setText(guide.getCarPerDay()+"/人天");
		    }
	        caldroidFragment = new CaldroidFragment();
	        
	        // If activity is recovered from rotation
	        if (savedInstanceState != null) {
	            // Uses the same key string as onSaveInstanceState; changing one without the other
	            // loses the saved month.
	            caldroidFragment.restoreStatesFromKey(savedInstanceState,
	                    "CALDROID_SAVED_STATE");
	        } else {
	            Bundle args = new Bundle();
	            Calendar cal = Calendar.getInstance();
	            // Calendar.MONTH counts from 0 while the fragment's MONTH argument counts from 1,
	            // hence the +1; e.g. a raw 0 is passed as 1.
	            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
	            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
	            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
	            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
	            caldroidFragment.setArguments(args);
	        }
	        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
	        t.replace(R.id.calendar1, caldroidFragment);
	        t.commit();
	        // commit only schedules the transaction, so the listener set after this block is in
	        // place before the fragment builds its view.
	        final CaldroidListener listener = new CaldroidListener() {

	            @Override
	            public void onSelectDate(Date date, View view) {
	            }

	            @Override
	            public void onChangeMonth(int month, int year) {
	            }

	            @Override
	            public void onLongClickDate(Date date, View view) {
	            }

	            @Override
	            public void onCaldroidViewCreated() {
       				// Highlighting waits for the fragment's view to exist; one unparsable string
       				// throws out of the loop, leaving the remaining dates unmarked, but
       				// refreshView still runs.
       				try {
	            	for(int i = 0 ;i<showDates.size();i++){
   	            	 	caldroidFragment.setBackgroundDrawableForDate(new ColorDrawable(getResources().getColor(R.color.caldroid_selected_yellow_light)), sf.parse(showDates.get(i)));
   					}
   	                 } catch (ParseException e) {
   	                        e.printStackTrace();
   	                 }  
	            	// Redraws the grid so the backgrounds set above show up.
	            	caldroidFragment.refreshView();
	            }

	        };

	        // Setup Caldroid
	        caldroidFragment.setCaldroidListener(listener);
	    }

	    /**
	     * Save current states of the Caldroid here
	     */
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);

	        if (caldroidFragment != null) {
	            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
	        }
	    }

}
