/*
 * Checks that UserOrderFragment, given orders under "orders" and a tab index under "arg", lists in
 * each tab only the orders whose cancel, paid and finish flags fit it, and shows its no-data view
 * when the list is empty; shown() hosts a fresh fragment per tab and returns its adapter's order
 * ids as a string.
 */
package com.pelnovel.guide.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Order;
import com.pelnovel.guide.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserOrderFragmentTest {

    @Test
    public void eachStateTabTakesItsOrdersOnly() {
        // Orders 1 to 4 fit tabs 0 to 3 in turn: unpaid, paid but unfinished, finished, cancelled;
        // 5 to 7, each with a null cancel, paid or finish, are expected in no tab.
        ArrayList<Order> orders = new ArrayList<Order>();
        orders.add(order(1, false, false, null));
        orders.add(order(2, false, true, false));
        orders.add(order(3, false, true, true));
        orders.add(order(4, true, true, true));
        orders.add(order(5, null, false, false));
        orders.add(order(6, false, true, null));
        orders.add(order(7, false, null, false));
        String[] expected = {"[1]", "[2]", "[3]", "[4]"};
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(expected[tab], shown(orders, tab));
        }
        // An empty list must show the no-data view instead of the list.
        assertEquals("none", shown(new ArrayList<Order>(), 0));
    }

    private static Order order(long id, Boolean cancel, Boolean paid, Boolean finish) {
        Order order = new Order();
        order.setId(id);
        order.setCancel(cancel);
        order.setPaid(paid);
        order.setFinish(finish);
        order.setUser(new User());
        return order;
    }

    private static String shown(ArrayList<Order> orders, int tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserOrderFragment page = new UserOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("orders", orders);
        args.putInt("arg", tab);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // commit() only schedules the transaction; running it here creates the fragment's view so
        // getView() below is not null.
        host.getSupportFragmentManager().executePendingTransactions();
        if (page.getView().findViewById(R.id.user_order_list_no_data).getVisibility() == View.VISIBLE) {
            return "none";
        }
        ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.user_order_list)).getAdapter();
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Order) adapter.getItem(i)).getId());
        }
        // List.toString gives the "[2]" form the expected array uses.
        return ids.toString();
    }
}
