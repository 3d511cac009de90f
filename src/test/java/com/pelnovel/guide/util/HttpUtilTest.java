/*
 * Checks that HttpUtil.request turns each of three failing calls into a JSON reply with status 500
 * and a non-empty message, naming the failing URL in the assertion.
 */
package com.pelnovel.guide.util;

import com.pelnovel.guide.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpUtilTest extends AppTestCase {

    @Test
    public void failuresBecomeStatus500() throws Exception {
        // Binding to port 0 picks a free port; closing it leaves one where nothing listens.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String[] urls = {SERVER.url() + "/files/none.png", Constants.WEBVIEW_ABOUT_US,
                "http://127.0.0.1:" + closed.getLocalPort() + "/login"};
        for (String url : urls) {
            JSONObject reply = HttpUtil.request(url, "GET", null, null, null);
            assertEquals(url, 500, reply.getInt("status"));
            assertTrue(url, reply.getString("message").length() > 0);
        }
    }
}
