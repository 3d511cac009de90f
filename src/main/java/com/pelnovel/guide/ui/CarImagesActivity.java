/*
 * Shows the stored user's car photos in a grid and lets the user add more. After onCreate,
 * BaseActivity triggers loadingData, which GETs the car photography record off the main thread and
 * builds the adapter around its file list. The action bar submit opens PickOrTakeImageActivity
 * with isCar set. On RESULT_OK the chosen paths are uploaded through UploadService and the
 * returned files appended. On result code 102 the list is replaced. photography and adapter are
 * shared by the load path and the result path.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.PhotographyImageAdapter;
import com.pelnovel.guide.bean.GuidePhotography;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.service.UploadService;
import com.pelnovel.guide.ui.photo.PickOrTakeImageActivity;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.ImageLoaderHelper;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看汽车图片
 */
public class CarImagesActivity extends BaseActivity implements View.OnClickListener{

    PhotographyImageAdapter adapter;
    GridView gridview;
    Activity activity = this;
    ImageLoaderHelper imageLoaderHelper;
    GuidePhotography photography;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the submit listener makes the submit view visible and routes its clicks
        // to onClick below.
        ActionBarHelper.setActionbar(this, getResources().getString(R.string.user_home_car), this, getResources().getString(R.string.add_images));
        imageLoaderHelper = new ImageLoaderHelper(activity);
        setContentView(R.layout.car_photography_images);
        gridview = (GridView) findViewById(R.id.photography_gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Tapping a cell only toasts its position.
                Toast.makeText(CarImagesActivity.this, "" + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simple_actionbar_submit:
                Intent intent = new Intent(activity, PickOrTakeImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("isCar",true);
                intent.putExtras(bundle);
                // Request code 100 is the one onActivityResult checks.
                activity.startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its selection as a list of strings under "data", which is
                    // handed to the upload as is.
                    ArrayList<String> files = (ArrayList<String>) data.getSerializableExtra("data");
                    // Each entry of the response "urls" array becomes a PelnovelFile and is
                    // appended to the current files. The adapter is then given the list again.
                    UploadService uploadService = new UploadService(activity){
                        @Override
                        public void callback() {
                            try {
                                // Read after the upload finishes, from the response UploadService
                                // keeps.
                                JSONArray jsonArray = this.getResponseJson().getJSONArray("urls");
                                int l = jsonArray.length();
                                ArrayList<PelnovelFile> r = new ArrayList<PelnovelFile>();
                                for(int i=0;i<l;i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    Gson gson = new Gson();
                                    PelnovelFile tf = gson.fromJson(jo.toString(), PelnovelFile.class);
                                    r.add(tf);
                                }
                                // Nothing is appended until every entry parses. If an entry throws
                                // JSONException, the grid is left unchanged and only the stack
                                // trace is printed.
                                photography.getFiles().addAll(r);
                                adapter.setImages(photography.getFiles());
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    uploadService.uploadCarOrPhotography(files, photography,true);
                } else if (resultCode == 102) {
                    ArrayList<PelnovelFile> pelnovelFiles = (ArrayList<PelnovelFile>) data.getSerializableExtra("images");
                    photography.getFiles().clear();
                    photography.getFiles().addAll(pelnovelFiles);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    void loadingData() {
        // The user id is read from shared preferences once per load and captured by the task.
        final Map params = new HashMap();
        params.put("userId", SharedPreferencesHelper.readSharedPreferences(activity, "user_id"));
        new AsyncTask<Void, Void, Result>() {

            Dialog dialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The first load shows a blocking dialog and clears the flag. Later loads come
                // from the refresh gesture and show the swipe spinner instead.
                if (firstTimeLoad) {
                    dialog = ToastHelper.showLoadingDialog(activity);
                    firstTimeLoad = false;
                } else {
                    refreshLayout.setRefreshing(true);
                }
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // On any failure, including a server error, a new GuidePhotography is used so that
                // the adapter and grid are still built.
                if (result.isOK()) {
                    photography = (GuidePhotography) result.getResultObject();
                } else {
                    photography = new GuidePhotography();
                }
                // The adapter is rebuilt on every load and replaces the one a previous upload
                // appended to.
                adapter = new PhotographyImageAdapter(activity, photography.getFiles(), imageLoaderHelper);
                gridview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The dialog exists only on the first load, so on refreshes this check is false.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected Result doInBackground(Void... voids) {
                Result result = new Result();
                String access_token =   SharedPreferencesHelper.getAccessToken(activity);
                try {
                    // Runs on the task's background thread, using the stored access token.
                    JSONObject jsonObject = HttpUtil.request(Constants.GUIDE_CAR_PHOTOGRAPHY, "GET", params, access_token, "UTF-8");
                    Integer status = jsonObject.getInt("status");
                    String message = jsonObject.getString("message");
                    // "car" is parsed only when the status is OK, but status and message are
                    // copied in either case. A JSONException anywhere replaces the whole result
                    // with Result.serverError().
                    if (status == HttpUtil.SC_OK) {
                        Gson gson = new Gson();
                        JSONObject car = jsonObject.getJSONObject("car");
                        GuidePhotography p = gson.fromJson(car.toString(), GuidePhotography.class);
                        result.setResultObject(p);
                    }
                    result.setStatus(status);
                    result.setMessage(message);
                } catch (JSONException e) {
                    result = Result.serverError();
                }
                return result;
            }
        }.execute();
    }

    @Override
    public void setSwipeRefreshLayout() {
        // Called by BaseActivity before the first load, so the first refresh can already reach
        // this layout.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.car_images_swipe_container);
    }
}
