/*
 * Form for editing a guide's name, city, weixin id and gender. The Guide arrives as the "guide"
 * extra and fills the fields. It is sent back as the "data" extra with RESULT_OK whenever the
 * screen closes through the system back key or the action bar back control. Submit validates the
 * fields and posts trimmed values through GuideService. On success it copies them into the Guide
 * and closes. Gender is sent as "male" or "female", which is kept apart from the displayed text.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.bean.User;
import com.pelnovel.guide.service.GuideService;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.ToastHelper;

import java.util.HashMap;

public class GuideApplyBasicActivity extends Activity implements View.OnClickListener {

    private Activity activity = this;

    EditText fullNameEt;
    EditText cityEt;
    EditText genderEt;
    EditText wechatEt;

    Guide guide;

    /**
     * Stays null until it is derived from the guide or picked in the dialog, and submit refuses to
     * send while it is null.
     */
    String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_apply_basic);
        ActionBarHelper.setActionbar(activity, "填写用户资料",this,"完成");
        guide = (Guide) getIntent().getSerializableExtra("guide");
        setContent();
    }

    private void setContent() {
        fullNameEt = (EditText) findViewById(R.id.guide_apply_basic_fullname);
        cityEt = (EditText) findViewById(R.id.guide_apply_basic_city);
        genderEt = (EditText) findViewById(R.id.guide_apply_basic_gender_input);
        wechatEt = (EditText) findViewById(R.id.guide_apply_basic_wechat);

        fullNameEt.setText(guide.getUser().getFullName());
        wechatEt.setText(guide.getWeixin());
        cityEt.setText(guide.getCity());

        genderEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

        // "female" contains "male", so the female test must come first. Otherwise "female" would
        // match the second branch and display 男.
        if (guide.getGender().contains("female") || guide.getGender().contains("女")) {
            genderEt.setText("女");
            gender = "female";
        } else if (guide.getGender().contains("male") || guide.getGender().contains("男")) {
            genderEt.setText("男");
            gender = "male";
        }

        // Replaces the finish-only listener ActionBarHelper put on the same view, so the back
        // control returns the Guide through setBackAction.
        LinearLayout actionBack = (LinearLayout) findViewById(R.id.action_back);
        actionBack.setOnClickListener(this);
    }

    void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        final String[] sex = {"男", "女"};
        int checkedItem;
        // Uses the same female-first order as setContent. A gender matching neither leaves
        // checkedItem at 2, beyond the two entries.
        if (guide.getGender().contains("female") || guide.getGender().contains("女")) {
            checkedItem = 1;
        } else if (guide.getGender().contains("male") || guide.getGender().contains("男")) {
            checkedItem = 0;
        } else {
            checkedItem = 2;
        }
        builder.setSingleChoiceItems(sex, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes sex, so 0 gives "male" and 1 gives "female".
                genderEt.setText(sex[which]);
                if (which == 0) {
                    gender = "male";
                } else if (which == 1) {
                    gender = "female";
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    void submit(){
        HashMap<String,Object> params = new HashMap<String,Object>() ;
        // Checked in order name, city, WeChat, gender, and only the first missing one is reported.
        // The text is trimmed first, so "  " counts as empty.
        if(fullNameEt.getText().toString().trim().length()<=0){
            ToastHelper.showShort(activity, "请输入真实姓名");
        }else if(cityEt.getText().toString().trim().length()<=0){
            ToastHelper.showShort(activity,"请输入输入所在城市");
        }else if(wechatEt.getText().toString().trim().length() <= 0){
            ToastHelper.showShort(activity,"请输入微信号");
        }else if(gender == null){
            ToastHelper.showShort(activity,"请选择性别");
        }else{
            params.put("fullName",fullNameEt.getText().toString().trim());
            params.put("weixin",wechatEt.getText().toString().trim());
            params.put("gender",gender);
            params.put("city",cityEt.getText().toString().trim());
            GuideService guideService = new GuideService(){
                // Created while the anonymous service is constructed, so the dialog is already
                // showing before updateGuide runs. Both callbacks dismiss it.
                Dialog dialog = ToastHelper.showLoadingDialog(activity);

                @Override
                public void preExecute() {

                }

                @Override
                public void notifyChangeForSuccess(Guide g, Result result) {
                    // The Guide changes only after a successful update. Gender is stored as the
                    // displayed 男 or 女 rather than the "male" or "female" that was sent, and
                    // setContent accepts either form.
                    User user = guide.getUser();
                    user.setFullName(fullNameEt.getText().toString().trim());
                    guide.setWeixin(wechatEt.getText().toString().trim());
                    guide.setGender(genderEt.getText().toString().trim());
                    guide.setCity(cityEt.getText().toString().trim());
                    ToastHelper.showShort(activity, result.getMessage());
                    dialog.dismiss();
                    // Closing here returns the updated Guide to the caller.
                    setBackAction();
                }

                @Override
                public void notifyChangeForFail(Guide guide) {
                    // On failure the fields keep their edits and the screen stays open.
                    dialog.dismiss();
                }
            };
            guideService.updateGuide(Constants.UPDATE_GUIDE_BASIC, "POST", params, activity);
        }
    }

    void setBackAction(){
        // Reuses the launching intent as the result, so it still carries the "guide" extra next to
        // "data".
        Intent data = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",guide);
        data.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                setBackAction();
                break;
            case R.id.simple_actionbar_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Returns RESULT_OK with the Guide as last saved, whether or not a submit happened.
     * Unsubmitted edits in the fields are not copied into it.
     */
    @Override
    public void onBackPressed() {
        setBackAction();
    }
}
