/*
 * Returns the text of a named JSON config file, choosing between the copy bundled in the app's
 * assets and one stored under a directory path. getJson gets the chosen stream from getInputStream
 * and reads it fully as UTF-8 with getJsonFromInputStream. To choose, getInputStream opens both
 * copies once more and compares the numeric version kept under "description". Every failure is
 * logged and turns into an empty result instead of an exception.
 */
package com.huawei.hwdiagnosis.config.utils;

import android.content.Context;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Reader
 *
 */
public class JsonReader {
    private static final String TAG = "JsonReader";

    private static final String INPUT_DOWNLOAD = "download";
    private static final String INPUT_ASSETS = "assets";

    private static final String ATTRIBUTE_VERSION = "version";
    private static final String ATTRIBUTE_DESCRIPTION = "description";
    private Context mContext;

    /**
     * constructor
     * @param context context
     */
    public JsonReader(Context context) {
        mContext = context;
    }

    /**
     * get json
     * @param filePath file path
     * @param jsonName json name
     * @return json content
     */
    public String getJson(String filePath, String jsonName) {
        InputStream inputStream = getInputStream(filePath, jsonName);
        return getJsonFromInputStream(inputStream);
    }

    private String getJsonFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader);) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so the result is the file with its line breaks
                // removed, which JSON parsing tolerates.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "read file exception.");
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.error(TAG, "close inputStream exception.");
            }
        }
        // After a read error, the lines read before it are still returned as a partial text.
        return stringBuilder.toString();
    }
    private InputStream getInputStream(String filePath, String fileName) {
        InputStream inputStream = null;
        if (StringUtil.isEmptyString(fileName)) {
            return inputStream;
        }

        // Without a download path only the bundled copy is read, as XmlParser does.
        File fileInWorkingDir = StringUtil.isEmptyString(filePath)
            ? null : new File(filePath + File.separator + fileName);
        try {
            String tag = "";
            // The asset is opened first and unconditionally. If it is missing,
            // FileNotFoundException lands in the catch below and null is returned even when a
            // downloaded copy exists.
            inputStream = mContext.getAssets().open(fileName);
            tag = INPUT_ASSETS;
            if (fileInWorkingDir != null && fileInWorkingDir.exists()) {
                // Separate streams are opened for the version check because getJsonVersion reads
                // each one to the end and closes it. The stream opened above remains the result
                // when the asset wins.
                InputStream inputStreamAssets = mContext.getAssets().open(fileName);
                InputStream inputStreamFile = new FileInputStream(fileInWorkingDir);
                // prefer the downloaded file when its version is not older than the bundled one
                if (getJsonVersion(inputStreamAssets) <= getJsonVersion(inputStreamFile)) {
                    // Equal versions select the downloaded file; this includes both versions being
                    // 0 because neither parses. XmlParser breaks the same tie toward the asset.
                    inputStream = new FileInputStream(fileInWorkingDir);
                    tag = INPUT_DOWNLOAD;
                }
            }
            LogUtil.info(TAG, String.format(Locale.ROOT, "get input from %1s:%2s", tag, fileName));
        } catch (FileNotFoundException e) {
            LogUtil.error(TAG, "file not found.");
        } catch (IOException e) {
            LogUtil.error(TAG, "read file exception.");
        }

        return inputStream;
    }

    private long getJsonVersion(InputStream inputStream) {
        if (inputStream == null) {
            return 0;
        }
        // The version must sit in an object under "description". optString turns that object into
        // its JSON text, which is parsed again, so {"description":{"version":"12"}} gives 12, and
        // a numeric 12 works as well. A missing description, a missing version or a non-numeric
        // value all give 0.
        String jsonStr = getJsonFromInputStream(inputStream);
        String version = "";
        try {
            JSONObject superObj = new JSONObject(jsonStr);
            String description = superObj.optString(ATTRIBUTE_DESCRIPTION, "");
            JSONObject obj = new JSONObject(description);
            version = obj.optString(ATTRIBUTE_VERSION, "");
            return Long.parseLong(version);
        } catch (JSONException e) {
            LogUtil.error(TAG, "parser json exception");
            return 0;
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "getJsonVersion NumberFormatException");
            return 0;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.error(TAG, "close inputStream exception.");
            }
        }
    }
}
