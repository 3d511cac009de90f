/*
 * Screen for editing the descriptions of a list of photography images passed in through the
 * intent. A paging view shows the images, and each page selection goes through the updateTitle
 * handler, which loads that image's description into the text field and keeps its id in fileId.
 * Saving posts the description for that id with the stored access token and updates the matching
 * entry in the local list on success. The whole list then goes back to the caller as the data
 * extra. Touch events are also passed to any listeners registered from outside.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.LoopViewPager;
import com.pelnovel.guide.adapter.MyLoopViewPager;
import com.pelnovel.guide.adapter.PhotographyImagePagerAdapter;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.listener.TouchEvent;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhotoDesActivity extends Activity implements View.OnClickListener {
    EditText description;
    ArrayList<PelnovelFile> images;
    int currentImagePosition;
    Activity activity = this;
    /**
     * Starting page, taken from the position extra; 0 when the extra is absent.
     */
    int index;
    /**
     * Id of the image whose description is in the text field; only updateTitle sets it, and submit
     * sends it.
     */
    Long fileId;

    /**
     * Each message's what is a list position. The description and id are read from images at that
     * position, so it must lie inside the list.
     */
    final Handler updateTitle = new Handler() {
        public void handleMessage(Message msg) {
            int position = msg.what;
            String des = images.get(position)
                    .getFileDesc();
            fileId = images.get(position).getId();
            description.setText(des);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photography_image_des_update);

        ActionBarHelper.setActionbar(activity, "编辑图片描述", this, "保存");
        ImageView actionbarImg = (ImageView) activity.findViewById(R.id.action_back_image);
        actionbarImg.setOnClickListener(this);
        // The caller must pass the list as a Serializable ArrayList of PelnovelFile under images;
        // the cast is unchecked.
        images = (ArrayList<PelnovelFile>) getIntent().getSerializableExtra("images");
        index = getIntent().getIntExtra("position", 0);

        currentImagePosition = index;

        description = (EditText) findViewById(R.id.phtography_image_description);
        description.setVisibility(View.VISIBLE);

        MyLoopViewPager loopPger = (MyLoopViewPager) findViewById(R.id.loop_view_pager);
        // updateUI posts index, the starting position, and not its position argument, so each call
        // loads the image the screen opened on.
        PhotographyImagePagerAdapter imagePagerAdapter = new PhotographyImagePagerAdapter(images) {
            @Override
            protected void updateUI(int position, Long id) {
                Message message = new Message();
                message.what = index;
                updateTitle.sendMessage(message);
            }
        };

        // Page changes go through the handler, so the field update runs from the main thread's
        // message queue after the pager's callback returns.
        loopPger.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Message message = new Message();
                message.what = position;
                updateTitle.sendMessage(message);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        loopPger.setAdapter(imagePagerAdapter);
        loopPger.setCurrentItem(index);
        imagePagerAdapter.notifyDataSetChanged();
    }

    void submit() {
        // An empty field shows a hint and sends nothing.
        if (description.length() <= 0) {
            ToastHelper.showShort(this, "请输入图片亮点描述");
        } else {
            final HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("description", description.getText());
            params.put("fileId", fileId);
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
                    // The reply's message is shown on success and on failure alike.
                    ToastHelper.showShort(activity, result.getMessage());
                    // The local list is updated and the screen closes only when the server saved the
                    // description. Otherwise the reply's message is shown and the screen stays.
                    if (result.isOK()) {
                        // Every entry with a matching id gets the new text, so entries that share
                        // an id stay the same.
                        for (int i = 0; i < images.size(); i++) {
                            if (images.get(i).getId().equals(fileId)) {
                                images.get(i).setFileDesc(description.getText().toString());
                            }
                        }
                        setBackAction();
                    }
                    // setBackAction only sets the result and calls finish before returning, so the
                    // dialog is dismissed in both branches.
                    dialog.dismiss();
                }

                @Override
                protected Result doInBackground(Void... voids) {
                    Result result = new Result();
                    // The stored access token goes with the request, which runs off the main
                    // thread.
                    String access_token = SharedPreferencesHelper.getAccessToken(activity);
                    JSONObject jsonObject;
                    try {
                        jsonObject = HttpUtil.request(Constants.GUIDE_PHOTOGRAPHY_IMAGE_DESC, "POST", params, access_token, "UTF-8");
                        Integer status = jsonObject.getInt("status");
                        String message = jsonObject.getString("message");
                        result.setStatus(status);
                        result.setMessage(message);
                    } catch (JSONException e) {
                        // A reply without an integer status or a message string is replaced by
                        // Result.serverError().
                        result = Result.serverError();
                    }
                    return result;
                }
            }.execute();
        }
    }

    private ArrayList<TouchEvent> onTouchListeners = new ArrayList<TouchEvent>();


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each registered listener sees every event before normal dispatch, whose result is
        // returned unchanged.
        for (TouchEvent listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerMainOnTouchListener(TouchEvent myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMainOnTouchListener(TouchEvent myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    @Override
    public void onBackPressed() {
        // Back also returns the list with RESULT_OK, so the caller gets the local list, including
        // any descriptions saved earlier, however the screen is closed.
        setBackAction();
    }

    void setBackAction() {
        // Reuses the launching intent, so the result still carries its original extras, images and
        // position, with data added.
        Intent data = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", images);
        data.putExtras(bundle);
        activity.setResult(activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back_image:
                setBackAction();
                break;
            case R.id.simple_actionbar_submit:
                submit();
                break;
            default:
                break;
        }
    }
}
