/*
 * Checks the row texts of the deposit history adapter: the type label built from type and status,
 * the formatted date and the amount. Entries come from lenient JSON through Gson, and each row is
 * built fresh with getView.
 */
package com.pelnovel.guide.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.GuideDepositHis;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class GuideDepositListAdapterTest extends AppTestCase {

    @Test
    public void rowTextsFollowTypeAndStatus() {
        List<GuideDepositHis> entries = new Gson().fromJson("[{type:'in',status:'success',amount:600,dateAdded:1717200000000},"
                + "{type:'OUT',status:'apply'},{type:'out',status:'Process'},{type:'out',status:'fail',failReson:'账号错误'},"
                + "{type:'out',status:'success',amount:1.5}]", new TypeToken<List<GuideDepositHis>>() { }.getType());
        GuideDepositListAdapter adapter = new GuideDepositListAdapter(RuntimeEnvironment.getApplication(), entries);
        // Type matches regardless of case, apply and Process both read as pending, and a failure
        // appends failReson after a colon.
        String[] expected = {"收入", "提现(处理中)", "提现(处理中)", "提现(提现失败):账号错误", "提现(提现成功)"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(adapter, i, R.id.user_deposit_item_type));
        }
        // The expected date is formatted the same way in the default time zone, so the check holds
        // in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1717200000000L)), text(adapter, 0, R.id.user_deposit_item_date));
        // Amounts print as Java doubles, so 600 shows as 600.0 while 1.5 stays 1.5.
        assertEquals("600.0", text(adapter, 0, R.id.user_deposit_item_value));
        assertEquals("1.5", text(adapter, 4, R.id.user_deposit_item_value));
    }

    private static String text(GuideDepositListAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(id)).getText().toString();
    }
}
