package com.huawei.diagnosis.commonutil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File utilities
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final Logger logger = Logger.getLogger(TAG);
    private static final int BYTE_INIT_SIZE = 1024;
    private static final int FILE_END_FLAG = -1;
    private static final int SIZE_FIVE_M = 5;

    private FileUtils() {
    }
    /**
     * closeCloseable
     *
     * @param closeable closeable
     */
    public static void closeFileStreamNotThrow(Closeable closeable) {
        // A null argument is ignored and a failing close is swallowed, so this can run in a
        // finally block without hiding the first exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exp) {
                // catch exception to close,needn't handle
            }
        }
    }

    /**
     * Checks whether the created file is valid.
     *
     * @param filePath File path to be verified
     * @return true is creation is successful.
     */
    public static boolean isValidFile(String filePath) {
        // A missing path is created as a directory, parents included. The result is false only
        // when the path is absent and mkdirs fails.
        File file = new File(filePath);
        return file.exists() || file.mkdirs();
    }

    /**
     * Check weather file exists.
     *
     * @param fileName source path param
     * @return If file exists, return true. else return false.
     */
    public static boolean isFileExists(String fileName) {
        if (NullUtil.isNull(fileName)) {
            return false;
        }
        File file = new File(fileName);
        // A file that exists but cannot be read also counts as absent.
        return file.exists() && file.canRead();
    }

    /**
     * Cut file to destination path.
     *
     * @param source   source file, need cut.
     * @param destPath destination path.
     * @return if cut success return true. else return false.
     */
    public static boolean isCutFile(File source, String destPath) {
        // The source is deleted only after the copy succeeded. If that delete fails, the result is
        // false while the copy stays in destPath.
        return isCopyFile(source, destPath) && source.delete();
    }

    /**
     * Copy file to destination path.
     *
     * @param source   source file, need copy.
     * @param destPath destination path.
     * @return if copy success return true. else return false.
     */
    public static boolean isCopyFile(File source, String destPath) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(source);
            File destFileDir = new File(destPath);
            // A failed mkdirs is only logged. Opening the output stream below then fails, and the
            // method returns false.
            if (!destFileDir.exists() && !destFileDir.mkdirs()) {
                logger.log(Level.INFO, "copyFile dir create fail.");
            }
            // The copy keeps the source's name inside destPath and overwrites a file of that name.
            fos = new FileOutputStream(destPath + File.separator + source.getName());
            // 5 * 1024 = 5120-byte buffer.
            byte[] buffer = new byte[SIZE_FIVE_M * BYTE_INIT_SIZE];
            int len = fis.read(buffer);
            while (len != FILE_END_FLAG) {
                fos.write(buffer, 0, len);
                len = fis.read(buffer);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            logger.log(Level.WARNING, "[copyFile] abnormal.");
            return false;
        } catch (SecurityException se) {
            logger.log(Level.WARNING, "[copyFile] occur security error.");
            return false;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "[copyFile] occur io exception.");
            return false;
        } finally {
            // Both streams are closed on every path, including the early returns in the catch
            // blocks.
            closeStream(fos);
            closeStream(fis);
        }
        return true;
    }

    /**
     * Close stream
     *
     * @param closeable object
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            // close obj,need't handle exception
            try {
                closeable.close();
            } catch (IOException exp) {
                // catch exception to close,needn't handle
            }
        }
    }

    /**
     * read file by chars
     *
     * @param fileName file name
     * @return file string
     */
    public static String readFileByChars(String fileName) {
        File file = new File(fileName);
        // A missing or unreadable file gives an empty result rather than null.
        if (!file.exists() || !file.canRead()) {
            logger.log(Level.WARNING, "readFileByChars failed");
            return "";
        }
        char[] tempChars = new char[512];
        StringBuilder fileContent = new StringBuilder();
        Reader reader = null;
        try {
            // Bytes are decoded as UTF-8, whatever the platform default charset.
            reader = new InputStreamReader(
                new FileInputStream(fileName), StandardCharsets.UTF_8);
            int charReadRet = reader.read(tempChars);
            while (charReadRet != FILE_END_FLAG) {
                fileContent.append(tempChars, 0, charReadRet);
                charReadRet = reader.read(tempChars);
            }
        } catch (IOException ex) {
            // A read error keeps the text read before it, and that partial text is still returned.
            logger.log(Level.WARNING, "read file name error, file name is:" + fileName);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ie) {
                logger.log(Level.WARNING, "reader close exception");
            }
        }
        // Leading and trailing whitespace is stripped, a final newline included.
        return fileContent.toString().trim();
    }
    /**
     * Delete all files
     *
     * @param diretory target directory
     */
    public static void deleteAllFiles(File diretory) {
        // listFiles returns null when diretory is not a directory or cannot be listed. The
        // directory itself is never deleted, only its entries.
        File[] allFiles = diretory.listFiles();
        if (allFiles == null) {
            logger.log(Level.WARNING, "files in deleteAllFiles is null");
            return;
        }

        for (File file : allFiles) {
            if (file.isDirectory()) {
                deleteAllFiles(file); // 递规的方式删除文件夹
                // Contents are removed first, because a non-empty directory cannot be deleted.
                handleDeleteError(file);
            } else if (file.exists()) {
                deleteAllFiles(file);
                handleDeleteError(file);
            } else {
                logger.log(Level.WARNING, "Invalid file type");
            }
        }
    }

    private static void handleDeleteError(File file) {
        try {
            // A failure is only logged, so the loop goes on with the remaining entries.
            if (!file.delete()) {
                logger.log(Level.WARNING, "delete file failure");
            }
        } catch (SecurityException e) {
            logger.log(Level.WARNING, "delete file error");
        }
    }

    /**
     * 删除文件或目录（递归删除目录内容）
     *
     * @param file 要删除的目标文件或目录
     */
    public static void deleteDirOrFile(File file) {
        if (file == null) {
            Log.w(TAG, "deleteDirOrFile input is null");
            return;
        }
        // A non-directory is deleted at once, and the result of delete is ignored.
        if (!file.isDirectory()) {
            file.delete();
            return;
        }
        File[] list = file.listFiles();
        if (list != null) {
            for (File tempFile : list) {
                deleteDirOrFile(tempFile);
            }
        }
        // The directory goes last, after its contents; the outcome is only logged.
        Log.d(TAG, "delete succeed : " + file.delete());
    }

    /**
     * Writes to file.
     *
     * @param content  contents
     * @param filePath file path
     */
    public static void writeToFile(String content, String filePath) {
        File file = new File(filePath);
        // Any existing file is removed first so the new content replaces it entirely. Errors are
        // only logged and no result is returned.
        if (file.exists()) {
            file.delete();
        }
        try (PrintWriter writer = new PrintWriter(file)) {
            file.createNewFile();
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "createNewFile fail");
        }
    }
}
