/*
 * Lets the user replace their avatar. The portrait URL passed in the "portrait" extra is shown
 * first, the menu's select action opens an image picker, the picked image is cropped to a square,
 * and the action bar's submit button uploads the cropped file. These steps are chained through
 * onActivityResult: a pick result starts the crop, a crop result stores portraitUri, and
 * uploadAvatar reads that URI. A successful upload returns the new image name to the caller and
 * closes the screen.
 */
package com.pelnovel.guide.ui.avatar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.pelnovel.guide.R;
import com.pelnovel.guide.service.UploadService;
import com.pelnovel.guide.ui.ActionBarHelper;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.ImageLoaderHelper;
import com.pelnovel.guide.util.ImageUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class AvatarActivity extends Activity implements View.OnClickListener{
    private String TAG = "AvatarActivity";
    Activity activity = this;
    private ImageView resultView;
    /**
     * Set only by a successful crop in handleCrop; uploadAvatar builds the upload file path from
     * it.
     */
    Uri portraitUri;
    String access_token;
    String portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);

        // Passing this activity as the listener sends clicks on the action bar's submit button to
        // onClick.
        ActionBarHelper.setActionbar(this, "我的头像", this, "使用");

        resultView = (ImageView) findViewById(R.id.result_image);

        portrait = getIntent().getStringExtra("portrait");

        access_token = SharedPreferencesHelper.getAccessToken(getApplicationContext());

        ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(activity);
        imageLoaderHelper.displayImage(portrait, resultView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_avatar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            // Clears the preview so the old portrait is not shown while a new image is being
            // picked.
            resultView.setImageDrawable(null);
            Crop.pickImage(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same file in the cache directory, replacing the previous crop.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            portraitUri = Crop.getOutput(result);
            resultView.setImageURI(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On a crop error the preview stays as it was and portraitUri keeps whatever value it
            // already had.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.simple_actionbar_submit){
            uploadAvatar();
        }
    }

    private void uploadAvatar(){
        UploadService uploadService = new UploadService(activity) {
            @Override
            public void callback() {
                try {
                    // Runs after the upload finishes. The response must contain "pelnovelImage".
                    // On a JSONException the activity stays open and sets no result.
                    String pelnovelImage = getResponseJson().getString("pelnovelImage");
                    // The launching intent is reused as the result, so its original extras such as
                    // "portrait" go back along with "pelnovelImage".
                    Intent data = AvatarActivity.this.activity.getIntent();
                    data.putExtra("pelnovelImage",pelnovelImage);
                    AvatarActivity.this.activity.setResult(RESULT_OK, data);
                    AvatarActivity.this.activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ArrayList<String> files = new ArrayList<String>();
        // Uploads one file, the local path resolved from the cropped image's URI.
        files.add(ImageUtil.getRealFilePath(activity,portraitUri));
        uploadService.uploadGuideImage(files, Constants.UPDATE_GUIDE_AVATARIMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A pick with any code other than RESULT_OK is ignored, while crop results are passed on
        // whatever their code, since handleCrop covers both success and error.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }
}
