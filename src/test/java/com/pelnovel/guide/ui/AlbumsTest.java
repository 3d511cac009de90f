/*
 * Drives the photography album screens through the shared test base. The first test has a new
 * guide add an album and compares the list row with the server record. It then refreshes the list
 * and uploads an image into the album. The second test points UploadService calls at a failing
 * reply. It checks that the error message reaches the user and that no thread from the service is
 * left running. Static Constants fields changed here are put back in a finally block, because
 * other tests read the same fields.
 */
package com.pelnovel.guide.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnovel.guide.AppTestCase;
import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.PelnovelFile;
import com.pelnovel.guide.service.UploadService;
import com.pelnovel.guide.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumsTest extends AppTestCase {

    @Test
    public void firstAlbumIsAddedAndFilled() throws Exception {
        String phone = registerAndSignIn();
        Activity list = openFromMeTab(R.id.user_home_photography);
        assertTrue(list instanceof UserPhotographyListActivity);
        View noData = list.findViewById(R.id.user_home_story_no_data);
        // The empty-state view turns visible only after the list's first load has finished, so
        // waiting on it means the later GONE check reflects the added album and not a list that
        // never loaded.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);

        click(list, R.id.simple_actionbar_submit);
        Activity add = next(list);
        type(add, R.id.user_photography_add_name, "夜市");
        type(add, R.id.user_photography_add_des, "清迈的夜市");
        click(add, R.id.simple_actionbar_submit);
        // The add screen finishes itself once the save succeeds, and back then returns control to
        // the list. The adapter is read only after that.
        waitFor(add::isFinishing);
        back(list, add);
        ListView albums = (ListView) list.findViewById(R.id.user_home_story_list);
        assertEquals(View.GONE, noData.getVisibility());
        // Row 0 is built straight from the adapter, so no layout pass is needed. The same row view
        // is clicked later to open the album.
        View row = albums.getAdapter().getView(0, null, albums);
        assertEquals("夜市", ((TextView) row.findViewById(R.id.user_photography_name)).getText().toString());
        // Checking the server's first album shows that the save reached the backend, not only the
        // local list.
        assertEquals("夜市", SERVER.albums(phone).get(0).getAsJsonObject().get("name").getAsString());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.photography_swipe_container);
        pull(swipe);
        // a layout pass (the list's size changes) while the reply is on its way
        albums.layout(0, 0, albums.getWidth(), albums.getHeight() + 1);
        // After a refresh during a layout pass the count must still be 1, so reloaded rows must
        // not be added on top of the old ones.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(1, albums.getAdapter().getCount());

        row.findViewById(R.id.user_photography_item).performClick();
        Activity upload = next(list);
        GridView grid = (GridView) upload.findViewById(R.id.pic_upload_gradview);
        // Opening the album shows a loading dialog, so the add tile is clicked only after that
        // dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        cell(grid, 0, R.id.upload_photo_image).performClick();
        pickImage(upload, 100);
        // An empty album's grid holds one cell; a count of 2 means one uploaded photo plus that
        // cell.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        JsonObject stored = SERVER.albums(phone).get(0).getAsJsonObject().getAsJsonArray("files").get(0).getAsJsonObject();
        PelnovelFile shown = (PelnovelFile) grid.getAdapter().getItem(0);
        // Matching ids shows the grid item carries the server-assigned file and not only a locally
        // made entry.
        assertEquals(stored.get("id").getAsLong(), shown.getId().longValue());
    }

    @Test
    public void failedUploadsSaySoAndEndTheirThreads() throws Exception {
        // Snapshot of the live threads before the test, so that the final check looks only at
        // threads started during it.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // A bare Activity is enough as the context for UploadService here.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String full = answering("{\"status\":500,\"message\":\"空间已满\"}");
        ArrayList<String> files = new ArrayList<String>();
        files.add(imageFile());
        String[] reply = new String[1];
        // The anonymous subclass records the message from the reply JSON in callback. The first
        // upload is checked through the toast and the second through this captured message.
        UploadService service = new UploadService(screen) {
            public void callback() {
                reply[0] = getResponseJson().optString("message");
            }
        };
        service.uploadGuideImage(files, full);
        waitFor(() -> "空间已满".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed upload the progress dialog must have been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String old = Constants.GUIDE_CAR_FILES_UPLOAD;
        // uploadCarOrPhotography takes no address argument, so the static constant is redirected.
        // The finally block restores it for later tests.
        Constants.GUIDE_CAR_FILES_UPLOAD = full;
        try {
            // Cleared so that a value set during the first upload cannot satisfy the wait below.
            reply[0] = null;
            service.uploadCarOrPhotography(files, null, true);
            waitFor(() -> "空间已满".equals(reply[0]));
        } finally {
            Constants.GUIDE_CAR_FILES_UPLOAD = old;
        }
        // Moves the main looper's clock four seconds ahead so that delayed work queued there runs
        // before threads are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Passes once no thread started since the snapshot has a stack frame from UploadService or
        // any class whose name begins with it, such as its inner classes.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(UploadService.class.getName()))));
    }

    /**
     * Builds a fresh view for the given position through the adapter, so it works even when the
     * grid has not been laid out.
     */
    private static View cell(GridView grid, int position, int id) {
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }
}
