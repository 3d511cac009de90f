/*
 * Shows a paged list of pushed activities with pull-to-refresh and load-more. The fragment owns
 * the page number and the activityList given to HomeActivityAdapter. Every load goes through the
 * adapter's loadData, which receives the refresh layout, footer text, progress bar and current
 * page, so fetching and filling the list happen in the adapter.
 */
package com.pelnovel.guide.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.HomeActivityAdapter;
import com.pelnovel.guide.ui.refresh.PullRefreshLayout;
import com.pelnovel.guide.ui.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityFragment extends Fragment {

    private Activity _activity;


    View _view;
    ListView _mList;
    TextView topTitle;

    HomeActivityAdapter mAdapter;
    /**
     * Created once in onCreate and shared with the adapter, which reads this same list.
     */
    List<com.pelnovel.guide.bean.Activity> activityList = new ArrayList<com.pelnovel.guide.bean.Activity>();

    private RefreshLayout swipeLayout;
    private TextView textMore;

    private ProgressBar progressBar;
    private View footerLayout;

    /**
     * Page to request next: a pull refresh resets it to 1, while both the footer tap and the
     * scroll load listener add 1 before loading, so page 1 followed by two load-mores requests
     * page 3.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this.getActivity();
        mAdapter = new HomeActivityAdapter(_activity, activityList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls; a reused view is first detached
        // from its old parent because a view can have only one parent, and initView with its first
        // load runs only on the first inflation.
        if (_view != null) {
            ViewGroup parent = (ViewGroup) _view.getParent();
            if (parent != null) {
                parent.removeView(_view);
            }
        } else {
            _view = inflater.inflate(R.layout.home_activity_fragmen, container, false);
            initView(inflater);
        }

        return _view;
    }

    private void initView(LayoutInflater inflater){
        _mList = (ListView) _view.findViewById(R.id.home_content_list);
        swipeLayout = (RefreshLayout) _view.findViewById(R.id.home_region_swipe_container);
        _mList.setAdapter(mAdapter);

        setRefreshListener();

        // The footer holds the tappable load-more text and its progress bar, both passed on every
        // loadData call.
        footerLayout = inflater.inflate(R.layout.load_more_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page ++;
                mAdapter.loadData(swipeLayout, textMore, progressBar, page);
            }
        });
        _mList.addFooterView(footerLayout);
        swipeLayout.setChildView(_mList);
        topTitle = (TextView) _view.findViewById(R.id.top_title);
        topTitle.setText("推送活动");

        // First load, with page still 1, once the list, footer and listeners are in place.
        mAdapter.loadData(swipeLayout, textMore, progressBar, page);
    }

    void setRefreshListener(){
        swipeLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the spinner on when the refresh was started without it already showing.
                if (!swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(true);
                }
                page = 1;
                mAdapter.loadData(swipeLayout,textMore,progressBar,page);
            }
        });
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                page++;
                mAdapter.loadData(swipeLayout,textMore,progressBar,page);
            }
        });
    }
}
