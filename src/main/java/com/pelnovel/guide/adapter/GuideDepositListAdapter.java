/*
 * Shows a list of deposit history records as rows, each with a kind label, a timestamp and an
 * amount. The label comes from the record's type and, for outgoing records, its status. The
 * adapter reads the list it was given and keeps no other state. Row clicks go to an empty handler.
 */
package com.pelnovel.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.GuideDepositHis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GuideDepositListAdapter extends BaseAdapter implements View.OnClickListener{


	Context mContext;
	/**
	 * Held by reference, so changes the caller makes to this list show after the next refresh.
	 */
	List<GuideDepositHis> depositHises;
	
	public GuideDepositListAdapter(Context context,List<GuideDepositHis> depositHises){
		this.mContext = context;
		this.depositHises = depositHises;
	}
	
	@Override
	public int getCount() {
		return this.depositHises.size();
	}

	@Override
	public Object getItem(int position) {
		return this.depositHises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideDepositHis depositHis = this.depositHises.get(position);
		// A new row is inflated on every call and convertView is ignored, so no field keeps a
		// value from an earlier row.
		View view =LayoutInflater.from(mContext).inflate(R.layout.user_deposit_list_item, parent, false);
		LinearLayout item = (LinearLayout)view.findViewById(R.id.user_deposit_item);
		TextView type = (TextView)view.findViewById(R.id.user_deposit_item_type);
		TextView date = (TextView)view.findViewById(R.id.user_deposit_item_date);
		TextView value = (TextView)view.findViewById(R.id.user_deposit_item_value);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// Type and status match without regard to case. A null or unknown type, or an "out" record
		// whose status is null or unknown, leaves the type text at the layout's default.
		if(depositHis.getType()!=null && depositHis.getType().equalsIgnoreCase("in")){
			type.setText("收入");
		}else if(depositHis.getType() !=null && depositHis.getType().equalsIgnoreCase("out")){
			if(depositHis.getStatus() !=null && depositHis.getStatus().equalsIgnoreCase("apply")){
				// "apply" and "process" show the same "withdrawal (processing)" label.
				type.setText("提现(处理中)");
			}else if(depositHis.getStatus() !=null && depositHis.getStatus().equalsIgnoreCase("process")){
				type.setText("提现(处理中)");
			}else if(depositHis.getStatus() !=null && depositHis.getStatus().equalsIgnoreCase("fail")){
				// A failed withdrawal appends the record's fail reason after the colon.
				type.setText("提现(提现失败):"+depositHis.getFailReson()+"");
			}else if(depositHis.getStatus() !=null && depositHis.getStatus().equalsIgnoreCase("success")){
				type.setText("提现(提现成功)");
			}
		}
		// The date value is read as milliseconds since the epoch and shown as, for example,
		// 2020-01-31 08:05:09.
		date.setText(sf.format(new Date(depositHis.getDateAdded())));
		value.setText(String.valueOf(depositHis.getAmount()));
		item.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			
		}
	}

}
