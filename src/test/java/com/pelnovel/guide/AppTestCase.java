package com.pelnovel.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnovel.guide.ui.HomeActivity;
import com.pelnovel.guide.ui.photo.PickOrTakeImageActivity;
import com.pelnovel.guide.util.Constants;
import com.pelnovel.guide.util.FileUpload;
import com.pelnovel.guide.util.FileUploadProgressListener;
import com.pelnovel.guide.util.HttpUtil;
import com.pelnovel.guide.util.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import guideserver.GuideServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts the stand-in server once for all tests and points Constants.HOST at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    protected static final GuideServer SERVER;
    private static final AtomicInteger PHONES = new AtomicInteger();

    static {
        try {
            SERVER = GuideServer.start(0, "stubs/server/data.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("guide.host", SERVER.url());
    }

    /** Runs the main looper until the condition holds, while worker threads answer. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen the given one asked for last, as the system would. */
    protected static Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the finished child's result back to the screen that started it. */
    protected static void back(Activity parent, Activity child) {
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the picker the screen asked for and plays the gallery: one real image file comes back. */
    protected static void pickImage(Activity screen, int requestCode) throws Exception {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        Activity picker = start(PickOrTakeImageActivity.class, request.intent);
        click(picker, R.id.pick_image_album);
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Shadows.shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(imageFile()))));
        assertTrue(picker.isFinishing());
        back(screen, picker);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Opens Home, its "me" tab and the given row there; returns the screen the row starts. */
    protected static Activity openFromMeTab(int row) {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.id_tab_user);
        waitFor(() -> home.findViewById(row) != null);
        click(home, row);
        return next(home);
    }

    /** Plays a pull-down on a refresh layout: its refresh listener runs, as at the end of the gesture. */
    protected static void pull(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** Signs in as the server's account holder, as LoginActivity stores it. */
    protected static JSONObject signIn(String phone, String password) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", phone);
        params.put("password", password);
        JSONObject reply = HttpUtil.request(Constants.LOGIN, "POST", params, null, "UTF-8");
        JSONObject user = reply.getJSONObject("user");
        SharedPreferencesHelper.wirteLoginStatus(RuntimeEnvironment.getApplication(), true, reply.getString("access_token"));
        SharedPreferencesHelper.writeSharedPreferences(RuntimeEnvironment.getApplication(), "user_id", String.valueOf(user.getLong("id")));
        SharedPreferencesHelper.writeSharedPreferences(RuntimeEnvironment.getApplication(), "verified", String.valueOf(user.optBoolean("guideVerified")));
        return user;
    }

    /** Registers a new guide on the server (no screen) and signs in as it. */
    protected static String registerAndSignIn() throws Exception {
        String phone = newPhone();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("countryCode", "+86");
        params.put("phoneNumber", phone);
        params.put("password", PASSWORD);
        params.put("roleType", "guide");
        HttpUtil.request(Constants.REGISTER_CODE, "GET", params, null, "UTF-8");
        params.clear();
        params.put("phoneNumber", phone);
        params.put("password", PASSWORD);
        params.put("checkCode", SERVER.lastCode(phone));
        HttpUtil.request(Constants.CHECK_CODE, "POST", params, null, "UTF-8");
        signIn(phone, PASSWORD);
        return phone;
    }

    /** A small real JPEG file, as the gallery or camera leaves one. */
    protected static String imageFile() throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }

    /** Uploads an imageFile() to url as the signed-in guide (no screen). */
    protected static void upload(String url) throws IOException {
        ArrayList<String> files = new ArrayList<String>();
        files.add(imageFile());
        FileUpload.newMultipartFormPost(url, SharedPreferencesHelper.getAccessToken(RuntimeEnvironment.getApplication()),
                files, new FileUploadProgressListener() {
                    public void onCompleted(JSONObject reply) {
                    }

                    public void transferred(long num) {
                    }
                });
    }

    /** POSTs the given name, value pairs as the signed-in guide (no screen). */
    protected static JSONObject post(String url, String... pairs) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return HttpUtil.request(url, "POST", params, SharedPreferencesHelper.getAccessToken(RuntimeEnvironment.getApplication()), "UTF-8");
    }

    /** A loopback server that answers every request with HTTP 200 and the given body; returns its address. */
    protected static String answering(final String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
