/*
 * Shows and edits the signed-in guide's profile. onCreate sets up the action bar with this
 * activity as its click listener, inflates the layout, binds the EditText fields and then starts a
 * background GET that fills them. The action bar submit button reaches onClick, which calls
 * saveGuide to POST the editable fields. Both requests read the user id and access token from
 * shared preferences and turn the JSON reply into a Result. On the UI thread that Result becomes
 * field text or a toast, each request behind a loading dialog.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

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

public class GuideInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Kept so the anonymous AsyncTask classes below can reach the activity, since this inside them
     * refers to the task.
     */
    Activity activity = this;
    EditText fullname;
    EditText city;
    EditText gender;
    EditText stayYears;
    EditText job;
    EditText born;
    EditText degree;
    EditText school;
    EditText major;
    EditText language;
    EditText car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setActionbar(this, getResources().getString(R.string.user_home_info), this, null);
        setContentView(R.layout.user_home_info);
        // Fields must be bound before setContent starts the task, because onPostExecute writes
        // into them.
        initView();

        setContent();
    }

    private void initView() {

        fullname = (EditText) findViewById(R.id.user_info_fullname);
        city = (EditText) findViewById(R.id.user_info_city);
        gender = (EditText) findViewById(R.id.user_info_gender);
        stayYears = (EditText) findViewById(R.id.user_info_stayYears);
        job = (EditText) findViewById(R.id.user_info_job);
        born = (EditText) findViewById(R.id.user_info_born);
        degree = (EditText) findViewById(R.id.user_info_degree);
        school = (EditText) findViewById(R.id.user_info_school);
        major = (EditText) findViewById(R.id.user_info_major);
        language = (EditText) findViewById(R.id.user_info_language);
        car = (EditText) findViewById(R.id.user_info_car);
    }

    private void setContent() {
        // Read on the UI thread and captured as final so doInBackground can append it to the
        // request URL.
        final String userId = SharedPreferencesHelper.readSharedPreferences(this, "user_id");

        AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is created here on the UI thread before doInBackground starts;
                // onPostExecute dismisses it.
                dialog = ToastHelper.showLoadingDialog(activity);
            }

            Dialog dialog;

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                if (result.isOK()) {
                    Guide guide = (Guide) result.getResultObject();
                    // The first three fields are rendered as HTML with a trailing label span, and
                    // saveGuide leaves them out of the params it sends. When the guide has no
                    // city, a placeholder string is shown in place of null.
                    fullname.setText(Html.fromHtml("<div align=\"left\">" + guide.getUser().getFullName() + "<span style=\"float:right\">(不可编辑)</span></div>"));
                    city.setText(Html.fromHtml("<div align=\"left\">" + (guide.getCity() != null ? guide.getCity() : "未填写") + "<span style=\"float:right\">(不可编辑)</span></div>"));
                    gender.setText(Html.fromHtml("<div align=\"left\">" + guide.getGender() + "<span style=\"float:right\">(不可编辑)</span></div>"));
                    // The remaining fields get plain text, so the user can change them and
                    // saveGuide reads them back as typed.
                    stayYears.setText(guide.getStayYears());
                    job.setText(guide.getJob());
                    born.setText(guide.getBorn());
                    degree.setText(guide.getDegree());
                    school.setText(guide.getSchool());
                    major.setText(guide.getMajor());
                    language.setText(guide.getLanguage());
                    car.setText(guide.getCarBrand());
                } else {
                    ToastHelper.showShort(activity, result.getMessage());
                }
                // Dismissed on both the success and the error branch.
                dialog.dismiss();
            }

            @Override
            protected Result doInBackground(Void... voids) {
                Result result = new Result();


                String access_token = SharedPreferencesHelper.getAccessToken(activity);
                try {
                    JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_INFO + userId, "GET", null, access_token, "UTF-8");
                    // getInt and getString throw JSONException when status or message is missing.
                    // The catch then replaces the whole result with Result.serverError(),
                    // discarding any status already set.
                    Integer status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    result.setStatus(status);
                    result.setMessage(message);
                    // Only a status equal to HttpUtil.SC_OK leads to parsing the guide object,
                    // which Gson maps by field name onto Guide. Other statuses return just status
                    // and message, which onPostExecute shows as a toast.
                    if (status == HttpUtil.SC_OK) {

                        JSONObject guideJson = jsonObject.getJSONObject("guide");
                        Gson gson = new Gson();
                        Guide guide = gson.fromJson(guideJson.toString(), Guide.class);
                        result.setResultObject(guide);
                    }
                } catch (JSONException e) {
                    result = Result.serverError();
                }
                return result;
            }
        };
        task.execute();
    }

    void saveGuide() {
        // Values are the Editable objects returned by getText, not Strings, and HttpUtil.request
        // receives them as Objects. Keys cover the plainly shown fields plus userId.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("stayYears", stayYears.getText());
        params.put("job", job.getText());
        params.put("born", born.getText());
        params.put("degree", degree.getText());
        params.put("school", school.getText());
        params.put("major", major.getText());
        params.put("language", language.getText());
        params.put("carBrand", car.getText());
        String userId = SharedPreferencesHelper.readSharedPreferences(this, "user_id");
        params.put("userId", userId);

        AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ToastHelper.showLoadingDialog(activity);
            }

            Dialog dialog;

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);

                // The server message is shown whether or not the status means success, and the
                // form is not reloaded afterwards.
                ToastHelper.showShort(activity, result.getMessage());
                dialog.dismiss();
            }

            @Override
            protected Result doInBackground(Void... voids) {
                Result result = new Result();

                String access_token = SharedPreferencesHelper.getAccessToken(activity);
                try {
                    JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_INFO_UPDATE, "POST", params, access_token, "UTF-8");
                    Integer status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    result.setStatus(status);
                    result.setMessage(message);

                } catch (JSONException e) {
                    result = Result.serverError();
                }
                return result;
            }
        };
        task.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the action bar submit id is handled; any other view id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.simple_actionbar_submit://更改导游信息
                saveGuide();
                break;

            default:
                break;
        }
    }
}
