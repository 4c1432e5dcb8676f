/*
 * Loads a signing key from a raw resource of the application and returns its text as UTF-8 bytes,
 * turning any failure into an empty array instead of an exception.
 */
package com.huawei.diagnosis.commonutil.connection.signature;

import com.huawei.diagnosis.commonutil.ApplicationUtils;
import com.huawei.diagnosis.commonutil.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the work keys that sign the requests; each key is a raw resource holding the key text
 */
public class SecureUtils {
    private static final String TAG = "SecureUtils";

    private static final int BUFFER_SIZE = 256;

    private SecureUtils() {
    }

    /**
     * Gets a work key
     *
     * @param rawResId raw resource of the key
     * @return key bytes, empty when the key cannot be read
     */
    public static byte[] getWorkKey(int rawResId) {
        // Both streams close automatically, even when reading fails.
        try (InputStream in = ApplicationUtils.getApplication().getResources().openRawResource(rawResId);
            ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding and trimming drop surrounding whitespace such as a trailing newline in the
            // resource file, then the text is encoded back to bytes.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim().getBytes(StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "read work key failed");
        }
        return new byte[0];
    }
}
