/*
 * Shows one tab of a user's order list: the fragment receives a tab index and the full order list
 * as arguments, filters the orders into that tab's status group and shows them in a ListView, or
 * an empty-state panel when none match. Pulling the refresh layout empties the list, reloads all
 * orders from the server on a background thread and reruns the same filter on the main thread.
 * orderList is the state shared between the filter in initData and the fetch in getOrders.
 */
package com.pelnovel.guide.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.adapter.UserOrderListAdapter;
import com.pelnovel.guide.bean.Order;
import com.pelnovel.guide.ui.refresh.PullRefreshLayout;
import com.pelnovel.guide.ui.refresh.RefreshLayout;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderFragment extends Fragment {

    Context mContext;
    /**
     * Tab index taken from the "arg" argument; it selects the filter in initData, which handles 0
     * to 3.
     */
    int position;

    View _view;

    RefreshLayout refreshLayout;
    View view;
    LinearLayout noData;
    ListView orderListView;
    UserOrderListAdapter userOrderListAdapter;
    /**
     * Full, unfiltered order list; each tab's adapter gets a separate filtered list, not this one.
     */
    ArrayList<Order> orderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_view != null) {
            ViewGroup p = (ViewGroup) _view.getParent();
            if (p != null) {
                p.removeView(_view);
            }
            return _view;
        }else {
            view = inflater.inflate(R.layout.user_order_list_fragment, container, false);
            mContext = view.getContext();

            // Arguments are required here: the fragment expects an int "arg" and a Serializable
            // "orders" list supplied by whoever creates it.
            Bundle mBundle = getArguments();
            Integer arg = mBundle.getInt("arg");
            orderList = (ArrayList<Order>)mBundle.getSerializable("orders");

            position = arg;

            bindViews();
            initData();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindViews() {
        orderListView = (ListView)view.findViewById(R.id.user_order_list);
        noData = (LinearLayout)view.findViewById(R.id.user_order_list_no_data);

        refreshLayout = (RefreshLayout)view.findViewById(R.id.order_swipe_container);
        // The refresh layout is told which child scrolls, then the pull listener is attached; both
        // steps need the views found just above.
        refreshLayout.setChildView(orderListView);
        setRefreshLayout();
    }

    /**
     * Rebuilds the visible list from orderList for the current tab and shows the empty-state panel
     * when nothing matches.
     */
    private void initData() {

        ArrayList<Order> orders = new ArrayList<>();
        // Orders whose needed flags are null are skipped, so an order can belong to no tab: e.g.
        // cancel=false, paid=true, finish=null fails the unpaid test of case 0 and the null checks
        // of cases 1 and 2, and case 3 needs cancel=true. A position outside 0 to 3 leaves the
        // list empty and shows the empty-state panel.
        switch (position) {
            case 0:
                // 未支付
                for (Order order : orderList) {
                    if (order.getCancel() != null && order.getPaid() != null) {
                        if (!order.getCancel() && !order.getPaid()) {
                            orders.add(order);
                        }
                    }
                }
                break;
            case 1:
                // 待确认
                for (Order order : orderList) {
                    if (order.getCancel() != null && order.getPaid() != null && order.getFinish() != null) {
                        if (!order.getCancel() && order.getPaid() && !order.getFinish()) {
                            orders.add(order);
                        }
                    }
                }
                break;
            case 2:
                // 已完成
                for (Order order : orderList) {
                    if (order.getCancel() != null && order.getPaid() != null && order.getFinish() != null) {
                        if (!order.getCancel() && order.getPaid() && order.getFinish()) {
                            orders.add(order);
                        }
                    }
                }
                break;
            case 3:
                // 已取消
                for (Order order : orderList) {
                    if (order.getCancel() != null) {
                        if (order.getCancel()) {
                            orders.add(order);
                        }
                    }
                }
                break;
        }

        // A new adapter is created on each call, so the rows always reflect the latest filter
        // result.
        userOrderListAdapter = new UserOrderListAdapter(getActivity(),orders);
        orderListView.setAdapter(userOrderListAdapter);

        if (orders.size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }

        userOrderListAdapter.notifyDataSetChanged();

    }

    /**
     * Reloads every order; orderList is emptied here on the main thread before the task starts,
     * but the visible rows stay until initData runs again because the adapter holds its own
     * filtered list.
     */
    private void getOrders() {

        orderList.clear();
        new AsyncTask<Void,Void,Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            // Runs on the main thread; on failure the previous rows stay on screen, while the
            // refresh spinner is stopped in both cases.
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                if (aBoolean) {
                    initData();
                }

                refreshLayout.setRefreshing(false);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String access_token = SharedPreferencesHelper.getAccessToken(getContext());
                    HashMap<String,Object> requestParams = new HashMap<>();

                    JSONObject jsonObject = HttpUtil.request(Constants.USER_ORDER_LIST, "GET", requestParams, access_token, "UTF-8");
                    // Success requires the response's "status" field to equal HttpUtil.SC_OK; any
                    // other status returns false and initData is not called.
                    if (jsonObject.getInt("status") == HttpUtil.SC_OK) {
                        JSONArray jsonArray = jsonObject.getJSONArray("orders");
                        int l = jsonArray.length();
                        for(int i = 0; i < l; i++){
                            // Each element is parsed separately with Gson into an Order and
                            // appended in the order the server sent.
                            JSONObject jo = (JSONObject) jsonArray.get(i);
                            Gson gson = new Gson();
                            Order order = gson.fromJson(jo.toString(), Order.class);
                            orderList.add(order);
                        }

                        return true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }
        }.execute();


    }

    void setRefreshLayout(){
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner if the layout has not already done so, then starts the fetch,
                // whose onPostExecute stops it again.
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                getOrders();

            }
        });
    }

}
