/*
 * Backs a list view with one row per GuidePhotography, built by getView from the
 * user_photography_list_item layout. Each row shows the group's name, the image of its first file
 * loaded from that file's URL (or a default drawable when the group has no files), and its file
 * count followed by a counter suffix. Tapping a row opens GuideApplyPicUploadActivity with a title
 * built from the group's name, its description, a type of 0 and the group's id. The list is held
 * by reference, so changes the caller makes to it show once the adapter is told its data changed.
 */
package com.pelnovel.guide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.GuidePhotography;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.ui.GuideApplyPicUploadActivity;
import com.pelnovel.guide.util.ImageLoaderHelper;

import java.util.List;

public class UserPhotographyListAdapter extends BaseAdapter {

    /**
     * The Activity is the context for inflating rows and creating the image loader, and it starts
     * the upload screen.
     */
    Activity activity;

    List<GuidePhotography> photographies;

    public UserPhotographyListAdapter(Activity activity, List<GuidePhotography> photographies) {
        this.activity = activity;
        this.photographies = photographies;
    }

    @Override
    public int getCount() {
        return this.photographies.size();
    }

    @Override
    public Object getItem(int position) {
        return this.photographies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the
        // photography's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GuidePhotography photography = photographies.get(position);

        // A new row is inflated on each call; passing parent with attachToRoot false gives the row
        // the parent's layout params without adding it to the parent.
        convertView = LayoutInflater.from(activity).inflate(R.layout.user_photography_list_item, parent, false);

        FrameLayout item = (FrameLayout) convertView.findViewById(R.id.user_photography_item);

        ImageView photographyImage = (ImageView) convertView.findViewById(R.id.user_photography_first_image);

        TextView photographyName = (TextView) convertView.findViewById(R.id.user_photography_name);

        TextView photographyCount = (TextView) convertView.findViewById(R.id.user_photography_count);

        photographyName.setText(photography.getName());

        // A null or empty file list falls through to the default image and a zero count.
        if (photography.getFiles()!=null && photography.getFiles().size()>0) {

            // Get http image loader.
            ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(activity);

            // The first file stands in as the cover image for the whole group.
            PelnovelFile photographyImageFile = photography.getFiles().get(0);

            imageLoaderHelper.displayImage(photographyImageFile.getUrl(), photographyImage);

            // The text is the file count plus the counter suffix, so a group with 3 files shows
            // "3" followed by the suffix.
            photographyCount.setText(photography.getFiles().size()+"张");

        } else {
            photographyImage.setImageDrawable(convertView.getResources().getDrawable(
                    R.mipmap.loading_default_bg));

            photographyCount.setText("0张");
        }

        // The listener captures this row's final photography, so each row opens the upload screen
        // for its own group.
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = "上传"+photography.getName()+"的照片";
                String des = photography.getDescription();
                // The upload screen always receives type 0 from this list.
                int type = 0;

                Intent intent = new Intent(activity, GuideApplyPicUploadActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("des", des);
                intent.putExtra("type", type);
                intent.putExtra("photographyId", photography.getId());
                activity.startActivity(intent);
            }

        });

        return convertView;
    }

}
