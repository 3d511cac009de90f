/*
 * Registration screen for a guide account, in two steps. sendCode checks the phone number and the
 * two password fields, then asks the server to send a code. checkCode posts that code; on success
 * it stores the login data, tries an IM login and opens GuideApplyInfoActivity. A successful send
 * starts a 120 second countdown: one TimerTask on a background Timer lowers the shared volatile
 * time field and passes each value to timeHandler on the main thread, which grays out the send
 * button and restores it at zero. The country picker is opened with request code 12, and its
 * result fills the country code sent with the first request.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.ui.fragment.SimpleActionBar;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterSendCodeActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag, used only by the IM login callbacks.
     */
    private static final String TAG = "RegisterSendCodeAc";
    /**
     * Both fields point at this activity, for use inside the anonymous handler and tasks, where
     * this means the inner object.
     */
    Context mContext = RegisterSendCodeActivity.this;
    Activity activity = RegisterSendCodeActivity.this;
    // 手机
    EditText phone;
    // 密码
    EditText password;
    // 重复密码
    EditText passwordCheck;
    // 国家区号输入框
    TextView countryCode;
    // 发送验证码按钮
    LinearLayout sendCode;
    // 发送验证码文字
    TextView sendCodeTx;
    // 国家名称
    TextView countryName;
    // 点击选择国家
    LinearLayout chooseCountry;

    /**
     * Confirm button; it runs checkCode and is disabled while that request is in flight.
     */
    LinearLayout sure;

    /**
     * Field for the received code; checkCode sends nothing while it is empty.
     */
    EditText inputCode;

    // 倒计时剩余秒数
    volatile int time = 120;

    // 终止计时器
    volatile boolean terminateCount = false;

    // 倒计时任务是否已加入计时器
    boolean countdownScheduled = false;

    // 阿里百川IM
    YWIMKit mIMKit;

    /**
     * 倒计时的计时器
     */
    Timer timer = new Timer();

    /**
     * Accepts an optional +86 prefix, then 1, then one of 3, 4, 5, 7 or 8, then nine more digits,
     * eleven digits in all. For example, 13812345678 and +8613812345678 match, while 12812345678
     * fails on its second digit.
     */
    public final static String MOBILE_PHONE_REGEXP = "^(\\+86|)1[34578]\\d{9}$";

    /**
     * 更新倒计时
     */
    Handler timeHandler = new Handler() {
        // Runs on the main thread, because the Handler is created along with the activity on that
        // thread. The branch is chosen by the shared time field, but the text shows msg.arg1, so
        // the first tick, with both at 119, shows 验证码过期剩余119s.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the countdown has ended are dropped here, so they cannot
            // gray out the button again.
            if (!terminateCount) {
                if (time > 0) {
                    sendCodeTx.setText("验证码过期剩余" + msg.arg1 + "s");
                    sendCode.setBackgroundResource(R.color.register_gray_color);
                    // Removing the listener, and not only disabling the view, keeps taps during
                    // the countdown from starting another send; the else branch puts the listener
                    // back.
                    sendCode.setOnClickListener(null);
                } else {
                    // Reached once the task has counted time down to 0. The button gets its
                    // default text and color and is enabled again.
                    sendCodeTx.setText(getResources().getString(R.string.check_code_text));
                    sendCode.setEnabled(true);
                    sendCode.setBackgroundResource(R.color.register_and_login_nomal);
                    // Setting terminateCount freezes the task, and any messages still queued are
                    // then ignored. Resetting to 120 only after that makes the next send start a
                    // full countdown, as the task can no longer count it down.
                    terminateCount = true;
                    time = 120;
                    sendCode.setOnClickListener(RegisterSendCodeActivity.this);
                }
            }
        }
    };

    /**
     * This runs on the Timer thread. It counts time down by one each second and passes the new
     * value to timeHandler, because views may only be changed on the main thread. Once time
     * reaches 0 or terminateCount is set, it stops counting but stays scheduled and keeps firing
     * until the screen is destroyed.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                // The decrement and the message happen only while counting; later ticks do
                // nothing, since the task stays scheduled.
                if (time > 0 && !terminateCount) {
                    time--;
                    Message msg = new Message();
                    msg.arg1 = time;
                    timeHandler.sendMessage(msg);
                }
            } catch (Exception e) {

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        new SimpleActionBar(this).setActionbar(null);

        // initView must follow setContentView, because its findViewById calls look up views in
        // that layout.
        initView();
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.register_phone);
        password = (EditText) findViewById(R.id.register_password);
        passwordCheck = (EditText) findViewById(R.id.register_password_check);
        // countryCode is declared as a TextView but cast to EditText here, so the view in the
        // layout must be an EditText or the cast throws.
        countryCode = (EditText) findViewById(R.id.register_country_code);
        sendCode = (LinearLayout) findViewById(R.id.register_check_code);
        sendCodeTx = (TextView) findViewById(R.id.send_code_text);
        countryName = (TextView) findViewById(R.id.register_country_name);
        chooseCountry = (LinearLayout) findViewById(R.id.register_choose_country);
        sure = (LinearLayout) findViewById(R.id.register_code_sure);
        inputCode = (EditText) findViewById(R.id.register_check_input_code);

        // Only these three views use this activity as click listener, and onClick tells them apart
        // by id.
        sure.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        chooseCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_choose_country:
                Intent intent = new Intent(this, ChooseCountryActivity.class);
                // Request code 12 must match the case in onActivityResult, which copies the chosen
                // country into the two views.
                startActivityForResult(intent, 12);
                break;
            case R.id.register_check_code:
                sendCode();
                break;
            case R.id.register_code_sure:
                checkCode();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the form on the main thread and, if every check passes, requests a code in the
     * background. The reply decides whether the countdown starts and whether the three fields are
     * locked.
     */
    void sendCode() {
        final String username = phone.getText().toString().trim();
        final String passw = password.getText().toString().trim();
        final String passwcheck = passwordCheck.getText().toString().trim();

        //判断手机号是否正确。
        if (!isMobile(username)) {
            // An empty phone number already fails this pattern, so the next branch is reached only
            // for an empty password.
            ToastHelper.showShort(mContext, "请输入正确的手机号码");
        } else if (username.equals("") || passw.equals("")) {
            ToastHelper.showShort(mContext, "请输入手机号码和密码");
        } else if (!passw.equals(passwcheck)) {
            ToastHelper.showShort(mContext, "两次密码输入不一致");
        } else if (passw.length() < 6) {
            ToastHelper.showShort(mContext, "请输入至少六位密码");
        } else {
            final HashMap<String, Object> params = new HashMap<String, Object>();
            // The value from the country picker is sent as shown, without trimming.
            params.put("countryCode", countryCode.getText().toString());
            params.put("phoneNumber", username);
            params.put("password", passw);
            // roleType is guide in every request from this screen.
            params.put("roleType", "guide");
            new AsyncTask<Void, Void, Result>() {
                Dialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Disabled for the whole request so a second tap cannot start a parallel one.
                    // The other-message branch and the final branch enable it again; the success
                    // and 506 branches leave it disabled.
                    sendCode.setEnabled(false);
                    dialog = ToastHelper.showLoadingDialog(activity);
                }

                @Override
                protected void onPostExecute(Result result) {
                    super.onPostExecute(result);
                    dialog.dismiss();
                    // Only a success status starts or resumes the countdown. A parse failure in
                    // doInBackground carries SC_INTERNAL_SERVER_ERROR and ends in the last branch.
                    if (HttpUtil.SC_OK == result.getStatus()) {
                        // On a first send this lets the newly scheduled task start counting; on a
                        // later send it resumes the same task.
                        terminateCount = false;
                        // 同一个 TimerTask 只能加入一次，再次发送时只需重新开启计数
                        if (!countdownScheduled) {
                            timer.schedule(task, 1000, 1000);
                            countdownScheduled = true;
                        }
                        // The number and passwords are locked so that checkCode sends the same
                        // values that requested the code.
                        phone.setEnabled(false);
                        password.setEnabled(false);
                        passwordCheck.setEnabled(false);
                    } else if (HttpUtil.SUCCESS_RESPONSE_WITH_MESSAGE == result.getStatus()) {
                        ToastHelper.showShort(mContext, result.getMessage());
                        sendCode.setEnabled(true);
                    } else if (result.getStatus() == 506) {
                        // 已注册用户显示
                        sendCode.setEnabled(false);
                        // The button stays disabled and its text is replaced, so no further code
                        // can be requested from this screen.
                        sendCodeTx.setText("已注册,待完善信息,");
                        sendCodeTx.setTextColor(getResources().getColor(R.color.caldroid_black));
                        sendCode.setBackgroundResource(R.color.bg_gray);

                    } else {
                        ToastHelper.showShort(mContext, result.getMessage());
                        sendCode.setEnabled(true);
                        // Unlike the other failure branch, this one also resets the button
                        // background.
                        sendCode.setBackgroundResource(R.drawable.regin_normal_login_btn_selector_yellow);
                    }
                }

                // Runs instead of onPostExecute when the task is cancelled, so the button is
                // enabled again here.
                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    sendCode.setEnabled(true);
                }

                @Override
                protected Result doInBackground(Void... voids) {
                    JSONObject jsonObject;
                    Result result = new Result();
                    try {
                        // Runs on a background thread. Only JSONException is caught, which turns a
                        // reply without an integer status or a message string into an internal
                        // error result.
                        jsonObject = HttpUtil.request(Constants.REGISTER_CODE, "GET", params, null, "UTF-8");
                        result.setStatus(jsonObject.getInt("status"));
                        result.setMessage(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        result.setStatus(HttpUtil.SC_INTERNAL_SERVER_ERROR);
                        result.setMessage(getResources().getString(R.string.internal_server_error));
                    }
                    return result;
                }
            }.execute();
        }
    }

    /**
     * Sends the phone number, password and typed code. On success the reply also carries the token
     * and the user record that log the guide in.
     */
    void checkCode() {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        final String username = phone.getText().toString().trim();
        final String code = inputCode.getText().toString().trim();
        final String passw = password.getText().toString().trim();

        params.put("phoneNumber", username);
        params.put("password", passw);
        params.put("checkCode", code);
        if (inputCode.length() <= 0) {
            ToastHelper.showShort(mContext, getResources().getString(R.string.check_code_input_text));
        } else {
            new AsyncTask<Void, Void, Result>() {
                Dialog dialog;
                String imPassword;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = ToastHelper.showLoadingDialog(activity);
                    // Disabled while the request runs; onPostExecute and onCancelled enable it
                    // again.
                    sure.setEnabled(false);
                }

                @Override
                protected void onPostExecute(Result result) {
                    super.onPostExecute(result);
                    sure.setEnabled(true);
                    dialog.dismiss();
                    // By this point the login data is already stored. The IM login needs imPassword
                    // in the reply.
                    if (HttpUtil.SC_OK == result.getStatus()) {
                        ToastHelper.showShort(activity, result.getMessage());
                        // imPassword is set only when the reply's user object has that key. A
                        // reply without it skips the IM login but still moves on to the next
                        // screen.
                        if (imPassword != null) {
                            loginAliIM(username, imPassword);
                        }
                        Intent intent = new Intent(activity, GuideApplyInfoActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // GuideApplyInfoActivity does not return here.
                        activity.finish();
                    } else {
                        ToastHelper.showShort(mContext, result.getMessage());
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    sure.setEnabled(true);
                }

                @Override
                protected Result doInBackground(Void... voids) {
                    JSONObject jsonObject;
                    Result result = new Result();
                    try {
                        jsonObject = HttpUtil.request(Constants.CHECK_CODE, "POST", params, null, "UTF-8");
                        // status is read as a string and compared with "200" here. It is then
                        // turned into an int for the Result, which onPostExecute compares with
                        // HttpUtil.SC_OK.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equals("200")) {

                            String token = jsonObject.getString("access_token");
                            // The token is stored before the user object is read. A reply with a
                            // token but a malformed user object therefore leaves the login status
                            // written, while this method still returns an error result from the
                            // catch block.
                            SharedPreferencesHelper.wirteLoginStatus(mContext, true, token);

                            JSONObject user = jsonObject.getJSONObject("user");
                            Long userId = user.getLong("id");
                            Boolean guideVerified = user.getBoolean("guideVerified");
                            SharedPreferencesHelper.writeSharedPreferences(mContext, "user_id", String.valueOf(userId));
                            SharedPreferencesHelper.writeSharedPreferences(mContext, "user_name", username);
                            SharedPreferencesHelper.writeSharedPreferences(mContext, "verified", guideVerified.toString());
                            // last_login holds the current time as milliseconds since the epoch,
                            // written as a decimal string.
                            SharedPreferencesHelper.writeSharedPreferences(mContext, "last_login", String.valueOf(new Date().getTime()));
                            if (user.has("imPassword")) {
                                imPassword = user.getString("imPassword");
                            }

                        }
                        //验证码输入正确或失败后的提示
                        result = new Result(Integer.valueOf(status), message);
                    } catch (JSONException e) {
                        HttpUtil.setScInternalServerErrorResponse(result, mContext);
                    }
                    return result;
                }
            }.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer ends its thread, so the task produces no further ticks once the
        // screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                // The picker's result must carry countryName and countryNumber extras; they are
                // read only when the result is RESULT_OK.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String countryNameText = bundle.getString("countryName");
                    String countryNumberText = bundle.getString("countryNumber");
                    countryCode.setText(countryNumberText);
                    countryName.setText(countryNameText);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs in to the IM service with the phone number as user id and the imPassword from the
     * server. The outcome is only logged, and checkCode does not depend on it.
     */
    private void loginAliIM(String username, String password) {
        mIMKit = YWAPI.getIMKitInstance();
        IYWLoginService loginService = mIMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(username, password);
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... results) {
                Log.i(TAG, "login ali im success");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String description) {
                Log.i(TAG, "login ali im fail");
            }
        });
    }

    //验证手机号码格式的方法
    public static boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // matches() tests the whole input, so any surrounding text, such as a trailing space,
        // makes it fail; sendCode trims the number before calling.
        p = Pattern.compile(MOBILE_PHONE_REGEXP); // 验证手机号
        m = p.matcher(str);
        b = m.matches();
        return b;
    }
}
