/*
 * Checks the guide comment list opened from the Me tab. The seeded account sees three comments,
 * and the test checks the name and text of the second row. A freshly registered guide instead gets
 * the no-data view. The list's adapter is null until comments arrive, so the test waits on the
 * adapter being set.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommentListTest extends AppTestCase {

    @Test
    public void showsTheGuidesComments() throws Exception {
        signIn(PHONE, PASSWORD);
        Activity comments = openFromMeTab(R.id.user_home_use_comment);
        assertTrue(comments instanceof GuideCommentListActivity);
        ListView list = (ListView) comments.findViewById(R.id.user_comments_list);
        // The adapter is set only once comments have loaded, so this wait separates a finished
        // load from one still running.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("钱八", ((TextView) row.findViewById(R.id.user_comments_list_name)).getText().toString());
        assertEquals("很准时，车也干净。", ((TextView) row.findViewById(R.id.user_comments_content)).getText().toString());
        assertEquals(View.GONE, comments.findViewById(R.id.user_comments_no_data).getVisibility());
    }

    @Test
    public void freshGuideSeesNoComments() throws Exception {
        registerAndSignIn();
        Activity comments = openFromMeTab(R.id.user_home_use_comment);
        waitFor(() -> comments.findViewById(R.id.user_comments_no_data).getVisibility() == View.VISIBLE);
        // With no comments the list never gets an adapter at all, which is different from an empty
        // adapter.
        assertNull(((ListView) comments.findViewById(R.id.user_comments_list)).getAdapter());
    }
}
