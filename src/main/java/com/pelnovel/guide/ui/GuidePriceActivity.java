/*
 * Lets a signed-in guide view and edit six values: per-day prices on foot and by car, a pick-up
 * price for each, and the maximum foot and car counts. On create, setContent fetches the guide
 * over HTTP on a background task and fills the six EditText fields. savePrice posts the edited
 * fields and, on success, copies them into the same guide object. That guide field is shared by
 * load, save and exit, and both setBackAction and the autoClose path hand it back to the caller as
 * the "data" extra.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidePriceActivity extends Activity implements View.OnClickListener {

    Activity activity = this;
    EditText footPrice;
    EditText carPrice;
    EditText footPricePick;
    EditText carPricePick;
    EditText maxFootCount;
    EditText maxCarCount;
    /**
     * Starts as an empty Guide, is replaced by the parsed server copy only when the load returns
     * SC_OK, and is then updated in place after a successful save.
     */
    Guide guide = new Guide();
    /**
     * Read from the launching intent's "autoClose" extra; when true, a successful save finishes
     * the screen with RESULT_OK instead of leaving it open.
     */
    boolean autoClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set on the window before the content is built so the keyboard stays hidden when the form
        // first appears, even though the form is made of text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // The activity is passed in as the click listener; in the code here, onClick's submit case
        // is what calls savePrice.
        ActionBarHelper.setActionbar(this, getResources().getString(R.string.user_home_price), this, null);

        setContentView(R.layout.user_home_price);

        autoClose = getIntent().getBooleanExtra("autoClose", false);
        // initView must run before setContent because the load callback writes into the fields
        // that initView binds.
        initView();
        setContent();
    }

    private void initView() {
        footPrice = (EditText) findViewById(R.id.user_home_price_foot);
        carPrice = (EditText) findViewById(R.id.user_home_price_car);
        footPricePick = (EditText) findViewById(R.id.user_home_price_pick_foot);
        carPricePick = (EditText) findViewById(R.id.user_home_price_pick_car);
        maxFootCount = (EditText) findViewById(R.id.user_home_foot_max);
        maxCarCount = (EditText) findViewById(R.id.user_home_car_max);

        LinearLayout actionBack = (LinearLayout) findViewById(R.id.action_back);
        actionBack.setOnClickListener(this);
    }

    private void setContent() {
        SharedPreferencesHelper.readSharedPreferences(this, "user_id");

        // The loading dialog is shown on the UI thread before the request and dismissed at the end
        // of onPostExecute, whichever branch runs.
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
                // For each value, a positive number is shown as editable text, while zero or less
                // goes into the hint so the field stays empty. For example, a car price of 0
                // leaves carPrice blank with the number as its hint, and an empty field is what
                // savePrice's length checks look for.
                if(result.isOK()) {
                    if(guide.getFootPerDay() > 0) {
                        footPrice.setText(String.valueOf(guide.getFootPerDay()));
                    }
                    else {
                        footPrice.setHint(String.valueOf(guide.getFootPerDay()));
                    }
                    if(guide.getCarPerDay() > 0) {
                        carPrice.setText(String.valueOf(guide.getCarPerDay()));
                    }
                    else {
                        carPrice.setHint(String.valueOf(guide.getCarPerDay()));
                    }
                    if(guide.getFootPick() > 0) {
                        footPricePick.setText(String.valueOf(guide.getFootPick()));
                    }
                    else {
                        footPricePick.setHint(String.valueOf(guide.getFootPick()));
                    }
                    if(guide.getCarPick() > 0) {
                        carPricePick.setText(String.valueOf(guide.getCarPick()));
                    }
                    else {
                        carPricePick.setHint(String.valueOf(guide.getCarPick()));
                    }
                    if(guide.getMaxFoot() > 0) {
                        maxFootCount.setText(String.valueOf(guide.getMaxFoot()));
                    }
                    else {
                        maxFootCount.setHint(String.valueOf(guide.getMaxFoot()));
                    }
                    if(guide.getMaxCar() > 0) {
                        maxCarCount.setText(String.valueOf(guide.getMaxCar()));
                    }
                    else {
                        maxCarCount.setHint(String.valueOf(guide.getMaxCar()));
                    }
                }
                else {
                    // On failure the fields keep their layout defaults and only the returned
                    // message is shown.
                    ToastHelper.showShort(activity, result.getMessage());
                }
                dialog.dismiss();
            }

            @Override
            protected Result doInBackground(Void... params) {
                Result result = new Result();
                String access_token = SharedPreferencesHelper.getAccessToken(activity);
                try {
                    // This is a GET with the stored access token; the JSON must carry "status" and
                    // "message", and a missing key raises JSONException, which becomes
                    // Result.serverError().
                    JSONObject json = HttpUtil.request(Constants.GUIDE_AUTH_INFO, "GET", null, access_token,
                            "UTF-8");
                    Integer status = json.getInt("status");
                    String message = json.getString("message");
                    result.setStatus(status);
                    result.setMessage(message);

                    if (status.intValue() == HttpUtil.SC_OK) {
                        // 返回信息中包含guide数据, 获取并保存
                        JSONObject guideJson = json.getJSONObject("guide");
                        Gson gson = new Gson();
                        // Reassigns the activity's guide on the background thread; AsyncTask runs
                        // onPostExecute after doInBackground returns, so the UI code above reads
                        // this new object.
                        guide = gson.fromJson(guideJson.toString(), Guide.class);
                        result.setResultObject(guide);
                    }
                } catch (JSONException e) {
                    result = Result.serverError();
                }
                return result;
            }
        }.execute();
    }

    void savePrice() {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the foot price and the foot maximum are required; the car and pick-up fields may be
        // left empty and are still sent.
        if(footPrice.length() <= 0) {
            ToastHelper.showShort(activity, "请输入无车价格");
        }
        else if(maxFootCount.length() <= 0) {
            ToastHelper.showShort(activity, "请输入无车接待上限");
        }
        else {
            // Each value is the field's Editable as returned by getText, not a parsed number; its
            // encoding is left to HttpUtil.request.
            params.put("footPrice", footPrice.getText());
            params.put("carPrice", carPrice.getText());
            params.put("footPickPrice", footPricePick.getText());
            params.put("carPickPrice", carPricePick.getText());
            params.put("maxFoot", maxFootCount.getText());
            params.put("maxCar", maxCarCount.getText());
            // The user id is read from shared preferences under "user_id" at the moment of saving.
            params.put("userId", SharedPreferencesHelper.readSharedPreferences(this, "user_id"));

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

                    // The server message is toasted whether or not the save succeeded.
                    ToastHelper.showShort(activity, result.getMessage());
                    if(result.isOK()) {
                        // The entered prices and maximums are copied back into the local guide.
                        // An empty field keeps the value loaded by setContent.
                        if(footPrice.length() > 0) {
                            // Double.valueOf parses the typed text, so "120.5" becomes 120.5 on
                            // the guide.
                            guide.setFootPerDay(Double.valueOf(footPrice.getText().toString()));
                        }
                        if(carPrice.length() > 0) {
                            guide.setCarPerDay(Double.valueOf(carPrice.getText().toString()));
                        }
                        if(footPricePick.length() > 0) {
                            guide.setFootPick(Double.valueOf(footPricePick.getText().toString()));
                        }
                        if(carPricePick.length() > 0) {
                            guide.setCarPick(Double.valueOf(carPricePick.getText().toString()));
                        }
                        if(maxFootCount.length() > 0) {
                            // Maximum counts are parsed as whole numbers with Integer.valueOf, so
                            // "8" becomes 8.
                            guide.setMaxFoot(Integer.valueOf(maxFootCount.getText().toString()));
                        }
                        if(maxCarCount.length() > 0) {
                            guide.setMaxCar(Integer.valueOf(maxCarCount.getText().toString()));
                        }
                        if(autoClose) {
                            // Puts the updated guide into the launching intent under "data", the
                            // same shape that setBackAction returns.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", guide);
                            getIntent().putExtras(bundle);
                            activity.setResult(Activity.RESULT_OK, getIntent());
                            activity.finish();
                        }
                    }
                    // Runs on every outcome, including after finish() when autoClose is set.
                    dialog.dismiss();
                }

                @Override
                protected Result doInBackground(Void... voids) {
                    Result result = new Result();
                    String access_token = SharedPreferencesHelper.getAccessToken(activity);
                    try {
                        // Posted to GUIDE_PRICE with the token; unlike the load, no guide is read
                        // back, so onPostExecute updates the local copy from the fields instead.
                        JSONObject json = HttpUtil.request(Constants.GUIDE_PRICE, "POST", params, access_token, "UTF-8");
                        Integer status = json.getInt("status");
                        String message = json.getString("message");
                        result.setStatus(status);
                        result.setMessage(message);
                    } catch (JSONException e) {
                        result = Result.serverError();
                    }

                    return result;
                }
            }.execute();
        }
    }

    /**
     * Reports RESULT_OK with the current guide, even if nothing was saved. If loading failed, that
     * guide is the empty one created with the field, and RESULT_CANCELED keeps the caller's own.
     */
    void setBackAction() {
        // Reuses the intent that launched this screen, so the caller's original extras travel back
        // alongside "data".
        Intent intent = this.activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", guide);
        intent.putExtras(bundle);
        // The choice rests on getId(): a guide with a non-null id gives RESULT_OK, otherwise
        // RESULT_CANCELED.
        this.activity.setResult(guide.getId() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        this.activity.finish();
    }

    @Override
    public void onClick(View v) {
        // Submit saves, and the back row ends the screen through the same path as the hardware
        // back key.
        switch (v.getId()) {
            case R.id.action_back:
                setBackAction();
                break;
            case R.id.simple_actionbar_submit:
                savePrice();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides the default finish so that pressing back also sets a result and the "data"
        // extra before the screen closes.
        setBackAction();
    }

}
