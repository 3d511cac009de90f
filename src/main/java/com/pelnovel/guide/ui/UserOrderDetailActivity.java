/*
 * Shows the details of one order passed in as the serializable "order" extra. onCreate sets up the
 * action bar and layout, initData reads the order, and bindViews fills the text views and
 * registers this activity as the click listener for the rows. Tapping a row opens another screen
 * with part of the order: the traveller list, a calendar screen told by an int "type" whether to
 * mark foot or car days, or a pickup screen with the guide and pickup dates. The cost and refund
 * rows open web pages, and the contact row shows a call popup.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Order;
import com.pelnovel.guide.util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserOrderDetailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "UserOrderDetailActivity";
	private Activity activity = this;
	LinearLayout des;
	LinearLayout cost;
	LinearLayout contact;
	LinearLayout refund;
	/**
	 * Set once from the intent; every text in bindViews and every row click in onClick reads it,
	 * so it must be non-null before either runs.
	 */
	Order order = null;
	TextView status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setActionbar(activity,getResources().getString(R.string.user_my_order_detail) , null, null);
        setContentView(R.layout.user_order_detail_activity);
        // Must come before bindViews, which reads the order on every line it fills.
        initData();
        bindViews();
    }
    private void initData(){
    	order = (Order)getIntent().getSerializableExtra("order");
    }
    private void bindViews(){
    	// With no locale given, the pattern is applied in the device's default locale and time
    	// zone.
    	SimpleDateFormat sf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	TextView nameAndRegion = (TextView)activity.findViewById(R.id.user_order_list_name_and_region);
    	TextView orderTime =  (TextView)activity.findViewById(R.id.user_order_time);
    	// This local shares its name with the status field; the status text is set through this
    	// local view.
    	TextView status =  (TextView)activity.findViewById(R.id.user_order_status);
    	TextView userCount =  (TextView)activity.findViewById(R.id.user_order_user_count);
    	TextView foot =  (TextView)activity.findViewById(R.id.user_order_foot_dates);
    	TextView car =  (TextView)activity.findViewById(R.id.user_order_car_dates);
    	TextView pick =  (TextView)activity.findViewById(R.id.user_order_user_pick);
    	TextView insurance =  (TextView)activity.findViewById(R.id.user_order_user_insurance);
    	TextView backup =  (TextView)activity.findViewById(R.id.user_order_user_backup);
    	TextView total =  (TextView)activity.findViewById(R.id.user_order_total);
    	
    	// These row views are the tap targets; onClick dispatches on their ids.
    	TextView userCountll =  (TextView)activity.findViewById(R.id.user_order_user_count_ll);
    	TextView footll =  (TextView)activity.findViewById(R.id.user_order_foot_dates_ll);
    	TextView carll =  (TextView)activity.findViewById(R.id.user_order_car_dates_ll);
    	TextView pickll =  (TextView)activity.findViewById(R.id.user_order_user_pick_ll);
    	des =  (LinearLayout)activity.findViewById(R.id.user_order_detail_des);
    	cost =  (LinearLayout)activity.findViewById(R.id.order_detail_cost);
    	contact =  (LinearLayout)activity.findViewById(R.id.order_detail_constact);
    	refund = (LinearLayout)activity.findViewById(R.id.order_detail_refund);
    	
    	cost.setOnClickListener(this);
    	contact.setOnClickListener(this);
    	refund.setOnClickListener(this);
    	
    	userCountll.setOnClickListener(this);
    	footll.setOnClickListener(this);
    	carll.setOnClickListener(this);
    	pickll.setOnClickListener(this);
    	
    	// Falls back to the full name only when the nickname is null, so an empty nickname is
    	// shown as blank.
    	nameAndRegion.setText(order.getUser().getNickName()==null?order.getUser().getFullName():order.getUser().getNickName());
    	// The order time is read as epoch milliseconds through new Date(long); a null time leaves
    	// just the label.
    	orderTime.setText("下单时间:" + (order.getOrderTime() != null ? sf.format(
    			new Date(order.getOrderTime())) : ""));
    	
    	// Cancelled takes precedence over finished, and finished over the paid state; e.g. an
    	// order flagged both cancelled and finished reads as cancelled, and null cancel or finish
    	// flags count as false.
    	if(order.getCancel()!=null && order.getCancel()){
    		status.setText("订单进程\n已取消");
    	}else if(order.getFinish() !=null && order.getFinish()){
    		status.setText("订单进程\n已完成");
    	}else{
    		status.setText("订单进程\n" + (order.getPaid() ? "已支付" : "未支付"));
    	}
    	
    	userCount.setText("出行人数: "+order.getPersonCount());
    	foot.setText("无车向导: "+order.getFootDays()+"天");
    	car.setText("有车向导: "+order.getCarDays()+"天");
    	// Shows yes when at least one pickup day is booked, e.g. 2 days gives yes and 0 gives no.
    	pick.setText("是否接机: "+(order.getPickDays()>0 ?"是":"否") );
    	insurance.setText("出行保险: "+order.getInsurance()+"人民币");
    	backup.setText("备注: "+order.getRemark());
    	total.setText("总金额: "+order.getTotalAmount()+"人民币");
    	
    }
    @Override
    public void onBackPressed() {
    	finish();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_order_user_count_ll:
			Intent userIntent = new Intent(activity,GuideOrderTravellerInfoActivity.class);
    		Bundle userBundle = new Bundle();
    		// Passes the order's traveller list plus a forResut value of 0 to the traveller info
    		// screen.
    		userBundle.putSerializable(
					  "travellers",order.getTravellers());
    		userBundle.putInt("forResut", 0);
    		userIntent.putExtras(userBundle);
    		activity.startActivity(userIntent);
			break;
		case R.id.user_order_foot_dates_ll:
			Intent footIntent = new Intent(activity,UserOrderDetailCalendarActivity.class);
    		Bundle footBundle = new Bundle();
    		footBundle.putSerializable(
					  "order",order);
    		// Type 1 makes the calendar screen highlight foot dates and show the foot price; the
    		// car row passes 2 for car dates.
    		footBundle.putInt("type",1);
    		footIntent.putExtras(footBundle);
    		activity.startActivity(footIntent);
			break;
		case R.id.user_order_car_dates_ll:
			Intent carIntent = new Intent(activity,UserOrderDetailCalendarActivity.class);
    		Bundle carBundle = new Bundle();
    		carBundle.putSerializable(
					  "order",order);
    		carBundle.putInt("type",2);
    		carIntent.putExtras(carBundle);
    		activity.startActivity(carIntent);
			break;
		case R.id.user_order_user_pick_ll:
			// The order turns its pick dates into a string list, which travels with the guide, the
			// day count and the pick type.
			ArrayList<String> pickDates = order.getCalendarList(order.getPickDates());
		    Intent pickIntent = new Intent(activity,GuideOrderPickServiceActivity.class);
    		Bundle pickBundle = new Bundle();
    		pickBundle.putSerializable("guide",order.getGuide());
    		pickBundle.putStringArrayList("pickDates", pickDates);
    		pickBundle.putInt("pickCounts",order.getPickDays());
    		pickBundle.putString("pickType",order.getPickType());
    		pickIntent.putExtras(pickBundle);
    		activity.startActivity(pickIntent);
			break;
		case R.id.order_detail_cost:{
	        Intent intent = new Intent(activity, WebViewActivity.class);
	        // Cost and refund rows open the same web view screen with a different page and title.
	        intent.putExtra("url", Constants.WEBVIEW_COST);
	        intent.putExtra("title", getResources().getString(R.string.activity_content_cost));
	        activity.startActivity(intent);
	        
	        break;	
		}
		case R.id.order_detail_refund:{
	        Intent intent = new Intent(activity, WebViewActivity.class);
	        intent.putExtra("url", Constants.WEBVIEW_REFUND_POLICY);
	        intent.putExtra("title", getResources().getString(R.string.refund_privacy_policy));
	        activity.startActivity(intent);
	        
	        break;	
		}
		case R.id.order_detail_constact:{
	         // 联系我们
	    	   CallPhonePopupWindow callPhonePopupWindow = new CallPhonePopupWindow(this,null);
	    	   // Anchored to the contact row and shown centred at the bottom of the window.
	    	   callPhonePopupWindow.showAtLocation((View) findViewById(R.id.order_detail_constact), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	         break;
		}
		}
		
	}
}
