/*
 * Adds no behaviour of its own; it only passes the layout constructor through to LoopViewPager.
 */
package com.pelnovel.guide.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片浏览用的循环ViewPager
 */
public class MyLoopViewPager extends LoopViewPager {

    public MyLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
