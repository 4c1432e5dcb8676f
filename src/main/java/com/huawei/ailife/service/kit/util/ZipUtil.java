/*
 * Converts text to a compact printable form and back. compress encodes the string as UTF-8, gzips
 * it and Base64-encodes the result, and uncompress undoes those steps in reverse order. Both
 * return an empty string for empty input and when an IOException occurs, so callers cannot tell an
 * error from empty content.
 */
package com.huawei.ailife.service.kit.util;

import service.dispatch.LogUtil2;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串压缩工具
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";
    /**
     * Sets how many bytes each loop pass copies during decompression; it does not limit the total
     * output size.
     */
    private static final int BUFFER_SIZE = 1024;

    private ZipUtil() {
    }

    /**
     * 压缩转成Base64字符串
     */
    public static String compress(String content) {
        // A null or empty string returns an empty result without opening any stream.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        ByteArrayOutputStream byteStream = null;
        GZIPOutputStream zipStream = null;
        String value = "";
        try {
            byteStream = new ByteArrayOutputStream();
            zipStream = new GZIPOutputStream(byteStream);
            zipStream.write(bytes);
            // finish writes the remaining deflated data and the gzip trailer; reading the byte
            // array before this would give incomplete gzip data.
            zipStream.finish();
            byte[] compressBytes = byteStream.toByteArray();
            // Base64.DEFAULT wraps long output across lines; uncompress decodes with the same
            // flag.
            value = Base64.encodeToString(compressBytes, Base64.DEFAULT);
            // The logged size is the length of the Base64 text, not the raw or compressed byte
            // count.
            LogUtil2.info(true, TAG, "compress, size:", value.length());
        } catch (IOException e) {
            LogUtil2.error(true, TAG, "compress exception");
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    LogUtil2.error(true, TAG, "compress, zip stream close exception");
                }
            }
            if (byteStream != null) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                    LogUtil2.error(true, TAG, "compress, byte stream close exception");
                }
            }
        }
        return value;
    }

    /**
     * 解压指定的字符串
     */
    public static String uncompress(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Base64 decoding comes first, the reverse of compress's last step; an empty decode result
        // returns an empty string.
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        ByteArrayInputStream byteInStream = null;
        ByteArrayOutputStream byteOutStream = null;
        GZIPInputStream zipStream = null;
        String value = "";
        try {
            byteOutStream = new ByteArrayOutputStream();
            byteInStream = new ByteArrayInputStream(bytes);
            zipStream = new GZIPInputStream(byteInStream);
            byte[] tmp = new byte[BUFFER_SIZE];
            int readBytesCount = 0;
            // read returns -1 at end of stream, which ends the loop; a read of 0 bytes writes
            // nothing and the loop reads again.
            while ((readBytesCount = zipStream.read(tmp)) >= 0) {
                byteOutStream.write(tmp, 0, readBytesCount);
            }
            // Decodes as UTF-8, the charset compress used to produce the bytes.
            value = byteOutStream.toString(StandardCharsets.UTF_8.name());
            LogUtil2.info(true, TAG, "uncompress, size:", value.length());
        } catch (IOException e) {
            LogUtil2.error(true, TAG, "uncompress exception");
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    LogUtil2.error(true, TAG, "zip stream close exception");
                }
            }
            if (byteInStream != null) {
                try {
                    byteInStream.close();
                } catch (IOException e) {
                    LogUtil2.error(true, TAG, "byte in stream close exception");
                }
            }
            if (byteOutStream != null) {
                try {
                    byteOutStream.close();
                } catch (IOException e) {
                    LogUtil2.error(true, TAG, "byte out stream close exception");
                }
            }
        }
        return value;
    }
}
