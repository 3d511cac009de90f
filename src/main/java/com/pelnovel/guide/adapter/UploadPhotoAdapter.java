/*
 * Shows a grid of photo cells where each entry's type picks how the cell looks. An add entry shows
 * an add button. An image entry shows the photo with delete and describe buttons. Each cell gets
 * its own UploadPhotoAdapterListener, bound to the row position and the shared photos list, which
 * handles the clicks and may remove entries. setPhotos refreshes the data and puts one add entry
 * at the end.
 */
package com.pelnovel.guide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.util.ImageLoaderHelper;

import java.util.ArrayList;

public class UploadPhotoAdapter extends BaseAdapter {

    Activity activity;
    public static  final  int TYPE_ADD=1;
    public static  final int TYPE_IMAGE=2;

    int currentType;

    /**
     * The listeners share this list object. setPhotos changes its contents but never replaces it,
     * so the listeners keep seeing the current data.
     */
    ArrayList<PelnovelFile> photos=new ArrayList<>();
    ImageLoaderHelper imageLoaderHelper;

    public UploadPhotoAdapter(Activity activity,ArrayList<PelnovelFile> photos) {
        this.activity = activity;
        this.photos=photos;
        imageLoaderHelper=new ImageLoaderHelper(activity);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Types other than TYPE_ADD and TYPE_IMAGE map to 0, which leaves a plain cell with no
        // image and no listener.
        return photos.get(position).getType()==TYPE_ADD?TYPE_ADD:photos.get(position).getType()==TYPE_IMAGE?TYPE_IMAGE:0;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentType=getItemViewType(position);
        // The listener is bound to this position, so it stays correct only until the list changes
        // and the views are rebuilt.
        UploadPhotoAdapterListener listener=new UploadPhotoAdapterListener(activity,position,photos,this);

        View view= LayoutInflater.from(activity).inflate(R.layout.upload_photo_adapter,parent,false);
        ImageView imageView=(ImageView) view.findViewById(R.id.upload_photo_image);

        ImageView imageView_delete=(ImageView) view.findViewById(R.id.upload_photo_delete);
        ImageView imageView_desc=(ImageView) view.findViewById(R.id.upload_photo_desc);
        // Only the image view gets a click handler for the add cell. Its delete and describe
        // buttons stay at the layout's visibility.
        if (currentType==TYPE_ADD){
            imageView.setImageResource(R.mipmap.icon_add_image);
            imageView.setBackgroundResource(R.drawable.splash_btn_bg_selector);
            imageView.setOnClickListener(listener);

        }else if (currentType==TYPE_IMAGE){
            // The delete and describe buttons are shown and wired only for real images.
            imageView_delete.setVisibility(View.VISIBLE);
            imageView_desc.setVisibility(View.VISIBLE);
            imageView_delete.setOnClickListener(listener);
            imageView_desc.setOnClickListener(listener);
            //加载图片
            imageLoaderHelper.displayImage(photos.get(position).getUrl(),imageView);
        }

        return view;
    }



    /**
     * Appends the add entry to the caller's list and then copies it into this list, so the add
     * entry always ends up last. The argument must not be this adapter's own list, because the
     * clear would empty it before the copy.
     */
    public void setPhotos(ArrayList<PelnovelFile> photos) {
        PelnovelFile pelnovelFile=new PelnovelFile(TYPE_ADD,null);
        photos.add(pelnovelFile);
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

}
