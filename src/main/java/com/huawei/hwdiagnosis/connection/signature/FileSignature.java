/*
 * Computes a lowercase hex SHA-256 digest over a file's bytes followed by the UTF-8 bytes of a
 * rule string, and returns it wrapped in an Optional. The hash method streams the file and then
 * the rule into one MessageDigest in 8192-byte chunks. The encodeHex overloads turn each digest
 * byte into two hex characters. A null rule gives an empty result straight away. A missing or
 * empty file, an empty rule, an unsupported algorithm, or a read error is caught or logged and
 * also yields an empty Optional.
 */
package com.huawei.hwdiagnosis.connection.signature;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

/**
 * fileSignature
 * the method is to solve little file hash.
 */
public class FileSignature {
    private static final String TAG = "FileSignature";

    private static final String STRING_ENCODE_SHA256 = "SHA-256";

    /**
     * number of buffer byte
     */
    private static final int BUFF_LEN = 8192;

    /**
     * The right shift size
     */
    private static final int RIGHT_SHIFT_NUM = 4;
    /**
     * Selects the high nibble; after the 4-bit shift it indexes the digit table, e.g. byte 0xA7
     * gives 0xA0 >>> 4 = 10, which is 'a'.
     */
    private static final int FIRST_HASH_MASK = 0xf0; // binary system is 11110000
    /**
     * Selects the low nibble, e.g. 0xA7 & 0xf = 7, which is '7'; masking also drops the sign bits
     * a negative byte gets when widened to int, so indexes stay within 0..15.
     */
    private static final int SECOND_HASH_MASK = 0xf; // binary system is 00001111
    /**
     * End-of-stream marker returned by read.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * constructor, not allow to construct an object
     */
    private FileSignature() {
    }

    /**
     * file hash signature
     *
     * @param filePath String
     * @param signRule signature rule
     * @return String
     */
    public static Optional<String> getFileSignature(String filePath, String signRule) {
        // A null filePath makes the File constructor throw NullPointerException, which this method
        // does not catch.
        File file = new File(filePath);
        if (signRule == null) {
            return Optional.empty();
        }
        byte[] additionData = signRule.getBytes(StandardCharsets.UTF_8);
        String fileSign = null;
        try {
            // IllegalArgumentException here covers a missing file, an empty file, an empty
            // signRule string, and an unknown algorithm.
            fileSign = byteArrayToHexString(hash(file, additionData, STRING_ENCODE_SHA256), true);
        } catch (IOException ioException) {
            LogUtil.error("FileSignature", "get file signature fail.");
        } catch (IllegalArgumentException illegalArgumentException) {
            LogUtil.error("FileSignature", "IllegalArgumentException.");
        }
        // fileSign is still null after either caught failure, so callers get Optional.empty().
        return Optional.ofNullable(fileSign);
    }

    /**
     * bytes to hex string
     *
     * @param byteArr byte[]
     * @param toLower boolean
     * @return String
     */
    private static String byteArrayToHexString(byte[] byteArr, boolean toLower) {
        return new String(encodeHex(byteArr, toLower));
    }

    /**
     * bytes to hex string
     *
     * @param byteArr byte[]
     * @param toLower boolean
     * @return char[]
     */
    private static char[] encodeHex(byte[] byteArr, boolean toLower) {
        return encodeHex(byteArr, toLower ? DIGITS_LOWER_ARRS : DIGITS_UPPER_ARRS);
    }

    private static final char[] DIGITS_LOWER_ARRS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
        'd', 'e', 'f'};
    private static final char[] DIGITS_UPPER_ARRS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
        'D', 'E', 'F'};

    /**
     * bytes to hex string
     *
     * @param byteArr byte[]
     * @param digits  digits
     * @return hex string
     */
    private static char[] encodeHex(byte[] byteArr, char[] digits) {
        int byteLen = byteArr.length;
        // Two characters per byte, so a 32-byte SHA-256 digest becomes a 64-character string.
        char[] output = new char[byteLen << 1];
        int location = 0;
        for (int i = 0; i < byteLen; i++) {
            output[location++] = digits[(byteArr[i] & FIRST_HASH_MASK) >>> RIGHT_SHIFT_NUM];
            output[location++] = digits[byteArr[i] & SECOND_HASH_MASK];
        }
        return output;
    }

    /**
     * file digest
     * hash
     *
     * @param file   inputFile
     * @param rule   addition data
     * @param algorithm algorithm
     * @return byte[] hash value
     * @throws IOException exception
     */
    private static byte[] hash(File file, byte[] rule, String algorithm) throws IOException {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("File '" + file + "' not found.");
        }
        BufferedInputStream bis = null;
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            bis = new BufferedInputStream(new FileInputStream(file));
            byte[] byteArr = new byte[BUFF_LEN];
            // The first read happens before the loop so the loop condition can test for end of
            // stream.
            int bytesNum = bis.read(byteArr);
            int allBytesNum = 0;
            while (bytesNum != DEFAULT_VALUE) {
                digester.update(byteArr, 0, bytesNum);
                allBytesNum += bytesNum;
                bytesNum = bis.read(byteArr);
            }
            // An empty file is rejected only after reading, and the finally block still closes the
            // stream.
            if (allBytesNum <= 0) {
                throw new IllegalArgumentException("Input file is empty.");
            }
            int updateLen = 0;
            if (rule == null || rule.length == 0) {
                throw new IllegalArgumentException("addition is empty.");
            }
            // Feeds the rule in chunks of up to 8192 bytes, e.g. for 10000 bytes: first 0..8192,
            // then 1808 bytes from offset 8192, then updateLen becomes 16384 and the loop exits;
            // the digest equals that of a single update.
            while (updateLen < rule.length) {
                int len = updateLen + BUFF_LEN;
                if (len <= rule.length) {
                    digester.update(rule, updateLen, BUFF_LEN);
                } else {
                    digester.update(rule, updateLen, rule.length - updateLen);
                }
                updateLen = len;
            }
            byte[] hashData = digester.digest();
            return hashData;
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalArgumentException("No or None supported such algorithm:" + algorithm, ex);
        } finally {
            // Runs on both success and failure; a close error is only logged, so it never replaces
            // the result or the original exception.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException error) {
                    LogUtil.error("FileSignature", "close the Buffer Stream fail.");
                }
            }
        }
    }
}
