/*
 * Builds the JSON error reply that callers parse, with the status fixed to error and the code and
 * message taken from a NetError.
 */
package com.huawei.diagnosis.commonutil;

import com.huawei.diagnosis.commonutil.connection.NetError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a request error into the JSON reply the callers parse, as the connection service does
 */
public class HttpErrorUtil {
    private static final String TAG = "HttpErrorUtil";

    private static final String ERROR_STR = "error";

    private HttpErrorUtil() {
    }

    /**
     * Gets the reply for an error
     *
     * @param error error
     * @return {"status":"error","error_code":code,"msg":msg}
     */
    public static String getErrorForJson(NetError error) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", ERROR_STR);
            object.put("error_code", error.getErrorCode());
            object.put("msg", error.getMsg());
        } catch (JSONException e) {
            // If a put fails, the object keeps the keys already written and is still returned as
            // text instead of throwing.
            Log.e(TAG, "occur json error.");
        }
        return object.toString();
    }
}
