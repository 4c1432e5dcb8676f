package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.CipherOutputStream;

/**
 * Provide some simple method to read data from input-stream
 */
public class FileUtil {
    private static final int SIZE_TWO = 2;
    private static final int SIZE_FIVE_M = 5;
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final String COMMA = ",";
    private static final int BYTE_INIT_SIZE = 1024;
    private static final int FILE_END_FLAG = -1;
    private static final String TAG = "FileUtil";
    private static final int MAX_INIT_CAPACITY = 200;

    /**
     * Static helpers only; no instances.
     */
    private FileUtil() {
    }

    /**
     * Cut file oldFile to newPath dir.
     *
     * @param oldFile is the target file
     * @param newPath is the file to target dir
     * @return a boolean value whether the file is cut.
     */
    public static boolean isCutFile(File oldFile, String newPath) {
        // The source is deleted only after a full copy succeeds. If the delete fails, the copy
        // stays in place and false is returned.
        if (!isCopyFile(oldFile, newPath)) {
            return false;
        }
        return oldFile.delete();
    }

    /**
     * Copy file oldFile to newPath dir.
     * @param oldFile is the target file
     * @param newPath is the file to target dir
     * @return a boolean value whether the file is copied.
     */
    public static boolean isCopyFile(File oldFile, String newPath) {
        if (NullUtil.isNull(oldFile) || NullUtil.isNull(newPath)) {
            Log.i(TAG, "the file name is null or newPath is null");
            return false;
        }
        try {
            File newDir = new File(newPath);
            // A failed mkdirs is only logged; opening the output stream below then fails and the
            // method returns false.
            if (!newDir.exists() && !newDir.mkdirs()) {
                Log.i(TAG, "copyFile dir create fail.");
            }
        } catch (SecurityException see) {
            Log.e(TAG, "[copyFile] occur security error.");
            return false;
        }
        try (FileInputStream fis = new FileInputStream(oldFile);
             FileOutputStream fos = new FileOutputStream(newPath + File.separator + oldFile.getName())) {
            // The buffer is 1024 * 5 = 5120 bytes.
            byte[] buff = new byte[BYTE_INIT_SIZE * SIZE_FIVE_M];
            int len;
            // Read the file content to the array
            while ((len = fis.read(buff)) != FILE_END_FLAG) {
                // Write the array content to the new file
                fos.write(buff, 0, len);
            }
            // Flush the buffered content to the file
            fos.flush();
            return true;
        } catch (FileNotFoundException fe) {
            Log.e(TAG, "[copyFile] abnormal");
            return false;
        } catch (IOException ie) {
            Log.e(TAG, "[copyFile] occur io exception.");
            return false;
        }
    }

    /**
     * Write a file by byteArray
     *
     * @param fileName   is the file path
     * @param bytes      is the source
     * @param couldWrite is whether the bytes are appended to the file.
     * @return a boolean value whether the file is wrote by bytes.
     */
    public static boolean isWriteFileByByteSucc(String fileName, byte[] bytes, boolean couldWrite) {
        FileOutputStream fos = null;
        boolean result = false;
        try {
            // If couldWrite is true the bytes are appended; if it is false the file is truncated
            // first.
            fos = new FileOutputStream(fileName, couldWrite);
            fos.write(bytes);
            fos.flush();
            result = true;
        } catch (FileNotFoundException fe) {
            Log.e(TAG, "isWriteFileByByteSucc abnormal");
        } catch (IOException ie) {
            Log.e(TAG, "file write io exception.");
        } catch (SecurityException e) {
            Log.e(TAG, "file can not write in. occur Security error.");
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "isWriteFileByByteSucc occur io exception!");
                    // A failed close turns an earlier success into false, since the written bytes
                    // may not have reached the file.
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Close the stream.
     *
     * @param stream is the stream to close.
     */
    public static void closeStream(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore the IOException
            }
        }
    }

    /**
     * Close the stream.
     *
     * @param stream is the stream to close.
     */
    public static void closeStream(CipherOutputStream stream) {
        if (null != stream) {
            try {
                // Flush and close are tried separately, so a flush failure is logged and close
                // still runs.
                stream.flush();
            } catch (IOException e) {
                Log.e(TAG, "flush error.");
            }
            try {
                stream.close();
            } catch (IOException e) {
                // ignore the IOException
            }
        }
    }

    /**
     * Get the canonical path of a file path.
     *
     * @param path is the file path
     * @return the canonical path, or an empty String on failure
     */
    public static String getCanonicalPath(String path) {
        // A null or empty path returns "", the same value as a resolution failure, so callers
        // cannot tell the two apart.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return getCanonicalPath(new File(path));
    }

    /**
     * Get the canonical path of a file.
     *
     * @param dataFile is the file
     * @return the canonical path, or an empty String on failure
     */
    public static String getCanonicalPath(File dataFile) {
        if (null == dataFile) {
            return "";
        }
        String path = "";
        try {
            path = dataFile.getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "getCanonicalPath error");
        }
        return path;
    }

    /**
     * Reads an InputStream and returns its contents as a byte array.
     *
     * @param inputStream The InputStream to read from.
     * @return byte[] The byte array with content of inputStream
     */
    public static byte[] toByteArray(InputStream inputStream) {
        // A null stream or a read error yields an empty array, never null. On an error, any partly
        // read data is discarded.
        byte[] byteArray = {};
        if (inputStream == null) {
            return byteArray;
        }
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            int n;
            while (FILE_END_FLAG != (n = inputStream.read(buffer))) {
                output.write(buffer, 0, n);
            }
            byteArray = output.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "the byteArray IOException is");
        }

        return byteArray;
    }

    /**
     * Reads an asset file and returns its lines in a map split by comma.
     *
     * @param context            is an Android Context
     * @param persistenceFileName is the file to read from
     * @param maxLines           is the expected number of lines, used to size the map
     * @return result is a map contains the key and value of each line
     */
    public static Map<String, String> readCommaSeparatedFile(Context context,
                                                             String persistenceFileName,
                                                             int maxLines) {
        // Capacity is capped at 200, so maxLines 1000 gives 200; the map still grows past that. A
        // negative maxLines makes HashMap throw IllegalArgumentException.
        Map<String, String> result = new HashMap<>(Math.min(maxLines, MAX_INIT_CAPACITY));
        // The asset name is NFKC-normalized before opening, so compatibility forms of a character
        // resolve to the same name.
        String name = Normalizer.normalize(persistenceFileName, Normalizer.Form.NFKC);
        try (InputStream inputStream = context.getAssets().open(name);
             BufferedReader bufferedReader = new BufferedReader(
                     new InputStreamReader(inputStream, StandardCharsets.UTF_8)
             )) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Only lines with exactly one comma are kept: "a,b" is stored, but "a,b,c" gives
                // three parts and is skipped. Because split drops trailing empty strings, "a,"
                // gives one part and is also skipped. A repeated key keeps the value from its
                // later line.
                String[] keyValue = line.split(COMMA);
                if (keyValue.length == SIZE_TWO) {
                    result.put(keyValue[0], keyValue[1]);
                }
            }
        } catch (IOException e) {
            // On an IOException, including a missing asset, the entries read so far are returned,
            // which may be none.
            Log.e(TAG, "IOException");
        }
        return result;
    }

    /**
     * Reads an asset file into a list line by line.
     *
     * @param context            is an Android Context
     * @param persistenceFileName is the file to read from
     * @return result is a list contains the file lines
     */
    public static List<String> readFileAsListOfString(Context context, String persistenceFileName) {
        List<String> result = CollectionUtils.list();
        String name = Normalizer.normalize(persistenceFileName, Normalizer.Form.NFKC);
        try (InputStream inputStream = context.getAssets().open(name);
             BufferedReader bufferedReader = new BufferedReader(
                     new InputStreamReader(inputStream, StandardCharsets.UTF_8)
             )) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.add(line);
            }
        } catch (IOException e) {
            // On an IOException the lines read so far are returned; a missing asset gives an empty
            // list.
            Log.e(TAG, "IOException");
        }
        return result;
    }
}
