/*
 * Submits a deposit request for the account passed in the account extra. The screen shows that
 * account's number, real name and platform. The action bar submit button first checks that both
 * password fields are filled and match and that an amount is entered. The request then runs in an
 * AsyncTask: the background step POSTs the form and turns the JSON reply into a Result, and the UI
 * step either opens the deposit list and closes this screen or shows the server's message.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.GuideDepositAccount;
import com.pelnovel.guide.bean.GuideDepositHis;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideDepositActivity extends Activity
        implements View.OnClickListener{

    /**
     * Account from the account extra; initView dereferences it, so the caller must always supply
     * it.
     */
    GuideDepositAccount guideDepositAccount;

    Activity activity = this;

    TextView account;

    EditText amount;

    TextView realName;

    TextView platform;

    EditText password;

    EditText passwordCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setActionbar(this, getResources().getString(R.string.user_wallet_deposit), this, null);
        guideDepositAccount = (GuideDepositAccount) getIntent().getSerializableExtra("account");
        setContentView(R.layout.user_deposit_add);
        initView();
    }

    private void initView() {
        amount = (EditText) findViewById(R.id.user_deposit_add_amount);
        account = (TextView) findViewById(R.id.user_deposit_add_account);
        realName = (TextView) findViewById(R.id.user_deposit_add_realname);
        platform = (TextView) findViewById(R.id.user_deposit_add_platform);
        password = (EditText) findViewById(R.id.user_deposit_password);
        passwordCheck = (EditText) findViewById(R.id.user_deposit_password_check);
        account.setText(guideDepositAccount.getAccount());
        realName.setText(guideDepositAccount.getRealName());
        // The type is matched ignoring case: alipay shows 支付宝, weipay shows 微信, and null or any
        // other type leaves the platform text as the layout sets it.
        if(guideDepositAccount.getType() != null && guideDepositAccount.getType().equalsIgnoreCase("alipay")) {
            platform.setText("支付宝");
        } else if(guideDepositAccount.getType() != null && guideDepositAccount.getType().equalsIgnoreCase("weipay")) {
            platform.setText("微信");
        }
    }

    private void submit() {
        // Checks run in order: both passwords present, then equal, then a non-empty amount; the
        // first failure shows a toast and nothing is sent.
        if(password.length() > 0 && passwordCheck.length() > 0) {
            if (!String.valueOf(password.getText())
                    .equals(String.valueOf(passwordCheck.getText()))) {
                ToastHelper.showShort(this, "两次密码输入不一致");
            } else if (amount.length() <= 0) {
                ToastHelper.showShort(this, "请输入金额");
            } else {
                // Final so the anonymous AsyncTask below can read it; the user id is the string
                // kept in shared preferences.
                final Map parms = new HashMap();
                parms.put("password", password.getText());
                parms.put("accountId", guideDepositAccount.getId());
                parms.put("amount", amount.getText());
                parms.put("userId", SharedPreferencesHelper.readSharedPreferences(activity, "user_id"));
                new AsyncTask<Void, Void, Result>() {
                    Dialog dialog;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The dialog is created on the UI thread before the request and closed in
                        // onPostExecute on both outcomes.
                        dialog = ToastHelper.showLoadingDialog(activity);
                    }

                    @Override
                    protected void onPostExecute(Result result) {
                        super.onPostExecute(result);
                        // On success the list screen opens and this one finishes, so back does not
                        // return to the filled form.
                        if (result.isOK()) {
                            Intent intent = new Intent(activity, UserwalletDepositListActivity.class);
                            startActivity(intent);
                            activity.finish();
                        } else {
                            ToastHelper.showShort(activity, result.getMessage());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    protected Result doInBackground(Void... params) {
                        Result result = new Result();
                        String access_token = SharedPreferencesHelper.getAccessToken(activity);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = HttpUtil.request(Constants.GUIDE_DEPOSIT, "POST",
                                    parms, access_token, "UTF-8");
                            // Status and message are copied even when the status is not OK, so
                            // onPostExecute can show the server's message.
                            Integer status = jsonObject.getInt("status");
                            result.setStatus(status);
                            result.setMessage(jsonObject.getString("message"));
                            // Only an SC_OK reply is read for guideDepositHis, which Gson maps to
                            // GuideDepositHis as the result object.
                            if (status.intValue() == HttpUtil.SC_OK) {
                                JSONObject jo = jsonObject.getJSONObject("guideDepositHis");
                                Gson gson = new Gson();
                                GuideDepositHis guideDepositHis = gson.fromJson(jo.toString(), GuideDepositHis.class);
                                result.setResultObject(guideDepositHis);
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed JSON replaces the partly filled result
                            // with a generic server error.
                            result = Result.serverError();
                        }
                        return result;
                    }
                }.execute();
            }
        } else {
            ToastHelper.showShort(this, "请输入密码");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar submit button is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.simple_actionbar_submit:
                this.submit();
                break;
        }
    }
}
