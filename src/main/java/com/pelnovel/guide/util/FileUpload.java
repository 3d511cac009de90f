/*
 * Sends local files to a URL as one multipart/form-data POST and streams them with a precomputed
 * exact body length. The method first builds each part header and sums the header, file and
 * line-end sizes plus the closing boundary. It then writes the parts in the same order and reports
 * running file bytes to the listener. Finally it turns the response, or any error, into a JSON
 * result passed to onCompleted.
 */
package com.pelnovel.guide.util;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FileUpload {

    /**
     * Fixed when the class loads, so every upload in the process uses the same boundary.
     */
    private static final String BOUNDARY = "----GuideFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    /**
     * multipart/form-data 上传，每个文件一个名为 file 的部分。在当前线程同步执行，
     * 结束时总会调用 onCompleted：成功时为服务器返回的JSON，失败时为 {status:500, message}
     */
    public static void newMultipartFormPost(String url, String token, ArrayList<String> paths,
                                            FileUploadProgressListener listener) {
        JSONObject result;
        HttpURLConnection connection = null;
        try {
            ArrayList<byte[]> heads = new ArrayList<byte[]>();
            byte[] tail = ("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8");
            long length = tail.length;
            for (String path : paths) {
                File file = new File(path);
                // Every part is named file and labelled image/jpeg, whatever the file holds; only
                // the file name differs between parts.
                byte[] head = ("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8");
                heads.add(head);
                // Each file adds its header bytes, its size and the two-byte line end; e.g. a
                // 1000-byte file with a 150-byte header adds 1152 to the total that started at the
                // tail's size.
                length += head.length + file.length() + LINE_END.length();
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            HttpUtil.setConnectParams(connection, "POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Fixed-length mode streams without buffering the body, but exactly length bytes must
            // be written. A file that changes size after it was measured therefore makes the write
            // fail, and the catch returns a failure result.
            connection.setFixedLengthStreamingMode(length);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connection.addRequestProperty("package", "com.pelnovel.guide");
            if (token != null) {
                connection.addRequestProperty("Authorization", "Bearer " + token);
            }

            OutputStream os = connection.getOutputStream();
            long transferred = 0;
            byte[] buffer = new byte[8192];
            for (int i = 0; i < paths.size(); i++) {
                os.write(heads.get(i));
                InputStream is = new FileInputStream(paths.get(i));
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    transferred += len;
                    // Counts only file bytes, running across all files and leaving out headers and
                    // boundaries, so the last call equals the summed file sizes.
                    listener.transferred(transferred);
                }
                is.close();
                os.write(LINE_END.getBytes("UTF-8"));
            }
            os.write(tail);
            os.flush();
            os.close();

            int statusCode = connection.getResponseCode();
            if (statusCode == HttpUtil.SC_OK) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();
                result = new JSONObject(sb.toString());
            } else {
                // Any status other than OK gives a failure result whose message carries the actual
                // status code; the body is not read.
                result = HttpUtil.generateFailResult(HttpUtil.SC_INTERNAL_SERVER_ERROR, "上传失败(" + statusCode + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = HttpUtil.generateFailResult(HttpUtil.SC_INTERNAL_SERVER_ERROR, "上传失败:" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs once on the caller's thread after disconnect, whether the upload succeeded, got a
        // bad status or threw an exception.
        listener.onCompleted(result);
    }
}
