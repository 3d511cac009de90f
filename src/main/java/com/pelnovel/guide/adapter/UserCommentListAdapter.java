/*
 * Shows user comments as rows with the author's name, the comment day, the text and a rating of up
 * to five icons. The rating total picks how many icons are selected and which label is shown. Rows
 * are rebuilt from scratch on every call, so unselected icons always keep the layout's default
 * image.
 */
package com.pelnovel.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Comment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UserCommentListAdapter extends BaseAdapter {

    /**
     * Rating labels: totals 1 and 2 both use "差" (bad), 3 "一般" (fair), 4 "好" (good), 5 "很好" (very
     * good).
     */
    private String bad = "差";
    private String normal = "一般";
    private String good = "好";
    private String veryGood = "很好";

    Context mContext;
    List<Comment> comments;

    public UserCommentListAdapter(Context context, List<Comment> comments) {
        this.mContext = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the day is shown, for example 2021-03-05, with no time of day.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Comment comment = this.comments.get(position);
        // A fresh inflate per row means icons not set below keep the layout's unselected image, so
        // no stars carry over from another comment.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_comments_list_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.user_comments_list_name);
        TextView date = (TextView) view.findViewById(R.id.user_comments_list_date);

        ImageView oilOne = (ImageView) view.findViewById(R.id.user_comments_oil_one);
        ImageView oilTwo = (ImageView) view.findViewById(R.id.user_comments_oil_two);
        ImageView oilThree = (ImageView) view.findViewById(R.id.user_comments_oil_three);
        ImageView oilFour = (ImageView) view.findViewById(R.id.user_comments_oil_four);
        ImageView oilFive = (ImageView) view.findViewById(R.id.user_comments_oil_five);
        TextView oilText = (TextView) view.findViewById(R.id.user_comments_oil_text);

        TextView content = (TextView) view.findViewById(R.id.user_comments_content);

        // A total of n selects the first n icons, filling from the left. For example, 3 selects
        // one, two and three and sets "一般". A total outside 1 to 5 selects nothing and leaves the
        // label text unset.
        if(comment.getTotal()==1){
            oilOne.setImageResource(R.mipmap.tiger_oil_select);
            oilText.setText(bad);
        }else if(comment.getTotal()==2){
            oilOne.setImageResource(R.mipmap.tiger_oil_select);
            oilTwo.setImageResource(R.mipmap.tiger_oil_select);
            oilText.setText(bad);
        }else if(comment.getTotal() ==3){
            oilOne.setImageResource(R.mipmap.tiger_oil_select);
            oilTwo.setImageResource(R.mipmap.tiger_oil_select);
            oilThree.setImageResource(R.mipmap.tiger_oil_select);
            oilText.setText(normal);
        }else if(comment.getTotal() ==4){
            oilOne.setImageResource(R.mipmap.tiger_oil_select);
            oilTwo.setImageResource(R.mipmap.tiger_oil_select);
            oilThree.setImageResource(R.mipmap.tiger_oil_select);
            oilFour.setImageResource(R.mipmap.tiger_oil_select);
            oilText.setText(good);
        }else if(comment.getTotal() ==5){
            oilOne.setImageResource(R.mipmap.tiger_oil_select);
            oilTwo.setImageResource(R.mipmap.tiger_oil_select);
            oilThree.setImageResource(R.mipmap.tiger_oil_select);
            oilFour.setImageResource(R.mipmap.tiger_oil_select);
            oilFive.setImageResource(R.mipmap.tiger_oil_select);
            oilText.setText(veryGood);
        }


        content.setText(comment.getComment());

        name.setText(comment.getNickName());
        // A null comment time shows an empty date. Otherwise the value is read as milliseconds
        // since the epoch.
        date.setText(comment.getCommentTime() == null ? "" : sf.format(new Date(comment.getCommentTime())));

        return view;
    }
}
