/*
 * Form for adding or editing a withdrawal account. The caller must pass a GuideDepositAccount
 * under "account"; its isAdd flag picks the title and whether the fields are pre-filled. On
 * submit, saveOrUpdateAccount validates the inputs and POSTs them on a background task, adding the
 * existing id only when there is one. On success the server's account is returned to the caller
 * under "depositAccount" with RESULT_OK and the screen finishes; otherwise the server's message is
 * toasted.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.GuideDepositAccount;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWalletAddActivity extends Activity implements View.OnClickListener {

    Activity activity = this;
    EditText password,passwordCheck,realName,account;
    RadioButton ali,wechat;
    GuideDepositAccount guideDepositAccount;
    String access_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Required extra: isAdd is read on it right away, so onCreate fails if the caller passes
        // none.
        guideDepositAccount = (GuideDepositAccount) intent.getSerializableExtra("account");

        ActionBarHelper.setActionbar(this,guideDepositAccount.isAdd()?getResources().getString(R.string.user_wallet_account_add):getResources().getString(R.string.user_wallet_account_update),this,null);

        setContentView(R.layout.user_wallet_add);

        initView();
    }

    private void initView() {
        password = (EditText)findViewById(R.id.user_wallet_password);
        passwordCheck = (EditText)findViewById(R.id.user_wallet_password_check);
        realName = (EditText)findViewById(R.id.user_wallet_realname);
        account = (EditText)findViewById(R.id.user_wallet_account);
        ali = (RadioButton)findViewById(R.id.user_wallet_ali);
        wechat = (RadioButton)findViewById(R.id.user_wallet_wechat);

        // Edit mode only: name and account are filled in, and the radio matching the stored type
        // is checked; a type equal to neither constant leaves both unchecked.
        if(!guideDepositAccount.isAdd()){
            realName.setText(guideDepositAccount.getRealName());
            account.setText(guideDepositAccount.getAccount());
            if(guideDepositAccount.getType().equals(GuideDepositAccount.ALIPAY)){
                ali.setChecked(true);
            }
            if(guideDepositAccount.getType().equals(GuideDepositAccount.WEIPAY)){
                wechat.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.simple_actionbar_submit:
                saveOrUpdateAccount();
                break;
        }
    }
    void saveOrUpdateAccount(){
        // The checks run in order and the first failure toasts and stops, so nothing is sent until
        // every field is valid. Example: password "abc" with confirmation "abd" stops at the
        // mismatch check.
        if(password.length()<=0||passwordCheck.length()<=0){
            ToastHelper.showShort(this,"请输入密码");
        }else if(!String.valueOf(password.getText()).equals(String.valueOf(passwordCheck.getText()))){
            ToastHelper.showShort(this,"两次密码输入不一致");
        }else if(realName.length()<=0){
            ToastHelper.showShort(this,"请输入真实姓名");
        }else if(account.length()<=0){
            ToastHelper.showShort(this,"请输入提现账号");
        }else if(!ali.isChecked() && !wechat.isChecked()){
            ToastHelper.showShort(this,"请请选择提现账号对应的平台");
        }
        else{
            Map<String,Object> params = new HashMap<>();
            // A null id sends no "id" parameter; an existing account sends its id along with the
            // new values.
            if(guideDepositAccount.getId()!=null){
                params.put("id",guideDepositAccount.getId());
            }
            params.put("password",password.getText());
            params.put("realName",realName.getText());
            params.put("account",account.getText());
            // 0 when the Alipay radio is checked, otherwise 1; validation has already made sure
            // one of the two is checked.
            params.put("platform",ali.isChecked()?0:1);
            params.put("userId",SharedPreferencesHelper.readSharedPreferences(activity,"user_id"));
            AsyncTask<Void,Void,Result> task = new AsyncTask<Void, Void, Result>() {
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
                    try{
                        JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_DEPOSIT_ACCOUNT,"POST",params,access_token,"UTF-8");
                        // getInt and getString throw JSONException when the key is missing, which
                        // turns the whole reply into Result.serverError().
                        Integer status = jsonObject.getInt("status");
                        result.setStatus(status);
                        result.setMessage(jsonObject.getString("message"));
                        // The message is recorded for every status, but the account object is
                        // parsed only when the status equals HttpUtil.SC_OK.
                        if(status==HttpUtil.SC_OK){
                            JSONObject jo = jsonObject.getJSONObject("depositAccount");
                            Gson gson = new Gson();
                            GuideDepositAccount guideDepositAccount = gson.fromJson(jo.toString(), GuideDepositAccount.class);
                            result.setResultObject(guideDepositAccount);
                        }
                    }catch(JSONException e){
                        result = Result.serverError();
                    }

                    return result;

                }

                @Override
                protected void onPostExecute(Result result) {
                    super.onPostExecute(result);
                    if(result.isOK()){
                        // The target class only labels the intent; setResult delivers it to
                        // whichever activity started this one for a result.
                        Intent intent = new Intent(activity,UserWalletMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("depositAccount",(GuideDepositAccount)result.getResultObject());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        activity.finish();
                    }else{
                        ToastHelper.showShort(activity,result.getMessage());
                    }
                    // Dismissed on both paths, after the result is set or the error toasted.
                    dialog.dismiss();
                }
            };
            task.execute();
        }
    }
}
