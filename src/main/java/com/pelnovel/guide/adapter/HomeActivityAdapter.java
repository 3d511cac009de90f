/*
 * Shows activity cells in a list and loads pages of activities from the server into the same list.
 * Each call to loadData starts an AsyncTask. Its pre step runs on the UI thread and clears the
 * list for page 1. Its background step fetches one page by GET. Its post step, back on the UI
 * thread, parses each JSON entry with Gson, appends it and refreshes the list. Each cell's click
 * listener keeps that row's Activity and opens the detail screen with it.
 */
package com.pelnovel.guide.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Activity;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.ui.ActivityDetailActivity;
import com.pelnovel.guide.ui.refresh.RefreshLayout;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.ImageLoaderHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityAdapter extends BaseAdapter {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_IMAGE_PAGER = 1;
    private static final int TYPE_ADDR = 2;
    private static final int TYPE_COUNT = 3;

    /**
     * The constructor replaces this initial list with the caller's, so the caller and loadData
     * share one list.
     */
    List<Activity> activityList=new ArrayList<Activity>();
    Context mContext;

    int currentType;


    public HomeActivityAdapter(Context context, List<Activity> activityList) {
        this.mContext = context;
        this.activityList = activityList;
    }

    @Override
    public int getCount() {
        return activityList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reports three view types, but getItemViewType isn't overridden here, so BaseAdapter's
     * default type applies to every row.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentType = getItemViewType(position);
        final Activity activity = activityList.get(position);
        // Inflates a fresh cell each time and discards convertView, so no recycled view carries
        // old text or images.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_activity_cell, parent, false);
        RelativeLayout theme_layout = (RelativeLayout) convertView.findViewById(R.id.home_cell);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView titleText = (TextView) convertView.findViewById(R.id.activity_title);
        TextView date = (TextView) convertView.findViewById(R.id.activity_date);
        TextView regionTv = (TextView) convertView.findViewById(R.id.activity_region);
        TextView headcount = (TextView) convertView.findViewById(R.id.activity_headcount);

        // A null cover shows the bundled placeholder. Otherwise a new ImageLoaderHelper is made
        // for this row to load the image.
        if (activity.getCoverImg() != null) {
            ImageLoaderHelper imageLoaderHelper=new ImageLoaderHelper(mContext);
            imageLoaderHelper.displayImage(activity.getCoverImg(),image);
        }else {
            image.setImageResource(R.mipmap.loading_default_bg);
        }
        titleText.setText(activity.getTitle());
        // Country and city are joined by a dot, for example "Japan" and "Tokyo" give
        // "Japan.Tokyo".
        String region = activity.getCountry() + "." + activity.getCity();
        date.setText(activity.getStartDate() + "至" + activity.getEndDate());
        regionTv.setText(region);
        // A null join count shows as 0. A count of 12 gives "已有12人加入" (12 people have joined).
        headcount.setText("已有" + (activity.getHaveCount() != null ? activity.getHaveCount().intValue() : 0) + "人加入");
        // The listener keeps this row's Activity, so a click opens the item that was bound and not
        // one looked up by position later.
        theme_layout.setOnClickListener(new HomeListClickListener(activity));
        return convertView;
    }

    //加载数据
    public void loadData(final RefreshLayout swipeRefreshLayout, final TextView more, final ProgressBar progressBar, final int page) {
        AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clearing before the fetch means a failed refresh leaves the list empty.
                if (page==1){
                    activityList.clear();
                    notifyDataSetChanged();
                }
                more.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Result responseResult) {
                super.onPostExecute(responseResult);

                // Both the pull-refresh and the load-more indicators stop whatever the outcome.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // The result object is cast to the JSONArray stored by the background step, which
                // sets it only when the status is OK.
                if (responseResult.isOK()){
                    JSONArray jsonArray=(JSONArray) responseResult.getResultObject();
                    if (jsonArray.length()>0){
                        try {
                            int l=jsonArray.length();
                            if(l>0){
                                // If one entry throws JSONException, the entries already appended
                                // stay and the rest of the page is skipped.
                                for(int i=0;i<l;i++){
                                    JSONObject jo = (JSONObject) jsonArray.get(i);
                                    Gson gson = new Gson();
                                    Activity activity = gson.fromJson(jo.toString(), Activity.class);
                                    activityList.add(activity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        more.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }else {
                        ToastHelper.showShort(mContext, "无更多活动");
                        more.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setOnLoadListener(null);
                    }

                }else{
                    // On a non-OK status the server's own message is shown, and the progress bar
                    // is left as it is.
                    ToastHelper.showShort(mContext, responseResult.getMessage());
                }
                notifyDataSetChanged();
            }

            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                Map<String, Object> param = new HashMap<String, Object>();
                // The page number is the only query parameter.
                param.put("page", page);
                try {
                    // The status and message are always kept. Only status 200 carries the activities.
                    JSONObject jsonObject = HttpUtil.request(Constants.HOME_ACTIVITIES, "GET", param, null, "UTF-8");
                    Integer status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    result.setStatus(status);
                    result.setMessage(message);
                    if (status == HttpUtil.SC_OK) {
                        JSONArray jsonArray=jsonObject.getJSONArray("activities");
                        result.setResultObject(jsonArray);
                    }
                } catch (JSONException e) {
                    // A missing status, message or activities field turns the whole result into a
                    // server error and drops any status already read.
                    result = Result.serverError();
                }
                return result;
            }
        };

        // Each call starts its own task, so overlapping calls can interleave their changes to the
        // shared list.
        task.execute();

    }


    /**
     * 列表项点击事件监听器
     */
    private class HomeListClickListener implements View.OnClickListener {

        /**
         * The row's Activity, stored when the cell was built.
         */
        private Activity activity;

        public HomeListClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ActivityDetailActivity.class);
            Bundle data = new Bundle();
            // The detail screen receives the whole Activity as a Serializable under the key
            // "activity".
            data.putSerializable("activity", activity);
            intent.putExtras(data);
            mContext.startActivity(intent);
        }
    }

}
