/*
 * Wraps the Universal Image Loader singleton with one set of display options for loading images
 * into ImageViews. The constructor initialises the shared loader with the default configuration
 * and creates a display listener, and displayImage passes each request through with those options,
 * showing the same placeholder while loading, for empty URIs and on failure, and caching in memory
 * and on disk.
 */
package com.pelnovel.guide.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelnovel.guide.R;
import com.pelnovel.guide.listener.ImageDisplayListener;

public class ImageLoaderHelper {

    private ImageLoader imageLoader;
    private Context mContext;
    private ImageLoadingListener animateFirstListener;

    public ImageLoaderHelper(Context context) {
        this.mContext = context;
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        this.animateFirstListener = new ImageDisplayListener();
    }

    /**
     * Shared by getUserIconOptions and displayImage, so changing it changes both.
     */
    public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.loading_default_bg)
            .showImageForEmptyUri(R.mipmap.loading_default_bg)
            .showImageOnFail(R.mipmap.loading_default_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public DisplayImageOptions getUserIconOptions() {
        return displayImageOptions;
    }

    public void displayImage(String imageUrl, ImageView imageView) {
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions, animateFirstListener);
    }

}
