/*
 * Checks that a comment row maps its total rating to a label and to that many selected oil icons,
 * and shows the comment day or nothing. Each case parses one comment from JSON with Gson and
 * builds a fresh row through the adapter's getView.
 */
package com.pelnovel.guide.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCommentListAdapterTest {

    private static final int[] OILS = {R.id.user_comments_oil_one, R.id.user_comments_oil_two,
            R.id.user_comments_oil_three, R.id.user_comments_oil_four, R.id.user_comments_oil_five};

    @Test
    public void ratingSelectsOilsAndLabel() {
        // Indexed by total: 1 and 2 share one label, and 0 or 6 give none.
        String[] labels = {"", "差", "差", "一般", "好", "很好", ""};
        for (int total = 0; total <= 6; total++) {
            View row = row("{\"total\":" + total + "}");
            assertEquals(labels[total], text(row, R.id.user_comments_oil_text));
            // Totals above 5 select no icon at all rather than five.
            assertEquals("total " + total, total > 5 ? 0 : total, selected(row));
        }
    }

    @Test
    public void dateShowsLocalDayOrNothing() {
        // Month 4 is May in GregorianCalendar, and 23:30 local time means the row must format in
        // the default zone to show the 24th.
        long time = new GregorianCalendar(2024, 4, 24, 23, 30).getTimeInMillis();
        assertEquals("2024-05-24", text(row("{\"total\":3,\"commentTime\":" + time + "}"), R.id.user_comments_list_date));
        assertEquals("", text(row("{\"total\":3}"), R.id.user_comments_list_date));
    }

    private static View row(String json) {
        List<Comment> comments = new ArrayList<Comment>();
        comments.add(new Gson().fromJson(json, Comment.class));
        return new UserCommentListAdapter(RuntimeEnvironment.getApplication(), comments).getView(0, null, null);
    }

    private static int selected(View row) {
        int n = 0;
        for (int id : OILS) {
            ImageView oil = (ImageView) row.findViewById(id);
            // Counts an icon as selected only when Robolectric records its drawable as created
            // from the selected oil resource.
            if (oil.getDrawable() != null && shadowOf(oil.getDrawable()).getCreatedFromResId() == R.mipmap.tiger_oil_select) {
                n++;
            }
        }
        return n;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
