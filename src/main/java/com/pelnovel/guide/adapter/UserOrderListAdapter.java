/*
 * Shows a user's orders as rows with the nickname, the order time, the foot and car dates, the
 * total days and the amount. A tap on a row opens the order detail screen with that Order. The
 * adapter only reads the list it was given.
 */
package com.pelnovel.guide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Order;
import com.pelnovel.guide.ui.UserOrderDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserOrderListAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Holds the most recently inflated row and is overwritten on each getView call.
     */
    View view;
    List<Order> orderList;

    public UserOrderListAdapter(Activity activity, List<Order> orderList) {
        this.activity = activity;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Order order = orderList.get(position);
        view = LayoutInflater.from(activity).inflate(R.layout.user_order_list_item, parent, false);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LinearLayout item = (LinearLayout) view.findViewById(R.id.user_order_list_item);

        TextView nameAndRegion = (TextView) view.findViewById(R.id.user_order_list_name_and_region);
        TextView orderTime = (TextView) view.findViewById(R.id.user_order_time);
        TextView orderDates = (TextView) view.findViewById(R.id.user_order_dates);
        TextView foot = (TextView) view.findViewById(R.id.user_order_foot_dates);
        TextView total = (TextView) view.findViewById(R.id.user_order_total);

        // A null nickname shows as empty. getUser() itself must not be null.
        nameAndRegion.setText(order.getUser().getNickName()==null ? "":order.getUser().getNickName());
        // A null order time leaves only the label. Otherwise the value is read as epoch
        // milliseconds.
        orderTime.setText("下单时间:" + (order.getOrderTime()!=null?sf.format(new Date(order.getOrderTime())):""));
        // Foot dates and car dates are joined with a semicolon.
        orderDates.setText(order.getFootDates()+";"+order.getCarDates());
        // Days are added together, for example 2 foot days and 3 car days give "共: 5天" (5 days in
        // total).
        int totalDays=order.getFootDays()+order.getCarDays();

        foot.setText("共: " + totalDays + "天");
        // The amount is printed as it is, followed by "人民币" (RMB).
        total.setText("总金额: " + order.getTotalAmount() + "人民币");

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, UserOrderDetailActivity.class);
                Bundle bundle=new Bundle();
                // The detail screen receives the row's Order as a Serializable under the key
                // "order".
                bundle.putSerializable("order",order);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        return view;

    }
}
