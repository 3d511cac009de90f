/*
 * Shows the user's orders in four swipeable tabs. On the first onCreateView it starts getOrders,
 * then inflates the layout, builds the pager with TabPageIndicatorAdapter and wires the four tab
 * headers. getOrders fetches the orders in the background into orderList; when it finishes, the
 * pager returns to page 0 and the adapter rebuilds every page, each a UserOrderFragment given the
 * whole list and its page index. Tab headers and pager pages are in different orders, so onClick
 * and onPageSelected hold one mapping that must change together.
 */
package com.pelnovel.guide.ui.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Order;
import com.pelnovel.guide.ui.HomeActivity;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;
import com.pelnovel.guide.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener {

    private static final String[] TITLE = new String[] { "已取消", "未支付", "已支付", "已完成"};
    View _view;
    private HomeActivity _activity;

    TextView topTitle;

    RelativeLayout tabOne;
    RelativeLayout tabTwo;
    RelativeLayout tabThree;
    RelativeLayout tabFour;
    ViewPager pager;
    View tabOneBottom;
    View tabTwoBottom;
    View tabThreeBottom;
    View tabFourBottom;
    /**
     * Shared by the background task and the pager adapter; cleared at the start of each fetch,
     * then filled in doInBackground.
     */
    ArrayList<Order> orderList = new ArrayList<Order>();
    FragmentStatePagerAdapter adapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = (HomeActivity) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view cached from an earlier call is detached from its old parent and returned as is,
        // so the order fetch and view setup happen only on the first call.
        if (_view != null) {
            ViewGroup parent = (ViewGroup) _view.getParent();
            if (parent != null) {
                parent.removeView(_view);
            }
        } else {
            // Started before pager and adapter are assigned; onPostExecute is posted to the main
            // thread and cannot run until this method has returned, by which time both fields are
            // set.
            getOrders();
            _view = inflater.inflate(R.layout.fragment_order, container, false);

            /*****pager******/
            adapter = new TabPageIndicatorAdapter(getChildFragmentManager());

            pager = (ViewPager) _view.findViewById(R.id.user_order_pager);
            pager.setAdapter(adapter);

            topTitle = (TextView) _view.findViewById(R.id.top_title);
            topTitle.setText("订单");

            tabOne = (RelativeLayout) _view.findViewById(R.id.user_order_list_tab_one);
            tabTwo = (RelativeLayout) _view.findViewById(R.id.user_order_list_tab_two);
            tabThree = (RelativeLayout) _view.findViewById(R.id.user_order_list_tab_three);
            tabFour = (RelativeLayout) _view.findViewById(R.id.user_order_list_tab_four);
            tabOneBottom = _view.findViewById(R.id.user_order_list_tab_one_bottom);
            tabTwoBottom = _view.findViewById(R.id.user_order_list_tab_two_bottom);
            tabThreeBottom = _view.findViewById(R.id.user_order_list_tab_three_bottom);
            tabFourBottom = _view.findViewById(R.id.user_order_list_tab_four_bottom);

            tabOne.setOnClickListener(this);
            tabTwo.setOnClickListener(this);
            tabThree.setOnClickListener(this);
            tabFour.setOnClickListener(this);


            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Page 3 underlines the first tab, and pages 0, 1 and 2 underline tabs two,
                    // three and four, mirroring onClick; a change to one mapping needs the same
                    // change in the other.
                    if (i == 3) {
                        tabOneBottom.setVisibility(View.VISIBLE);
                        tabTwoBottom.setVisibility(View.GONE);
                        tabThreeBottom.setVisibility(View.GONE);
                        tabFourBottom.setVisibility(View.GONE);
                    } else if (i == 0) {
                        tabOneBottom.setVisibility(View.GONE);
                        tabTwoBottom.setVisibility(View.VISIBLE);
                        tabThreeBottom.setVisibility(View.GONE);
                        tabFourBottom.setVisibility(View.GONE);
                    } else if (i == 1) {
                        tabOneBottom.setVisibility(View.GONE);
                        tabTwoBottom.setVisibility(View.GONE);
                        tabThreeBottom.setVisibility(View.VISIBLE);
                        tabFourBottom.setVisibility(View.GONE);
                    } else if (i == 2) {
                        tabOneBottom.setVisibility(View.GONE);
                        tabTwoBottom.setVisibility(View.GONE);
                        tabThreeBottom.setVisibility(View.GONE);
                        tabFourBottom.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        }

        return _view;
    }

    private void getOrders(){
        orderList.clear();
        new AsyncTask<Void, Void, Boolean>(){
            Dialog dialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ToastHelper.showLoadingDialog(_activity);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Runs whatever the fetch returned; after a failure orderList holds no orders, or
                // only those parsed before a JSONException, and the pages are rebuilt from that.
                pager.setCurrentItem(0);
                // Rebuilds all pages because getItemPosition reports every page as gone.
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                JSONObject jsonObject;
                try {
                    String access_token = SharedPreferencesHelper.getAccessToken(getContext());
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    jsonObject = HttpUtil.request(Constants.USER_ORDER_LIST, "GET", params, access_token, "UTF-8");

                    // getString returns the status as text whether the server sends a number or a
                    // string, so both 200 and "200" pass the check.
                    String status = jsonObject.getString("status");
                    if(status != null && status.equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("orders");
                        int l = jsonArray.length();
                        for(int i=0; i<l; i++) {
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            Gson gson = new Gson();
                            Order order = gson.fromJson(jo.toString(), Order.class);
                            orderList.add(order);
                        }
                        // Any other status, or a JSONException, falls through and returns false.
                        return true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }
        }.execute();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_order_list_tab_one:
                // The first tab header shows pager page 3; the other headers show pages 0, 1 and 2
                // in order.
                pager.setCurrentItem(3);
                break;
            case R.id.user_order_list_tab_two:
                pager.setCurrentItem(0);
                break;
            case R.id.user_order_list_tab_three:
                pager.setCurrentItem(1);
                break;
            case R.id.user_order_list_tab_four:
                pager.setCurrentItem(2);
                break;
        }
    }

    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // A new page is built on each call, taking the list contents current at that moment;
            // "arg" is the pager position 0 to 3, so with the header mapping "arg" 3 is the page
            // behind the first tab.
            Fragment newFragment = new UserOrderFragment();
            Bundle b = new Bundle();
            b.putSerializable("orders", orderList);
            b.putInt("arg", position);
            newFragment.setArguments(b);

            return newFragment;
        }



        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged drop and re-create all four
            // pages, which is how newly loaded orders reach them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
        @Override
        public int getCount() {
            // Four pages, matching the four tab headers.
            return 4;
        }
    }
}
