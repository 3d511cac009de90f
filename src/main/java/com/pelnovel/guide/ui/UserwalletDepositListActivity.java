/*
 * Loads the signed-in user's deposit history and shows it in a list. onCreate sets the action bar
 * and layout, initView binds the list and empty-message views, and setContent starts an AsyncTask.
 * The task opens a loading dialog first, then doInBackground calls the deposit-history endpoint
 * with the stored user id and access token and fills depositHises. Back on the main thread,
 * onPostExecute either attaches an adapter over that list or shows the empty message, then closes
 * the dialog.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.GuideDepositListAdapter;
import com.pelnovel.guide.bean.GuideDepositHis;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserwalletDepositListActivity extends Activity {

    Activity activity = this;
    ListView depositListView;
    TextView noData;
    GuideDepositListAdapter guideDepositListAdapter;
    /**
     * Filled only by the background task and handed to the adapter afterwards; setContent runs
     * once per onCreate, so the list starts empty for each load.
     */
    List<GuideDepositHis> depositHises = new ArrayList<GuideDepositHis>();
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarHelper.setActionbar(this, getResources().getString(R.string.user_home_wallet_detail), null, null);

        setContentView(R.layout.user_deposit_list);

        initView();
        setContent();
    }

    private void initView() {
        depositListView = (ListView) findViewById(R.id.user_deposit_list);
        noData = (TextView) findViewById(R.id.user_deposit_list_no_data);
    }

    private void setContent(){

        String userId = SharedPreferencesHelper.readSharedPreferences(this, "user_id");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);

        new AsyncTask<Void, Void, Result>() {
            Dialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ToastHelper.showLoadingDialog(activity);
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // When the status is not OK, the list and the empty message are left as they were
                // and only the dialog is dismissed.
                if(result.isOK()){
                    // A successful response with an empty "depositHises" array lands in the else
                    // branch and shows the text message instead of a list.
                    if(depositHises.size() > 0){
                        guideDepositListAdapter = new GuideDepositListAdapter(activity, depositHises);
                        depositListView.setAdapter(guideDepositListAdapter);
                        noData.setVisibility(View.GONE);
                    }else {
                        noData.setText("对不起，您暂无账单信息");
                        noData.setVisibility(View.VISIBLE);
                    }
                }
                dialog.dismiss();
            }

            @Override
            protected Result doInBackground(Void... voids) {
                Result result = new Result();

                access_token = SharedPreferencesHelper.getAccessToken(activity);
                JSONObject jsonObject;
                try {
                    jsonObject = HttpUtil.request(Constants.GUIDE_DEPOSIT_HIS, "GET", params, access_token, "UTF-8");
                    Integer status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    result.setStatus(status);
                    result.setMessage(message);
                    // Entries are parsed only when the status equals HttpUtil.SC_OK; other
                    // statuses still carry their status and message back in the Result.
                    if(status == HttpUtil.SC_OK){
                        JSONArray jsonArray = jsonObject.getJSONArray("depositHises");
                        int l = jsonArray.length();
                        for(int i=0; i<l; i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            Gson gson = new Gson();
                            // Each array element is turned back into a JSON string and mapped by
                            // Gson onto GuideDepositHis by field name, so a response with two
                            // entries adds two items in their array order.
                            GuideDepositHis guideDepositHis = gson.fromJson(jo.toString(), GuideDepositHis.class);
                            depositHises.add(guideDepositHis);
                        }

                        result.setResultObject(depositHises);
                    }
                } catch (JSONException e) {
                    // A missing "status", "message" or "depositHises" key throws JSONException,
                    // and the whole result becomes a server error, so onPostExecute skips the
                    // list; entries added before the exception stay in depositHises.
                    result = Result.serverError();
                    e.printStackTrace();
                }

                return result;
            }
        }.execute();

    }
}
