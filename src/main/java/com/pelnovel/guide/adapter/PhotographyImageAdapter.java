/*
 * Fills a grid with photos from a list of file records, loading each one by URL through the given
 * image loader. Tapping a photo opens the full-screen viewer with a copy of the list and the
 * tapped index, and the viewer's result goes back to the hosting activity.
 */
package com.pelnovel.guide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.ui.PhotographyImageDisplayActivity;
import com.pelnovel.guide.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片网格。点击图片打开图片浏览（请求码100，删除后以102返回新的列表）
 */
public class PhotographyImageAdapter extends BaseAdapter {

    Activity activity;
    List<PelnovelFile> images;
    ImageLoaderHelper imageLoaderHelper;

    public PhotographyImageAdapter(Activity activity, List<PelnovelFile> images, ImageLoaderHelper imageLoaderHelper) {
        this.activity = activity;
        this.images = images;
        this.imageLoaderHelper = imageLoaderHelper;
    }

    /**
     * Only swaps the reference; the grid redraws after notifyDataSetChanged is called.
     */
    public void setImages(List<PelnovelFile> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be shown before data arrives.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so the image and the click target below are set again on every
            // call, not only when the row is inflated.
            convertView = LayoutInflater.from(activity).inflate(R.layout.photography_image_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.photography_image_item_image);
        imageLoaderHelper.displayImage(images.get(position).getUrl(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PhotographyImageDisplayActivity.class);
                Bundle bundle = new Bundle();
                // Copied into an ArrayList because putSerializable needs a Serializable object;
                // the viewer gets the list as it was at the time of the tap.
                bundle.putSerializable("images", new ArrayList<PelnovelFile>(images));
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                // The result arrives in the activity's onActivityResult under request code 100.
                activity.startActivityForResult(intent, 100);
            }
        });
        return convertView;
    }
}
