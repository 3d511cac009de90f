/*
 * Handles clicks inside one photo cell, using the position and list it was built with. A click on
 * the add image opens the picker for one image. A click on delete asks for confirmation, deletes
 * the image through GuideService and removes the entry once the result is OK. A click on describe
 * opens the description screen with the image entries and this position. The picker and
 * description screens return their results to the hosting activity's onActivityResult under
 * request codes 100 and 101.
 */
package com.pelnovel.guide.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Guide;
import com.pelnovel.guide.bean.Result;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.service.GuideService;
import com.pelnovel.guide.ui.UpdatePhotoDesActivity;
import com.pelnovel.guide.ui.photo.PickOrTakeImageActivity;

import java.util.ArrayList;

class UploadPhotoAdapterListener implements View.OnClickListener {
    Activity activity;
    /**
     * The index at the time the row was built. It is also used to remove the entry after a delete.
     */
    int position;
    ArrayList<PelnovelFile> photos;
    UploadPhotoAdapter adapter;


    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload_photo_image:
                //开启选择图片
                Intent intent=new Intent(activity, PickOrTakeImageActivity.class);
                // Asks the picker for at most one image.
                intent.putExtra("extra_nums", 1);
                activity.startActivityForResult(intent,100);
                break;
            case R.id.upload_photo_delete:
                //删除
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setMessage("确认删除?");
                builder.setTitle("删除图片");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the success callback acts. The pre-execute and failure callbacks
                        // are empty, so a failed delete leaves the list unchanged and shows
                        // nothing.
                        GuideService guideService=new GuideService() {
                            @Override
                            public void preExecute() {

                            }

                            @Override
                            public void notifyChangeForSuccess(Guide guide, Result result) {
                                // The entry is removed only when the server reports OK, and the
                                // shared list and grid then update together.
                                if (result.isOK()){
                                    photos.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void notifyChangeForFail(Guide object) {

                            }
                        };
                        // The image id is read when the user confirms, from whatever entry is then
                        // at this position.
                        guideService.deleteGuideImage(photos.get(position).getId(),activity);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and changes no data.
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog=builder.create();
                alertDialog.show();
                break;
            case R.id.upload_photo_desc:
                //描述
                ArrayList<PelnovelFile> ps=new ArrayList<PelnovelFile>();
                // Only TYPE_IMAGE entries are sent, so the add entry is left out.
                // position still counts in the full list. It matches ps only while the add entry
                // comes after all images, as setPhotos arranges.
                for(PelnovelFile file:photos){
                    if(file.getType()==UploadPhotoAdapter.TYPE_IMAGE) {
                        ps.add(file);
                    }
                }
                Intent descIntent=new Intent(activity, UpdatePhotoDesActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("images", ps);
                // The position goes in as its own extra, next to the filtered image list in the
                // bundle.
                descIntent.putExtra("position", position);
                descIntent.putExtras(bundle);
                // Request code 101 lets the activity tell a returned description apart from a
                // picked image, which uses 100.
                activity.startActivityForResult(descIntent, 101);
                break;
            default:break;
        }
    }

    //构造方法
    public UploadPhotoAdapterListener(Activity activity, int position, ArrayList<PelnovelFile> photos, UploadPhotoAdapter adapter) {
        this.activity = activity;
        this.position = position;
        this.photos = photos;
        this.adapter=adapter;
    }



}
