/*
 * Shows the signed-in user's photography entries in a list and keeps that list in step with an add
 * screen. loadingData sends a GET with the stored user id and parses each array element into a
 * GuidePhotography on a background thread. Back on the main thread, it copies the results into
 * guidePhotographies and either builds an adapter over that list or shows a hint text. The action
 * bar button opens UserPhotographyAddActivity with request code 100. onActivityResult then appends
 * to, or removes from, the same guidePhotographies instance the adapter holds, and notifies the
 * adapter.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.UserPhotographyListAdapter;
import com.pelnovel.guide.bean.GuidePhotography;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotographyListActivity extends BaseActivity implements View.OnClickListener {

    Activity activity = this;
    ListView storyListView;
    TextView noData;
    String access_token;
    List<GuidePhotography> guidePhotographies = new ArrayList<>();
    UserPhotographyListAdapter userStorylistLIstAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the listener routes the action bar's submit button to onClick below.
        ActionBarHelper.setActionbar(this,getResources().getString(R.string.user_home_photography),this,"新建");
        setContentView(R.layout.user_home_photography_list);

        initView();
    }

    @Override
    void loadingData() {
        // The reply is read into a list of its own. The shared list, which an adapter may show, is
        // only replaced on the main thread once the reply is in.
        String userId = SharedPreferencesHelper.readSharedPreferences(this, "user_id");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Sent with the user id as request parameters; the list is read from the "photographies"
        // array of the reply.
        params.put("byGuideId", false);
        AsyncTask<Void,Void,Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            Dialog dialog;
            List<GuidePhotography> loaded = new ArrayList<>();
            @Override
            protected void onPreExecute() {
                // firstTimeLoad and refreshLayout come from BaseActivity: the first run shows a
                // modal loading dialog and clears the flag, and every later run shows the swipe
                // spinner instead, so dialog stays null from then on.
                if(firstTimeLoad){
                    dialog = ToastHelper.showLoadingDialog(activity);
                    firstTimeLoad = false;
                }
                else{
                    refreshLayout.setRefreshing(true);
                }
            }
            @Override
            protected Boolean doInBackground(Void... voids) {
                Boolean result = false;
                // Read on the worker thread and kept in the activity field, so the token is
                // re-read on every load.
                access_token = SharedPreferencesHelper.getAccessToken(activity);
                try {
                    JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_PHOTOGRAPHY, "GET", params, access_token, "UTF-8");
                    String status = jsonObject.getString("status");
                    // The status is compared as the string "200". Any other value leaves result
                    // false, so the shared list and views stay as they were and only the loading
                    // indicators are cleared.
                    if (status != null && status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("photographies");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            Gson gson = new Gson();
                            // Each element is turned back into JSON text and mapped by field onto
                            // GuidePhotography.
                            GuidePhotography guidePhotography = gson.fromJson(jo.toString(), GuidePhotography.class);
                            loaded.add(guidePhotography);
                        }
                        result = true;
                    }
                } catch (JSONException e) {
                    result = false;
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean){
                    // Clearing and refilling the same list instance, rather than assigning a new
                    // one, keeps an existing adapter pointed at current data.
                    guidePhotographies.clear();
                    guidePhotographies.addAll(loaded);
                    if(guidePhotographies.size()>0){
                        // Each non-empty successful load builds a fresh adapter over the shared
                        // list.
                        userStorylistLIstAdapter = new UserPhotographyListAdapter(activity, guidePhotographies);
                        storyListView.setAdapter(userStorylistLIstAdapter);
                        noData.setVisibility(View.GONE);
                    }else{
                        noData.setText("相册会在游客端展示,提升游客对您的了解");
                        noData.setVisibility(View.VISIBLE);
                        if(userStorylistLIstAdapter!=null){
                            userStorylistLIstAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The null check is needed because dialog is only created on the first load.
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(refreshLayout!=null){
                    refreshLayout.setRefreshing(false);
                }
            }
        };

        task.execute();

    }

    @Override
    void setSwipeRefreshLayout() {
        // Hands BaseActivity the swipe container it uses as refreshLayout.
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.photography_swipe_container);
    }

    private void initView() {
        storyListView = (ListView)findViewById(R.id.user_home_story_list);
        noData = (TextView)findViewById(R.id.user_home_story_no_data);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.simple_actionbar_submit:
                Intent intent = new Intent(this,UserPhotographyAddActivity.class);
                // Request code 100 is the only code handled in onActivityResult.
                startActivityForResult(intent,100);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // RESULT_OK appends the returned entry; result code 102 deletes every entry whose id
            // equals the returned one. Example: list [id 5, id 7] with 102 and id 7 leaves [id 5].
            case 100:{
                if(resultCode == Activity.RESULT_OK){
                    GuidePhotography photography = (GuidePhotography)data.getSerializableExtra("photography");
                    guidePhotographies.add(photography);
                    // If the first load was empty, no adapter exists yet, so one is built over the
                    // same shared list and set on the list in place of the hint.
                    if(userStorylistLIstAdapter==null){
                        userStorylistLIstAdapter = new UserPhotographyListAdapter(activity, guidePhotographies);
                        storyListView.setAdapter(userStorylistLIstAdapter);
                        noData.setVisibility(View.GONE);
                    }
                    userStorylistLIstAdapter.notifyDataSetChanged();
                }else if(resultCode == 102){
                    GuidePhotography photography = (GuidePhotography)data.getSerializableExtra("photography");
                    // Removal goes through the iterator so the list can change during traversal
                    // without a ConcurrentModificationException.
                    Iterator<GuidePhotography> iterator = guidePhotographies.iterator();
                    while(iterator.hasNext()){
                        if(iterator.next().getId().equals(photography.getId())){
                            iterator.remove();
                        }
                    }
                    userStorylistLIstAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
