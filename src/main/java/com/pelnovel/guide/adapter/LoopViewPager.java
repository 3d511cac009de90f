/*
 * Lets a pager with two or more pages be swiped endlessly in both directions. setAdapter wraps the
 * given adapter in LoopAdapter, which puts a copy of the last page before the first and a copy of
 * the first after the last. The internal listener maps every position back to the real one before
 * calling the outer listener, and once scrolling stops on a copy it jumps without animation to the
 * matching real page. With zero or one page, no copies are added.
 */
package com.pelnovel.guide.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环的ViewPager：在首尾各加一页假页面，滑到假页面后跳到对应的真页面。
 * OnPageChangeListener 和 setCurrentItem 使用真实位置。
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;
    private OnPageChangeListener outerListener;
    /**
     * Last real position reported; -1 lets the first selection through. It drops the repeat
     * selection fired by the silent jump from a copy to its real page.
     */
    private int lastRealPosition = -1;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (outerListener != null && loopAdapter != null) {
                    outerListener.onPageScrolled(loopAdapter.toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int realPosition = loopAdapter.toRealPosition(position);
                // With 3 real pages, swiping from wrapped 3 to 4 reports real 0; the jump from 4
                // to 1 then selects real 0 again and is skipped here.
                if (realPosition != lastRealPosition) {
                    lastRealPosition = realPosition;
                    if (outerListener != null) {
                        outerListener.onPageSelected(realPosition);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumps only when idle, after the swipe onto the copy has finished. With 3 real
                // pages the wrapped count is 5: idle at 0 moves to 3 and idle at 4 moves to 1,
                // each showing the same real page.
                if (state == SCROLL_STATE_IDLE && loopAdapter != null && loopAdapter.loops()) {
                    int item = getCurrentItem();
                    if (item == 0) {
                        LoopViewPager.super.setCurrentItem(loopAdapter.getCount() - 2, false);
                    } else if (item == loopAdapter.getCount() - 1) {
                        LoopViewPager.super.setCurrentItem(1, false);
                    }
                }
                if (outerListener != null) {
                    outerListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new LoopAdapter(adapter);
        lastRealPosition = -1;
        super.setAdapter(loopAdapter);
        // Opens on wrapped 1, the first real page, instead of the leading copy.
        if (loopAdapter.loops()) {
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        outerListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        // Takes a real index and, when looping, shifts it past the leading copy, so real 0 becomes
        // wrapped 1.
        super.setCurrentItem(loopAdapter.loops() ? item + 1 : item);
    }

    /**
     * 包装真实的adapter，页数多于一页时首尾各多一页
     */
    private static class LoopAdapter extends PagerAdapter {

        private PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        boolean loops() {
            return adapter.getCount() > 1;
        }

        int toRealPosition(int position) {
            if (!loops()) {
                return position;
            }
            int realCount = adapter.getCount();
            // With realCount 3, position 0 gives 2, positions 1 to 3 give 0 to 2, and 4 gives 0;
            // adding realCount first keeps position 0 from going negative.
            return (position - 1 + realCount) % realCount;
        }

        @Override
        public int getCount() {
            return loops() ? adapter.getCount() + 2 : adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }
    }
}
