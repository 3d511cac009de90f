/*
 * Adds load-more to pull-down refresh. setChildView makes the layout the list's scroll listener.
 * Each qualifying scroll callback then checks whether the last row is visible and, if so, calls
 * OnLoadListener.onLoad. An ongoing load, an ongoing refresh, an empty list or a missing listener
 * each block the call, and the caller must clear the flag with setLoading(false) when its load
 * ends.
 */
package com.pelnovel.guide.ui.refresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，列表滑动到底部时加载更多
 */
public class RefreshLayout extends PullRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * Set true just before onLoad runs and reset only through setLoading, so while it stays true
     * no further load fires.
     */
    private boolean isLoading = false;
    private int scrollState = SCROLL_STATE_IDLE;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要监听滑动的列表
     */
    public void setChildView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(this);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mListView != null) {
            // Direction -1 asks whether the list can still scroll up, so a pull-down starts a
            // refresh only once the list is at its top.
            return ViewCompat.canScrollVertically(mListView, -1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            loadIfAtBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // only scrolls made by the user, not the list's own layout passes
        if (scrollState != SCROLL_STATE_IDLE) {
            loadIfAtBottom();
        }
    }

    private void loadIfAtBottom() {
        // mListView is set here, because scroll callbacks arrive only after setChildView has
        // registered it.
        if (mOnLoadListener != null && !isLoading && !isRefreshing() && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
