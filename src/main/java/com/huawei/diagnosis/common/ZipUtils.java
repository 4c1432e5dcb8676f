/*
 * Extracts a zip archive into a folder, keeping every entry inside it. upZipFile checks its
 * arguments, opens the archive and hands each entry, at most 5000, to isUpZipFileContinue. That
 * method normalizes the entry name and resolves it through getCanonicalOutPath and
 * sanitzeFileName, which reject names containing ".." or resolving outside the folder. It then
 * creates the directory or file and copies up to 500 MiB. The returned list holds the files
 * created by this run.
 */
package com.huawei.diagnosis.common;

import com.huawei.diagnosis.commonutil.NullUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zipUtils工具类
 *
 */
public class ZipUtils {
    /**
     * 1024 << 10 = 1048576 bytes, a 1 MiB copy buffer allocated per entry.
     */
    private static final int BUFF_SIZE = 1024 << 10;

    private static final int DEFAULT_SIZE = 10;

    private static final String OMIT = "..";

    private static final String OMIT_SEPARATOR = "../";

    // zip包中文件限制为5000
    private static final int ZIP_FILE_NUM_THRESHOLD = 5000;

    // zip中单个文件大小不超过500M
    private static final int ZIP_FILE_SIZE_THRESHOLD = 500 * (1 << 20);

    private static final Logger logger = Logger.getLogger("ZipUtils");

    private ZipUtils() {
    }

    /**
     * zip包解压操作
     *
     * @param saveFile 解压的文件
     * @param saveFolder 解压到的目录
     * @return 解压完成后的文件列表
     */
    public static List<String> upZipFile(File saveFile, String saveFolder) {
        List<String> result = new ArrayList<>(DEFAULT_SIZE);
        // A folder path or archive name containing ".." is rejected before anything is created on
        // disk.
        if (saveFile == null || saveFolder == null || isFileNameContainsSeparator(saveFolder)
            || isFileNameContainsSeparator(saveFile.getName())) {
            return result;
        }
        File saveDir = new File(saveFolder);
        // An existing folder is reused; if it cannot be created, an empty list is returned.
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            return result;
        }
        int fileCount = 0;
        ZipFile zipFile = null;
        try {
            // 创建解压缩文件
            zipFile = new ZipFile(saveFile);
            // 遍历压缩文件
            Enumeration<?> enume = zipFile.entries();
            while (enume.hasMoreElements()) {
                // 解压的文件数超过5000则停止解压
                if (++fileCount > ZIP_FILE_NUM_THRESHOLD) {
                    logger.log(Level.WARNING, "Too Many zip files, stop unzip.");
                    break;
                }
                // 执行解压文件
                isUpZipFileContinue(saveFolder, result, zipFile, enume);
            }
        } catch (IOException e) {
            // 返回已解压的文件列表
        } finally {
            // Closes the archive whether the loop finished, broke on the limit or threw; the list
            // built so far is returned in each case.
            FileUtils.closeFileStreamNotThrow(zipFile);
        }
        return result;
    }

    /**
     * zip包解压操作
     *
     * @param saveFolder 解压到的目录
     * @param result 保存解压的文件
     * @param zipFile 解压的文件
     * @param enume 文件枚举集合
     * @return zip包解压操作是否继续
     */
    private static boolean isUpZipFileContinue(String saveFolder, List<String> result, ZipFile zipFile, Enumeration<?> enume) {
        if (zipFile == null) {
            return false;
        }
        InputStream input = null;
        OutputStream outStream = null;
        try {
            // An element that is not a ZipEntry converts to null and is skipped.
            ZipEntry entry = Utils.safeTypeConvert(enume.nextElement(), ZipEntry.class);
            if (entry == null) {
                return false;
            }
            // NFKC runs before the checks so compatibility forms collapse to ASCII: a fullwidth
            // full stop becomes ".", so fullwidth dots are caught as "..".
            String outPath = getCanonicalOutPath(Normalizer.normalize(entry.getName(), Normalizer.Form.NFKC), saveFolder);
            if (NullUtil.isNull(outPath)) {
                return false;
            }

            File outFile = new File(outPath);
            // 目录条目只创建目录
            if (entry.isDirectory()) {
                // An existing directory is left alone; a failed mkdirs is only logged, and
                // extraction moves on.
                if (!outFile.isDirectory() && !outFile.mkdirs()) {
                    logger.log(Level.WARNING, "unZipFile() create directory fail, handle next file");
                }
                return true;
            }
            // 若生成的目录不存在，则记录已解压的文件列表
            if (!outFile.exists()) {
                // True means the parent or the file could not be created, so this entry is
                // skipped.
                if (isDestDirExist(outFile)) {
                    return true;
                }
                result.add(outPath);
            }

            // 读取，写入文件
            input = zipFile.getInputStream(entry);
            if (input == null) {
                return true;
            }
            outStream = new FileOutputStream(outFile);
            byte[] buff = new byte[BUFF_SIZE];
            int len;
            int unzipFileSize = 0;

            while ((len = input.read(buff)) > 0) {
                // 单个文件超过500M则停止解压该文件
                unzipFileSize += len;
                // The check comes before the write, so the chunk crossing 524288000 bytes (500 ×
                // 2^20) is dropped. With 1 MiB chunks, the int counter cannot overflow before the
                // break.
                if (unzipFileSize > ZIP_FILE_SIZE_THRESHOLD) {
                    logger.log(Level.WARNING, "Single unzip file is too big, stop unzip current file.");
                    break;
                }
                outStream.write(buff, 0, len);
            }
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.closeFileStreamNotThrow(input);
            FileUtils.closeFileStreamNotThrow(outStream);
        }
        // upZipFile ignores this boolean, so every outcome moves on to the next entry.
        return false;
    }

    /**
     * 获取输出文件名
     *
     * @param entryName 文本
     * @param saveFolder 存储位置
     * @throws UnsupportedEncodingException 编码异常
     * @return 输出文件名
     */
    private static String getCanonicalOutPath(String entryName, String saveFolder) throws UnsupportedEncodingException {
        Optional<String> outPath = sanitzeFileName(entryName, saveFolder);
        if (!outPath.isPresent()) {
            logger.log(Level.WARNING, "unZipFile() sanitze file fail, handle next file");
            return "";
        }
        // 返回已校验的文件名
        return outPath.get();
    }

    /**
     * Create directory and file for outFile.
     *
     * @param outFile output file
     * @return true if the directory or the file could not be created
     * @throws IOException throw io exception
     */
    private static boolean isDestDirExist(File outFile) throws IOException {
        File parent = outFile.getParentFile();
        if (parent == null) {
            // createNewFile returns false when the file exists or cannot be made, which this
            // method reports as true.
            return !outFile.createNewFile();
        }
        // 若目录不存在，则创建目录
        if (!parent.exists() && !parent.mkdirs()) {
            return true;
        }
        // 创建文件，失败时返回true
        return !outFile.createNewFile();
    }

    /**
     * 解压文件名检查，检查是否包含上级目录
     *
     * @param destAbsolutePath 解压缩的目标路径
     * @param fileName 解压缩文件名
     * @return 解压缩文件名是否合法的boolean值
     */
    public static Optional<String> sanitzeFileName(String fileName, String destAbsolutePath) {
        if (NullUtil.isNull(destAbsolutePath) || NullUtil.isNull(fileName) || isFileNameContainsSeparator(fileName)) {
            logger.log(Level.WARNING, "sanitzeFileName() input is null or contains invalid string");
            return Optional.empty();
        }
        try {
            // Canonical paths make both sides absolute and resolved, so the prefix test compares
            // real locations.
            String dstPath = new File(destAbsolutePath, fileName).getCanonicalPath();
            // check does file in target directory
            if (!dstPath.startsWith(new File(destAbsolutePath).getCanonicalPath())) {
                logger.log(Level.WARNING, "sanitzeFileName() File is outside extraction target directory.");
                return Optional.empty();
            }
            return Optional.ofNullable(dstPath);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "sanitzeFileName() IOException");
        }
        return Optional.empty();
    }

    /**
     * 检测文件名是否包含有"../"或者".."
     *
     * @param fileName 文件名
     * @return boolean true:表示该文件名包含有"../"或者".." false:表示该文件名不包含有"../"且不包含".."
     */
    private static boolean isFileNameContainsSeparator(String fileName) {
        if (NullUtil.isNull(fileName)) {
            return false;
        }
        // Matching ".." already covers "../", so any name with two consecutive dots, such as
        // a..b.txt, is rejected.
        return fileName.contains(OMIT_SEPARATOR) || fileName.contains(OMIT);
    }
}
