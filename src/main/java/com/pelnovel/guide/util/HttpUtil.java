/*
 * Performs HTTP requests over HttpURLConnection and turns the outcome into a JSONObject carrying
 * either the server's JSON or a status and message pair. request puts the parameters in the query
 * string, adds a package header and an optional bearer token, reads the whole body and parses it
 * only on a 200 reply; any other status, I/O error or JSON parse error goes through
 * generateFailResult with status 500. getBitmapFromUrl is a separate image download that yields
 * null on failure.
 */
package com.pelnovel.guide.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelnovel.guide.R;
import com.pelnovel.guide.bean.Result;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Same key names generateFailResult writes, so failure objects can be read with these
     * constants.
     */
    public static String response_status_key = "status";
    public static String response_message_key = "message";
    /**
     * Standard HTTP status codes; only SC_OK and SC_INTERNAL_SERVER_ERROR are read in this class.
     */
    static int SC_CONTINUE = 100;
    static int SC_SWITCHING_PROTOCOLS = 101;
    static int SC_PROCESSING = 102;
    public static int SC_OK = 200;
    static int SC_CREATED = 201;
    static int SC_ACCEPTED = 202;
    static int SC_NON_AUTHORITATIVE_INFORMATION = 203;
    static int SC_NO_CONTENT = 204;
    static int SC_RESET_CONTENT = 205;
    static int SC_PARTIAL_CONTENT = 206;
    static int SC_MULTI_STATUS = 207;
    static int SC_MULTIPLE_CHOICES = 300;
    static int SC_MOVED_PERMANENTLY = 301;
    static int SC_MOVED_TEMPORARILY = 302;
    static int SC_SEE_OTHER = 303;
    static int SC_NOT_MODIFIED = 304;
    static int SC_USE_PROXY = 305;
    static int SC_TEMPORARY_REDIRECT = 307;
    static int SC_BAD_REQUEST = 400;
    static int SC_UNAUTHORIZED = 401;
    static int SC_PAYMENT_REQUIRED = 402;
    static int SC_FORBIDDEN = 403;
    static int SC_NOT_FOUND = 404;
    static int SC_METHOD_NOT_ALLOWED = 405;
    static int SC_NOT_ACCEPTABLE = 406;
    static int SC_PROXY_AUTHENTICATION_REQUIRED = 407;
    static int SC_REQUEST_TIMEOUT = 408;
    static int SC_CONFLICT = 409;
    static int SC_GONE = 410;
    static int SC_LENGTH_REQUIRED = 411;
    static int SC_PRECONDITION_FAILED = 412;
    static int SC_REQUEST_TOO_LONG = 413;
    static int SC_REQUEST_URI_TOO_LONG = 414;
    static int SC_UNSUPPORTED_MEDIA_TYPE = 415;
    static int SC_REQUESTED_RANGE_NOT_SATISFIABLE = 416;
    static int SC_EXPECTATION_FAILED = 417;
    static int SC_INSUFFICIENT_SPACE_ON_RESOURCE = 419;
    static int SC_METHOD_FAILURE = 420;
    static int SC_UNPROCESSABLE_ENTITY = 422;
    static int SC_LOCKED = 423;
    static int SC_FAILED_DEPENDENCY = 424;
    public static int SC_INTERNAL_SERVER_ERROR = 500;
    static int SC_NOT_IMPLEMENTED = 501;
    static int SC_BAD_GATEWAY = 502;
    static int SC_SERVICE_UNAVAILABLE = 503;
    static int SC_GATEWAY_TIMEOUT = 504;
    static int SC_HTTP_VERSION_NOT_SUPPORTED = 505;
    static int SC_INSUFFICIENT_STORAGE = 507;
    /**
     * Shares 202 with SC_ACCEPTED and is not read in this class.
     */
    public static int SUCCESS_RESPONSE_WITH_MESSAGE = 202;

    /**
     * Sets a 20000 ms (20 s) connect timeout and the verb; the read timeout keeps the connection's
     * default.
     */
    static void setConnectParams(HttpURLConnection connect, String method) throws ProtocolException {
        connect.setConnectTimeout(20000);
        connect.setRequestMethod(method);
    }

    public static JSONObject request(String url, String method,
                                     Map<String, Object> paramsHashMap, String token, String encoding) {
        JSONObject resultJsonObject = new JSONObject();
        HttpURLConnection connection = null;
        URL u = null;
        String encoding_ = "";
        try {

            // A null encoding means UTF-8; the chosen one encodes query values, fills the
            // contentType property and decodes the body.
            if (encoding == null) {
                encoding_ = "UTF-8";
            } else {
                encoding_ = encoding;
            }

            StringBuilder sb = new StringBuilder(url);

            // Parameters go in the query string for every method, each followed by "&": {a=1}
            // gives url?a=1&, and an empty map gives url?. Keys are not encoded, and each value
            // must be non-null since toString is called on it.
            if (paramsHashMap != null) {
                sb.append("?");
                for (Map.Entry<String, Object> entry : paramsHashMap.entrySet()) {
                    sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), encoding_) + "&");
                }
            }


            u = new URL(sb.toString());
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestProperty("contentType", encoding_);
            setConnectParams(connection, method);

            StringBuilder entityStringBuilder = new StringBuilder();
            connection.addRequestProperty("package", "com.pelnovel.guide");
            if (token != null) {
                connection.addRequestProperty("Authorization", "Bearer " + token);
            }
            // getResponseCode sends the request; for statuses 400 and up getInputStream throws
            // IOException, so those end in the catch with the exception's message rather than the
            // body.
            int statusCode = connection.getResponseCode();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), encoding_), 8192);
            String line = null;
            // readLine drops line endings, so a newline is added back after each line.
            while ((line = bufferedReader.readLine()) != null) {
                entityStringBuilder.append(line + "\n");
            }
            bufferedReader.close();
            // Only exactly 200 is parsed: a 201 reply, for example, becomes status 500 with the
            // raw body as message.
            if (statusCode == SC_OK) {
                resultJsonObject = new JSONObject(entityStringBuilder.toString());
            } else {
                resultJsonObject = generateFailResult(SC_INTERNAL_SERVER_ERROR, entityStringBuilder.toString());
            }
        } catch (IOException e) {
            resultJsonObject = generateFailResult(SC_INTERNAL_SERVER_ERROR, e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            // Reached when a 200 body is not a valid JSON object, giving status 500 with the
            // parser's message.
            resultJsonObject = generateFailResult(SC_INTERNAL_SERVER_ERROR, e.getMessage());
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return resultJsonObject;
    }


    /**
     * A null message becomes "request failed", covering exceptions whose getMessage returns null.
     */
    public static JSONObject generateFailResult(int statusCode, String message) {
        JSONObject resultJsonObject = new JSONObject();
        try {
            resultJsonObject.put("status", statusCode);
            if (message == null) {
                resultJsonObject.put("message", "request failed");
            } else {
                resultJsonObject.put("message", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject;
    }

    /**
     * Fills an existing Result with status 500 and the localized internal_server_error string from
     * the context's resources.
     */
    public static void setScInternalServerErrorResponse(Result result, Context context) {
        result.setStatus(SC_INTERNAL_SERVER_ERROR);
        result.setMessage(context.getResources().getString(R.string.internal_server_error));
    }


    /**
     * A malformed URL or I/O error returns null, and so does a stream BitmapFactory cannot decode;
     * no timeout is set here.
     */
    public static Bitmap getBitmapFromUrl(String imgUrl) {
        URL url;
        Bitmap bitmap = null;
        try {
            url = new URL(imgUrl);
            InputStream is = url.openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
