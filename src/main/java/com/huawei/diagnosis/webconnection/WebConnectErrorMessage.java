package com.huawei.diagnosis.webconnection;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Web connect error message.
 *
 */

public class WebConnectErrorMessage {
    private static final String TAG = "WebConnectErrorMessage";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";

    /**
     * Request params is invalid.
     */
    static final String REQUEST_PARAMS_INVALID = "invalid params.";

    /**
     * Method url of error messages.
     */
    static final String METHOD_URL_NULL = "method url is null.";

    /**
     * Response of error messages.
     */
    static final String RESPONSE_NULL = "response is null.";

    /**
     * Post request fail.
     */
    static final String REQUEST_POST_FAILED = "do post failure.";

    /**
     * Get request fail.
     */
    static final String REQUEST_GET_FAILED = "do get failure.";

    private WebConnectErrorMessage() {

    }

    /**
     * Get error message.
     *
     * @param code the code of error message.
     * @param errorMessage details of error message.
     * @return error message in json format.
     */
    public static String getErrorMessage(int code, String errorMessage) {
        // Example: getErrorMessage(404, RESPONSE_NULL) returns {"code":404,"message":"response is
        // null."}. A null message leaves the key out, giving {"code":404}. If put fails, the
        // fields already added are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CODE, code);
            jsonObject.put(MESSAGE, errorMessage);
        } catch (JSONException jsonException) {
            Log.e(TAG, "get json error fail");
        }
        return jsonObject.toString();
    }
}
