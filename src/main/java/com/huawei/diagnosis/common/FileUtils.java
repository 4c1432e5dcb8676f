/*
 * Static file helpers: create directories, check existence, copy and move files, read whole files
 * or streams, and delete directory contents. isCutFile is built on isCopyFile,
 * readFileWithoutNewLine on readFileByChars, and deleteAllFiles recurses through itself, removing
 * each entry via handleDeleteError. Errors are logged, then reported as false, an empty string or
 * an empty array rather than thrown.
 */
package com.huawei.diagnosis.common;

import com.huawei.diagnosis.commonutil.NullUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 文件工具类
 *
 */
public class FileUtils {
    /**
     * Base unit for buffers: readFileByChars halves it to 512 chars, and isCopyFile multiplies it
     * by SIZE_FIVE_M to get 5120 bytes.
     */
    private static final int BYTE_INIT_SIZE = 1024;

    /**
     * 1024 shifted left by 2 gives the 4096-byte chunk toByteArray reads at a time.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 << 2;

    /**
     * The value read returns at end of stream; every read loop here stops on it.
     */
    private static final int FILE_END_FLAG = -1;

    private static final int SIZE_FIVE_M = 5;

    private static final Logger logger = Logger.getLogger("FileUtils");

    private FileUtils() {

    }

    /**
     * Close a <code>Closeable</code>, avoid <code>IOException</code>, the
     * parameter can be null.
     *
     * @param closeable
     *            Closeable will be closed.
     */
    public static void closeFileStreamNotThrow(Closeable closeable) {
        // A null argument is skipped, so callers can pass a stream whose opening failed; an
        // IOException from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    /**
     * 判断目录是否存在，不存在则创建
     *
     * @param filePath 文件路径
     * @return 目录存在或创建成功
     */
    public static boolean isValidFile(String filePath) {
        File file = new File(filePath);
        // An existing path returns true even if it is a plain file; otherwise the result is
        // whether mkdirs created the whole chain.
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件路径
     * @return 文件路径是否存在
     */
    public static boolean isFileExists(String file) {
        if (NullUtil.isNull(file)) {
            return false;
        }
        File dir = new File(file);
        // A file that exists but cannot be read counts as absent.
        return dir.exists() && dir.canRead();
    }

    /**
     * 文件移动
     *
     * @param srcFile 源文件
     * @param destPath 移动目录
     * @return 移动成功或失败
     */
    public static boolean isCutFile(File srcFile, String destPath) {
        // The && short-circuits, so the source is deleted only after a successful copy; if that
        // delete fails, false is returned while the copy remains.
        return isCopyFile(srcFile, destPath) && srcFile.delete();
    }

    /**
     * 文件复制
     *
     * @param srcFile 源文件
     * @param destPath 复制目录
     * @return 复制成功或失败
     */
    public static boolean isCopyFile(File srcFile, String destPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            File dest = new File(destPath);
            // A failed mkdirs is only logged; the FileOutputStream below then throws
            // FileNotFoundException and the method returns false.
            if (!dest.exists() && !dest.mkdirs()) {
                logger.log(Level.INFO, "copyFile dir create fail.");
            }
            // The copy keeps the source name inside destPath; an existing file of that name is
            // truncated and overwritten.
            fos = new FileOutputStream(destPath + File.separator + srcFile.getName());
            byte[] buffer = new byte[SIZE_FIVE_M * BYTE_INIT_SIZE];
            int len = fis.read(buffer);
            while (len != FILE_END_FLAG) {
                fos.write(buffer, 0, len);
                len = fis.read(buffer);
            }
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            logger.log(Level.WARNING, "[copyFile] abnormal.");
            return false;
        } catch (SecurityException e) {
            logger.log(Level.WARNING, "[copyFile] occur security error.");
            return false;
        } catch (IOException e) {
            logger.log(Level.WARNING, "[copyFile] occur io exception.");
            return false;
        } finally {
            // 关闭文件流
            closeStream(fos);
            // Runs on every path, including the false returns; either stream may still be null
            // here.
            closeStream(fis);
        }
    }

    /**
     * Close a InputStream and OutputStream stream without throwing exception.
     *
     * @param closeable stream need to be closed
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    /**
     * 以char[]形式读取文件内容
     *
     * @param fileName 文件名
     * @return 文件读取内容
     */
    public static String readFileByChars(String fileName) {
        File file = new File(fileName);
        // 可读文件
        if (!file.exists() || !file.canRead()) {
            logger.log(Level.WARNING, "readFileByChars failed");
            // Returns an empty string, not null, so readFileWithoutNewLine can chain onto the
            // result.
            return "";
        }

        Reader reader = null;
        char[] tempchars = new char[BYTE_INIT_SIZE >> 1];
        int charread;
        StringBuilder fileContent = new StringBuilder();
        try {
            reader = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8);
            // 读入多个字符到字符数组中，charread为一次读取字符数
            charread = reader.read(tempchars);
            while (charread != FILE_END_FLAG) {
                fileContent.append(tempchars, 0, charread);
                charread = reader.read(tempchars);
            }
        } catch (IOException e1) {
            // On a read error, the characters gathered so far are still returned, trimmed.
            logger.log(Level.WARNING, "read file name error, file name is:" + fileName);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    logger.log(Level.WARNING, "reader close exception");
                }
            }
        }
        return fileContent.toString().trim();
    }

    /**
     * 读取文件并且去掉回车
     *
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String readFileWithoutNewLine(String fileName) {
        // replaceAll treats the platform separator as a regex and removes only that exact
        // sequence, so a \r\n file read where the separator is \n keeps its \r.
        return readFileByChars(fileName).replaceAll(System.lineSeparator(), "");
    }

    /**
     * 删除目录以及文件
     *
     * @param dir
     *            要删除的文件或目录
     */
    public static void deleteAllFiles(File dir) {
        // Only the contents of dir are removed; dir itself stays. listFiles gives null for a plain
        // file or an unreadable directory, which ends that branch.
        File[] files = dir.listFiles();
        if (files == null) {
            logger.log(Level.WARNING, "files in deleteAllFiles is null");
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
                handleDeleteError(file);
            } else if (file.exists()) {
                // For a plain file, this call finds listFiles null, logs and returns, so
                // handleDeleteError does the removal.
                deleteAllFiles(file);
                handleDeleteError(file);
            } else {
                logger.log(Level.WARNING, "Invalid file type");
            }
        }
    }

    /**
     * Handle delete file error
     *
     * @param file file to be deleted
     */
    private static void handleDeleteError(File file) {
        try {
            // A false return and a SecurityException are both only logged, so the walk goes on to
            // the next entry.
            if (!file.delete()) {
                logger.log(Level.WARNING, "delete file failure");
            }
        } catch (SecurityException e) {
            logger.log(Level.WARNING, "delete file error");
        }
    }

    /**
     * InputStream转换为byte数组
     *
     * @param iS
     *            输入流
     * @return 流转换后的byte数组，失败时为空数组
     */
    public static byte[] toByteArray(InputStream iS) {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        byte[] bytes = new byte[0];
        int numRead;

        try (ByteArrayOutputStream bAOS = new ByteArrayOutputStream()) {
            // A null stream gives an empty array; the caller's stream is read to its end but not
            // closed here.
            if (iS == null) {
                return bytes;
            }
            while ((numRead = iS.read(buffer)) != FILE_END_FLAG) {
                bAOS.write(buffer, 0, numRead);
            }
            return bAOS.toByteArray();
        } catch (IOException e) {
            // Bytes read before the error are discarded.
            logger.log(Level.WARNING, "the byteArray IOException is");
        }
        return bytes;
    }
}
