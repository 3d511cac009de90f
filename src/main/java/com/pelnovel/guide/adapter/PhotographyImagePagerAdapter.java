/*
 * Shows one full-size image per page, creating a plain ImageView for each position and loading it
 * by URL. ViewPager calls setPrimaryItem each time it lays out; this adapter turns those calls
 * into one updateUI call per change of visible page, which subclasses override.
 */
package com.pelnovel.guide.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * 图片浏览adapter，每页显示一张图片；显示的页面变化时（包括第一页）调用 updateUI
 */
public class PhotographyImagePagerAdapter extends PagerAdapter {

    ArrayList<PelnovelFile> images;
    ImageLoaderHelper imageLoaderHelper;
    /**
     * -1 matches no page, so the first setPrimaryItem call triggers updateUI.
     */
    int shownPosition = -1;

    public PhotographyImagePagerAdapter(ArrayList<PelnovelFile> images) {
        // 拷贝列表：删除图片的页面在关闭前改动它自己的列表，页数须保持不变
        this.images = new ArrayList<PelnovelFile>(images);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Created lazily because the constructor has no Context; the first page's container
        // supplies it.
        if (imageLoaderHelper == null) {
            imageLoaderHelper = new ImageLoaderHelper(container.getContext());
        }
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLoaderHelper.displayImage(images.get(position).getUrl(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem repeats for the same page on every layout pass; this guard keeps updateUI
        // to once per change.
        if (position != shownPosition) {
            shownPosition = position;
            // The id may be null, since PelnovelFile keeps it as a Long that its constructors
            // leave unset.
            updateUI(position, images.get(position).getId());
        }
    }

    /**
     * 显示的图片变化时调用，子类更新标题、描述等
     */
    protected void updateUI(int position, Long imageId) {
    }
}
