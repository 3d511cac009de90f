/*
 * Callback pair reporting upload progress in bytes and the final JSON result.
 */
package com.pelnovel.guide.util;

import org.json.JSONObject;

public interface FileUploadProgressListener {
    void transferred(long bytes);
    void onCompleted(JSONObject result);
}
