/*
 * Offers camera, gallery and cancel buttons, handing each job to another app through
 * startActivityForResult. onActivityResult turns the returned photo file or content URIs into file
 * paths and finishes with them. cameraPath links a camera launch to its result and survives
 * recreation through the saved state.
 */
package com.pelnovel.guide.ui.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.pelnovel.guide.R;
import com.pelnovel.guide.ui.ActionBarHelper;
import com.pelnovel.guide.util.ImageUtil;
import com.pelnovel.guide.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照或从相册选择图片（由系统相机、相册完成），最多 "extra_nums" 张，
 * 以 "data"（本地文件路径 ArrayList<String>）返回 RESULT_OK
 */
public class PickOrTakeImageActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_TAKE = 1;
    private static final int REQUEST_PICK = 2;

    Activity activity = this;
    int maxNums;
    /**
     * 拍照保存的文件路径
     */
    String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_or_take_image);
        ActionBarHelper.setActionbar(this, "选择图片", null, null);
        // Defaults to 9 without "extra_nums"; it caps gallery results, not the single camera
        // photo.
        maxNums = getIntent().getIntExtra("extra_nums", 9);
        if (savedInstanceState != null) {
            // Restored because the activity can be destroyed while the camera app is in front;
            // without it the photo's path would be lost.
            cameraPath = savedInstanceState.getString("cameraPath");
        }
        findViewById(R.id.pick_image_take).setOnClickListener(this);
        findViewById(R.id.pick_image_album).setOnClickListener(this);
        findViewById(R.id.pick_image_cancel).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.pick_image_take:
                // The photo goes to an images folder in the app cache under a millisecond
                // timestamp name; the result of mkdirs is ignored because the folder may already
                // exist.
                File dir = new File(getCacheDir(), "images");
                dir.mkdirs();
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                cameraPath = file.getAbsolutePath();
                // The authority must match a FileProvider configured for this path, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write the photo through the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                start(intent, REQUEST_TAKE);
                break;
            case R.id.pick_image_album:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Multiple selection is requested only when more than one image is allowed; the
                // picker may still return more, and the result loop trims them.
                if (maxNums > 1) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                start(intent, REQUEST_PICK);
                break;
            case R.id.pick_image_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void start(Intent intent, int requestCode) {
        // Without an app to handle the intent the launch throws, so a toast is shown and the
        // screen stays open.
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showShort(activity, "没有可用的应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns silently, keeping this screen open for another try.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        if (requestCode == REQUEST_TAKE) {
            // The camera can report OK without writing the file, so the path is kept only if the
            // file exists.
            if (cameraPath != null && new File(cameraPath).exists()) {
                paths.add(cameraPath);
            }
        } else if (requestCode == REQUEST_PICK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Stops once maxNums paths are collected, and unresolved URIs don't count: with
                // maxNums 3 and five items where item 2 resolves to null, items 1, 3 and 4 are
                // kept.
                for (int i = 0; i < clipData.getItemCount() && paths.size() < maxNums; i++) {
                    addPath(paths, clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addPath(paths, data.getData());
            }
        }
        // With nothing usable a toast is shown and the screen stays open, so the caller never
        // receives an empty list.
        if (paths.isEmpty()) {
            ToastHelper.showShort(activity, "获取图片失败");
            return;
        }
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", paths);
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        // May be null for a URI that cannot be mapped to a file; such URIs are skipped.
        String path = ImageUtil.getRealFilePath(activity, uri);
        if (path != null) {
            paths.add(path);
        }
    }
}
