/*
 * Wallet home screen. On creation it GETs the user's deposit account to show balance, guarantee
 * balance and any bound withdrawal account. The account field is shared across the class: the load
 * and onActivityResult set it, and the click handlers read it to gate withdrawals and to open the
 * add/edit screen. Its add flag is set false once a bound account is known, so
 * UserWalletAddActivity opens in edit mode. The action bar button opens the withdrawal history,
 * and the policy row opens a web page.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.GuideDepositAccount;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWalletMainActivity extends Activity implements View.OnClickListener {
    Activity activity = this;
    TextView balance, guarantee, accountRealname, accountInfo, accountText, accountPlatform,combineBtnTx;
    FrameLayout depositBtn,combineBtn;
    LinearLayout walletPolicy;
    GuideDepositAccount account;
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setActionbar(this, getResources().getString(R.string.user_home_wallet), this, getResources().getString(R.string.user_home_wallet_detail));
        setContentView(R.layout.user_home_wallet);

        initView();
        setListener();
        // Runs after initView and setListener because the task's callbacks write into those views
        // and toggle combineBtn.
        setContent();
    }

    private void setListener() {
        depositBtn.setOnClickListener(this);
        combineBtn.setOnClickListener(this);
        walletPolicy.setOnClickListener(this);
    }

    private void initView() {
        balance = (TextView) findViewById(R.id.user_wallet_balance);
        guarantee = (TextView) findViewById(R.id.user_wallet_grantee);
        depositBtn = (FrameLayout) findViewById(R.id.user_wallet_deposit);
        combineBtn = (FrameLayout) findViewById(R.id.user_wallet_deposit_combine);
        combineBtnTx = (TextView) findViewById(R.id.user_wallet_deposit_combine_text);
        accountRealname = (TextView) findViewById(R.id.user_wallet_acount_realname);
        accountInfo = (TextView) findViewById(R.id.user_wallet_acount_info);
        accountPlatform = (TextView) findViewById(R.id.user_wallet_acount_platform);
        accountText = (TextView) findViewById(R.id.use_wallet_account_text);
        walletPolicy = (LinearLayout) findViewById(R.id.user_wallet_policy);
    }

    private void setContent() {
        String userId = SharedPreferencesHelper.readSharedPreferences(this, "user_id");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>() {
            Dialog dialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ToastHelper.showLoadingDialog(activity);
            }

            @Override
            protected Result doInBackground(Void... voids) {
                Result result = new Result();
                access_token = SharedPreferencesHelper.getAccessToken(activity);
                try {
                    JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_DEPOSIT_ACCOUNT, "GET", params, access_token, "UTF-8");
                    // A missing status or message key throws JSONException and becomes
                    // Result.serverError(), so the error toast shows that result's message.
                    Integer status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    result.setStatus(status);
                    result.setMessage(message);
                    if (status == HttpUtil.SC_OK) {
                        JSONObject accountJson = jsonObject.getJSONObject("depositAccount");
                        Gson gson = new Gson();
                        GuideDepositAccount account = gson.fromJson(accountJson.toString(), GuideDepositAccount.class);
                        result.setResultObject(account);
                    }
                } catch (JSONException e) {
                    result = Result.serverError();
                }

                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                if (result.isOK()) {
                    // A successful load enables the add/edit button and a failed one disables it,
                    // so that button opens the add screen only after an account object has been
                    // loaded.
                    combineBtn.setClickable(true);
                    account = (GuideDepositAccount) result.getResultObject();

                    balance.setText(String.valueOf(account.getBalance()));
                    guarantee.setText(String.valueOf(account.getGuaranteeBalance()));

                    // The account counts as bound only when both account number and real name are
                    // present; otherwise only the balances are shown, the button reads "add", and
                    // the add flag is left as received.
                    if (account.getAccount() != null && account.getRealName() != null) {
                        accountRealname.setText(account.getRealName());
                        accountInfo.setText(account.getAccount());
                        accountPlatform.setText(getType(account));
                        // Marks it for edit mode, which UserWalletAddActivity uses to pick its
                        // title and pre-fill its fields.
                        account.setAdd(false);
                        combineBtnTx.setText(getResources().getString(R.string.user_wallet_account_update));
                        accountText.setText("提现账号(已绑定)");
                    } else {
                        combineBtnTx.setText(getResources().getString(R.string.user_wallet_account_add));
                    }
                } else {
                    ToastHelper.showShort(activity, result.getMessage());
                    combineBtn.setClickable(false);
                }
                dialog.dismiss();
            }
        };
        task.execute();

    }

    @Override
    public void onClick(View v) {
        // One Bundle serves every branch; each branch that starts a screen puts the account into
        // it under "account".
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.simple_actionbar_submit:
                Intent intent = new Intent(this, UserwalletDepositListActivity.class);
                startActivity(intent);
                break;
            case R.id.user_wallet_deposit: {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Day of month from the device calendar. Example: on the 15th the date check
                // passes; on the 14th or 16th the toast below is shown.
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // A missing or unbound account is checked before the date, so an unbound user
                // never sees the date message.
                if (account == null || account.getAccount() == null) {
                    ToastHelper.showShort(activity, "请先绑定提现账号");
                } else if (day != 1 && day != 15) {
                    // Withdrawals are only allowed on the 1st and 15th of each month
                    ToastHelper.showShort(activity, "每月1号和15号才能提现,尽请谅解");
                } else {
                    intent = new Intent(this, GuideDepositActivity.class);
                    bundle.putSerializable("account", account);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            break;
            case R.id.user_wallet_deposit_combine:
                intent = new Intent(this, UserWalletAddActivity.class);
                // The screen comes back with request code 100, handled in onActivityResult.
                bundle.putSerializable("account", account);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            case R.id.user_wallet_policy:{
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", Constants.WEBVIEW_GARANTEE);
                intent.putExtra("title", "关于钱包和保证金");
                activity.startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100: {
                if (resultCode == Activity.RESULT_OK) {
                    // UserWalletAddActivity returns the server's saved account under this key.
                    GuideDepositAccount depositAccount = (GuideDepositAccount) data.getSerializableExtra("depositAccount");
                    if (depositAccount != null) {
                        accountRealname.setText(depositAccount.getRealName());
                        accountInfo.setText(depositAccount.getAccount());
                        accountPlatform.setText(getType(depositAccount));
                        // Set false so the next tap on the add/edit button opens edit mode for
                        // this account.
                        depositAccount.setAdd(false);
                        accountText.setText("提现账号(已绑定)");
                        combineBtnTx.setText(getResources().getString(R.string.user_wallet_account_update));
                    }
                    // Replaces the shared field so later withdrawal checks and edits use the saved
                    // account; the balance views are not refreshed here.
                    account = depositAccount;
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getType(GuideDepositAccount guideDepositAccount) {
        // Any type other than ALIPAY gets the WeChat Pay label.
        return guideDepositAccount.getType().equals(GuideDepositAccount.ALIPAY) ? "支付宝" : "微信支付";
    }
}
