/*
 * Follows an order from the order tab of home through its detail screens. The tab's pager holds
 * one list fragment per order state. shown reaches the current page's list through the pager
 * adapter, and ids prints the order ids in that list. The first state must list order 101, and the
 * third must list 102, also after a pull to refresh. The first order in the third list is then
 * opened, and the test checks its traveller count, the foot and car calendars with prices and
 * marked days, the pick service sum, the cost and refund page intents, and the call popup's abroad
 * number.
 */
package com.pelnovel.guide.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Order;
import com.pelnovel.guide.ui.GuideOrderPickServiceActivity;
import com.pelnovel.guide.ui.GuideOrderTravellerInfoActivity;
import com.pelnovel.guide.ui.HomeActivity;
import com.pelnovel.guide.ui.UserOrderDetailActivity;
import com.pelnovel.guide.ui.UserOrderDetailCalendarActivity;
import com.pelnovel.guide.ui.WebViewActivity;
import com.pelnovel.guide.util.Constants;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTabTest extends AppTestCase {

    @Test
    public void stateTabRefreshAndOrderDetail() throws Exception {
        signIn(PHONE, PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.id_tab_order);
        ViewPager pager = (ViewPager) home.findViewById(R.id.user_order_pager);
        // The pager has no child until its first page is attached, and the list stays empty until
        // orders arrive, so both are waited for before ids is read.
        waitFor(() -> pager.getChildCount() > 0 && shown(pager).getAdapter().getCount() > 0);
        assertEquals("[101]", ids(pager));
        click(home, R.id.user_order_list_tab_three);
        waitFor(() -> true);
        assertEquals("[102]", ids(pager));
        // Only the selected tab's underline is visible; the second tab's underline is hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_order_list_tab_three_bottom).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_order_list_tab_two_bottom).getVisibility());
        // Asking the pager adapter for the current position is how the test reaches the fragment
        // of the page on screen.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The adapter is kept so the wait below can detect the refresh by the list receiving a
        // different adapter instance.
        ListAdapter before = shown(pager).getAdapter();
        pull(page.getView().findViewById(R.id.order_swipe_container));
        waitFor(() -> shown(pager).getAdapter() != before);
        // The refreshed list must still hold only order 102.
        assertEquals("[102]", ids(pager));

        ListView list = shown(pager);
        // The item view is built from the adapter's first row, order 102, and clicked directly.
        list.getAdapter().getView(0, null, list).findViewById(R.id.user_order_list_item).performClick();
        Activity detail = next(home);
        assertTrue(detail instanceof UserOrderDetailActivity);

        click(detail, R.id.user_order_user_count_ll);
        Activity travellers = next(detail);
        assertTrue(travellers instanceof GuideOrderTravellerInfoActivity);
        // The fixture's order has one traveller.
        assertEquals("所有出行人: 共1人", text(travellers, R.id.order_select_travel_info_count));

        // Each detail row starts its screen from the same detail activity, so next(detail) is read
        // after each click.
        click(detail, R.id.user_order_foot_dates_ll);
        Activity foot = next(detail);
        assertTrue(foot instanceof UserOrderDetailCalendarActivity);
        waitFor(() -> true);
        // The foot-service row shows the foot description and hides the car one; the car row below
        // must show the car description.
        assertEquals(View.VISIBLE, foot.findViewById(R.id.order_foot_service_description).getVisibility());
        assertEquals(View.GONE, foot.findViewById(R.id.order_car_service_description).getVisibility());
        assertEquals("300.0/人天", text(foot, R.id.order_calendar_guide_foot_price));
        List<String> marked = new ArrayList<String>();
        CaldroidFragment calendar = (CaldroidFragment) ((UserOrderDetailCalendarActivity) foot).getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The marked days are the keys of the calendar's background map, formatted as year, month
        // and day digits, and exactly two must be present.
        for (DateTime d : calendar.getBackgroundForDateTimeMap().keySet()) {
            marked.add(d.format("YYYYMMDD"));
        }
        assertTrue(marked.contains("20250710") && marked.contains("20250711") && marked.size() == 2);

        click(detail, R.id.user_order_car_dates_ll);
        Activity car = next(detail);
        assertEquals(View.VISIBLE, car.findViewById(R.id.order_car_service_description).getVisibility());
        assertEquals("600.0/人天", text(car, R.id.order_calendar_guide_car_price));

        click(detail, R.id.user_order_user_pick_ll);
        Activity pick = next(detail);
        assertTrue(pick instanceof GuideOrderPickServiceActivity);
        assertTrue(((RadioButton) pick.findViewById(R.id.order_select_pick_car)).isChecked());
        // The pick service total is count times unit price: 1 × 150.0 = 150.0.
        assertEquals("1次*150.0人民币=150.0", text(pick, R.id.order_select_pick_cal_money));

        click(detail, R.id.order_detail_cost);
        // Cost and refund open WebViewActivity with the page passed in the "url" extra, so the
        // intent is checked rather than a started screen.
        Intent cost = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), cost.getComponent().getClassName());
        assertEquals(Constants.WEBVIEW_COST, cost.getStringExtra("url"));
        click(detail, R.id.order_detail_refund);
        assertEquals(Constants.WEBVIEW_REFUND_POLICY, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

        click(detail, R.id.order_detail_constact);
        PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(call.isShowing());
        // The abroad option must dial the separate abroad service number, not the domestic one.
        call.getContentView().findViewById(R.id.contact_call_aboard).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + detail.getString(R.string.service_contact_aboard_number), dial.getData().toString());
    }

    private static ListView shown(ViewPager pager) {
        // The fragment's view must already exist, so callers wait for the pager to have a child
        // before using this.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (ListView) page.getView().findViewById(R.id.user_order_list);
    }

    private static String ids(ViewPager pager) {
        ListAdapter adapter = shown(pager).getAdapter();
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is cast to Order, so the adapter must hold Order beans; one order prints
            // as "[101]".
            ids.add(((Order) adapter.getItem(i)).getId());
        }
        return ids.toString();
    }
}
