/*
 * Finds the device's last factory-reset time and last update time by reading recovery logs through
 * a privileged file API and a content provider, and keeps both in static fields shared by every
 * instance. parseLogServiceWithContext runs the scan at most once for the life of the class. It
 * first reads a reset_log in each recovery directory, then lists each directory and parses
 * recovery_log / recovery.log files line by line, unpacking a gzipped recovery_log.old into a temp
 * file when no update time was found. parseFileData opens each source and hands a BufferedReader
 * to a LineParseCallback, so opening and closing live in one place.
 */
package com.huawei.faulttreeengine.parser;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.common.FileUtils;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.android.ProviderUtil;
import com.huawei.diagnosis.pluginsdk.connector.PrivilegeApiConnector;
import com.huawei.faulttreeengine.commonutil.LimitInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

public class ResetTimeParser {
    /**
     * Paths that do not contain /data/data/ are appended to this prefix to build the content URI
     * that getInStreamFilterByPath opens.
     */
    private static final String BASE_URI_PATH = "content://com.huawei.hwdetectrepair.dbprovider";
    private static final long DEFAULT_TIME = 0;
    private static final String RECOVERY_LOG_1 = "recovery_log";
    private static final String RECOVERY_LOG_2 = "recovery.log";
    private static final String RECOVERY_OLDLOG = "recovery_log.old";
    private static final String RESET_LOG_NAME = "reset_log";
    private static final String RESET_LOG_DATE_END = "mode:";
    private static final String RESET_LOG_START = "time:";
    private static final Logger LOGGER = Logger.getLogger("ResetTimeParser");
    private static final String PRIVATE_PATH = "/data/data/";
    private static final String SEPARATOR = File.separator;
    /**
     * Both scan loops walk these directories in this order and stop at the first one that yields a
     * nonzero time, so earlier entries take priority.
     */
    private static final String[] RECOVERY_PATHS
            = new String[] {"/splash2/recovery/", "/splash2/", "/log/", "/log/recovery/"};
    private static final int KB_SIZE = 1024;
    private static final Object LOCK = new Object();
    /**
     * Zero means no time found yet; the getters return the stored value as is, so callers see 0
     * until a parse has set it.
     */
    private static volatile long sUpdateTime = 0;
    private static volatile long sResetTime = 0;
    /**
     * Guarded by LOCK and set after the first scan attempt, so later instances never rescan.
     */
    private static volatile boolean sIsParsed = false;
    private static final String CMD_BEGIN_EMUI9 = "Command: \"/sbin/recovery\"";
    private static final String CMD_END_EMUI9 = "huawei recovery end";
    private static final String CMD_RESET_END = "wipe_data_factory_menu success";
    private static final String UPDATE_EMUI9 = "--update_package";
    /**
     * Cap on bytes read through LimitInputStream for direct file reads: 256 × 1024 × 1024 =
     * 268,435,456.
     */
    private static final long MAX_FILE_BYTES = 256 * 1024 * 1024;
    // reset flag
    private static final String RESET = "wipe_data";
    private static final String CMD_BEGIN = "Command: \"recovery\"";
    private static final String CMD_END = "huawei recovery stopped";
    private static final String UPDATE = "UPDATE";
    private static final String SD_UPDATE = "factory_sd_update";
    private static final String SEMICOLON = ";";
    /**
     * Set by getTime when an end line has no bracketed time, so that parseLineContent reads the
     * time from the following line instead.
     */
    private boolean mIsHadTime = false;
    private final String mLogPath;
    private static final int INVALID_BIT = 4;
    private static final int NUM_DEFAULT = -1;
    /**
     * Every entry point re-fetches the context and returns early if it has been collected.
     */
    private final WeakReference<Context> mContextWeakReference;

    public ResetTimeParser(Context context, String logPath) {
        mContextWeakReference = new WeakReference<Context>(context);
        mLogPath = logPath;
    }

    public long getUpdateTime() {
        LOGGER.log(Level.INFO, "getUpdateTime: " + sUpdateTime);
        return sUpdateTime;
    }

    public long getResetTime() {
        LOGGER.log(Level.INFO, "getResetTime: " + sResetTime);
        return sResetTime;
    }

    /**
     * compare the value with the default time by numeric value
     *
     * @param value time value
     * @return true is same, otherwise is false
     */
    private boolean isEqualToDefaultVal(double value) {
        // The long DEFAULT_TIME is widened to double, and BigDecimal compareTo ignores scale, so
        // any value numerically equal to zero counts as unset.
        return BigDecimal.valueOf(value).compareTo(BigDecimal.valueOf(DEFAULT_TIME)) == 0;
    }

    private long getResetLogTimeForStr(String line) {
        if (NullUtil.isNull(line)) {
            return DEFAULT_TIME;
        }
        String date = "";
        try {
            // The date is taken from index 5 (the length of "time:") up to "mode:", so the line
            // must start with the prefix: "time:20200101120000;mode:x" gives "20200101120000;",
            // and the semicolon is stripped below. Without "mode:", end is -1, so date stays
            // empty.
            int end = line.indexOf(RESET_LOG_DATE_END);
            if (end <= line.length() && (end - RESET_LOG_START.length()) > 0) {
                date = line.substring(RESET_LOG_START.length(), end).trim();
            }
        } catch (IndexOutOfBoundsException e) {
            LOGGER.log(Level.WARNING, "index out of bounds");
        }
        if (date.endsWith(SEMICOLON)) {
            date = date.substring(0, date.length() - 1);
        }
        LOGGER.log(Level.WARNING, "date = " + date);
        return DateUtil.dateStr2Lng(date, "yyyyMMddHHmmss");
    }

    private long getResetLogTime(BufferedReader inputReader) {
        long resetTimeTemp = DEFAULT_TIME;
        String line;
        try {
            // Each line overwrites the result, so the value parsed from the last line read is
            // returned, not the largest one.
            while (inputReader.ready()) {
                line = inputReader.readLine();
                resetTimeTemp = getResetLogTimeForStr(line);
                LOGGER.log(Level.WARNING, "reset time:" + resetTimeTemp);
            }
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.WARNING, "close io error");
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "io exception");
        }
        return resetTimeTemp;
    }

    public void parseLogServiceWithContext() {
        synchronized (LOCK) {
            // The flag is set even when the context was gone or nothing was found, so a failed
            // scan is not retried.
            if (!sIsParsed) {
                LOGGER.log(Level.INFO, "start parse log");
                parseLogServiceWithContextPrivate();
                LOGGER.log(Level.INFO, "end parse log");
                sIsParsed = true;
            } else {
                LOGGER.log(Level.INFO, "log has parsed");
            }
        }
    }

    private void parseLogServiceWithContextPrivate() {
        String resetLogPath;
        Context context = mContextWeakReference.get();
        if (context == null) {
            LOGGER.log(Level.WARNING, "parse log, context is empty");
            return;
        }
        // Reset pass: sResetTime is overwritten for each existing reset_log until one gives a
        // nonzero value.
        for (String path : RECOVERY_PATHS) {
            resetLogPath = path + RESET_LOG_NAME;
            if (isHiAuthFileExists(resetLogPath)) {
                LOGGER.log(Level.WARNING, "reset log find:" + resetLogPath);
                parseFileData(resetLogPath,
                        context,
                        new LineParseCallback() {
                            @Override
                            public void parseLineContent(BufferedReader bufferedReader) {
                                sResetTime = getResetLogTime(bufferedReader);
                            }
                        });
            } else {
                LOGGER.log(Level.WARNING, "reset log is not find:" + resetLogPath);
            }
            if (!isEqualToDefaultVal(sResetTime)) {
                break;
            }
        }
        // Update pass: each directory listing is handed to getFileContentByStr, stopping once
        // sUpdateTime is nonzero.
        for (String path : RECOVERY_PATHS) {
            try {
                String[] strings = PrivilegeApiConnector.getInstance().getApi().getFileList(path);
                if (strings != null) {
                    getFileContentByStr(path, strings);
                } else {
                    LOGGER.log(Level.WARNING, "filePath in RECOVERY_PATHS of parseLogService() not exists");
                }
            } catch (RemoteException e) {
                LOGGER.log(Level.WARNING, "file list not find");
            }
            if (!isEqualToDefaultVal(sUpdateTime)) {
                break;
            }
        }
    }

    /**
     * check whether the file exists through the privilege api
     *
     * @param filePath file path
     * @return true is exists, else is false
     */
    private boolean isHiAuthFileExists(String filePath) {
        boolean isExists = false;
        try {
            isExists = PrivilegeApiConnector.getInstance().getApi().isFileExists(filePath);
        } catch (RemoteException e) {
            LOGGER.log(Level.WARNING, "file remote exception");
        }
        return isExists;
    }

    private void getFileContentByStr(String filePath, String[] fileList) {
        Context context = mContextWeakReference.get();
        if (fileList == null || context == null) {
            LOGGER.log(Level.WARNING, "file or context is null");
            return;
        }
        for (String fileName : fileList) {
            // Names are matched by suffix and passed to parseFileData unchanged, so the listed
            // entries must already be usable as full paths.
            if (fileName.endsWith(RECOVERY_LOG_1) || fileName.endsWith(RECOVERY_LOG_2)) {
                parseFileData(fileName,
                        context,
                        new LineParseCallback() {
                            @Override
                            public void parseLineContent(BufferedReader bufferedReader) {
                                ResetTimeParser.this.parseLineContent(bufferedReader);
                            }
                        });
            }
        }
        // Returns without opening the compressed old log once sUpdateTime is nonzero.
        if (!isEqualToDefaultVal(sUpdateTime) || !isEqualToDefaultVal(sUpdateTime)) {
            return;
        }
        for (String fileName : fileList) {
            if (fileName.contains(RECOVERY_OLDLOG)) {
                // The open path is built from the directory plus the fixed name, not from the
                // listed entry.
                parseZipContentByFileName(filePath + RECOVERY_OLDLOG);
            }
        }
    }

    private long getTime(String line) {
        String dateString = "";
        if (line.contains("[") && line.contains("]")) {
            int start = line.indexOf("[") + 1;
            // The last four characters before ']' are dropped: "[2020-01-01 12:00:00.123]" yields
            // "2020-01-01 12:00:00", which matches the pattern below.
            int end = line.indexOf("]") - INVALID_BIT;
            if (end >= start) {
                dateString = line.substring(start, end);
            }
            mIsHadTime = false;
        } else {
            // No brackets: the date string stays empty and the flag makes the next line the time
            // source.
            mIsHadTime = true;
            LOGGER.log(Level.WARNING, "log error");
        }
        return DateUtil.dateStr2Lng(dateString, "yyyy-MM-dd HH:mm:ss");
    }

    private InputStream getInStreamFilterByPath(String filePath, Context context) throws IOException {
        InputStream inputStream = null;
        // Direct reads are size-capped. Other paths go through the provider, and null is returned
        // when ProviderUtil rejects the URI.
        if (filePath.contains(PRIVATE_PATH)) {
            inputStream = new LimitInputStream(new FileInputStream(filePath), MAX_FILE_BYTES);
        } else {
            Uri uri = Uri.parse(BASE_URI_PATH + filePath);
            if (ProviderUtil.isUriValid(context, uri)) {
                inputStream = context.getContentResolver().openInputStream(uri);
            }
        }
        return inputStream;
    }

    /**
     * Opens fileName, gives the UTF-8 reader to callback, and always closes the streams. An
     * unreadable source is only logged, which leaves the static times unchanged.
     */
    private void parseFileData(String fileName, Context context, LineParseCallback callback) {
        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader inputReader = null;
        try {
            inputStream = getInStreamFilterByPath(fileName, context);
            if (inputStream != null) {
                reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                inputReader = new BufferedReader(reader);
                callback.parseLineContent(inputReader);
                LOGGER.log(Level.WARNING,
                        "updateTime: " + sUpdateTime + ", resetTime: " + sResetTime + " fileName: " + fileName);
            } else {
                LOGGER.log(Level.WARNING, "file input stream error: " + fileName);
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "read line error, io exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "read line error, io exception");
                }
            }
            FileUtils.closeFileStreamNotThrow(reader);
            FileUtils.closeFileStreamNotThrow(inputReader);
        }
    }

    /**
     * A begin line marks the command as update or reset. The update flag lasts until the next begin
     * line; the reset flag stays set for the rest of the file. An end line, or the line after a
     * bracket-less end line, supplies the time, and only a
     * larger time replaces the stored one.
     */
    private void parseLineContent(BufferedReader inputReader) {
        String perLine;
        boolean isHadTime = false;
        boolean isUpdate = false;
        boolean isReset = false;
        try {
            while ((perLine = inputReader.readLine()) != null) {
                if (isLineContainsBegin(perLine)) {
                    isUpdate = false;
                    if (isLineContainsUpdateKey(perLine)) {
                        isUpdate = true;
                    } else if (perLine.contains(RESET)) {
                        isReset = true;
                    } else {
                        LOGGER.log(Level.WARNING, "invalid command");
                    }
                }
                // Lines that are not time lines carry 0 here, which cannot raise a stored time of
                // zero or more.
                long dateTimeTemp = 0;
                // Once a reset command has been seen and any source (including the reset_log pass)
                // has already set sResetTime, the rest of this file is skipped, so the later
                // update lines in it are not read.
                if (isReset && sResetTime != DEFAULT_TIME) {
                    // unnecessary to seek
                    LOGGER.log(Level.WARNING, "resetTime: " + sResetTime);
                    return;
                }
                // The local isHadTime is never cleared, so after the first time line every later
                // line reaches the comparisons below.
                if (isLineContainsEnd(perLine) || mIsHadTime) {
                    mIsHadTime = false;
                    dateTimeTemp = getTime(perLine);
                    LOGGER.log(Level.WARNING, "dateTime:" + dateTimeTemp);
                    isHadTime = true;
                }
                // check if current command is the judgment of the update
                if (isUpdate && isHadTime) {
                    if (sUpdateTime < dateTimeTemp) {
                        sUpdateTime = dateTimeTemp;
                    }
                }
                // The reset flag survives later begin lines, so update commands after a reset can
                // also raise sResetTime.
                if (isReset && isHadTime && sResetTime < dateTimeTemp) {
                    sResetTime = dateTimeTemp;
                }
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "read line error, io exception");
        }
        LOGGER.log(Level.WARNING, "updateTime: " + sUpdateTime + ", resetTime: " + sResetTime);
    }

    private void parseZipContentByFileName(String fileName) {
        Context context = mContextWeakReference.get();
        if (NullUtil.isNull(mLogPath) || context == null) {
            LOGGER.log(Level.WARNING, "log path null or context null");
            return;
        }
        // A fixed temp name under mLogPath, reused and overwritten on each call. It is read back
        // through getInStreamFilterByPath, so it is opened directly only if mLogPath contains
        // /data/data/, otherwise through the provider.
        String tempFileName = mLogPath + SEPARATOR + RECOVERY_LOG_1 + ".txt";
        File tempFile = new File(tempFileName);
        boolean isExist = tempFile.exists();
        LOGGER.log(Level.WARNING, RECOVERY_OLDLOG + " file exist:" + isExist);
        if (!isExist) {
            try {
                // A missing temp file that cannot be created aborts before the source is opened.
                isExist = tempFile.createNewFile();
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "io exception or remote exception");
            }
            if (!isExist) {
                LOGGER.log(Level.WARNING, "create temp file error");
                return;
            }
        }
        InputStream inputStream = null;
        FileOutputStream fos = null;
        GZIPInputStream gzis = null;
        try {
            inputStream = getInStreamFilterByPath(fileName, context);
            if (inputStream == null) {
                LOGGER.log(Level.WARNING, "file input stream error: " + fileName);
                return;
            }
            fos = new FileOutputStream(tempFile);
            gzis = new GZIPInputStream(inputStream);
            byte[] buffer = new byte[KB_SIZE];
            // Decompresses in 1 KB chunks until read returns -1. A stream that is not gzip throws
            // IOException, which skips parsing and deleting the temp file.
            int len = gzis.read(buffer, 0, KB_SIZE);
            while (len != -1) {
                fos.write(buffer, 0, len);
                len = gzis.read(buffer, 0, KB_SIZE);
            }
            // now parse the unpacked temp file
            parseFileData(tempFileName,
                    context,
                    new LineParseCallback() {
                        @Override
                        public void parseLineContent(BufferedReader bufferedReader) {
                            ResetTimeParser.this.parseLineContent(bufferedReader);
                        }
                    });
            // The temp file is deleted only after a successful decompress and parse.
            if (!tempFile.delete()) {
                LOGGER.log(Level.WARNING, "delete failure");
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "file io exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "file io exception");
                }
            }
            FileUtils.closeFileStreamNotThrow(fos);
            FileUtils.closeFileStreamNotThrow(gzis);
        }
    }

    /**
     * A line is a begin line if it contains either command marker.
     */
    private boolean isLineContainsBegin(String line) {
        return line.contains(CMD_BEGIN) || line.contains(CMD_BEGIN_EMUI9);
    }

    /**
     * Any of the three update markers classifies the command as an update.
     */
    private boolean isLineContainsUpdateKey(String line) {
        return line.contains(UPDATE) || (line.contains(UPDATE_EMUI9)) || line.contains(SD_UPDATE);
    }

    private boolean isLineContainsEnd(String line) {
        // The three end markers, including the factory-wipe success line, all trigger time
        // extraction.
        return (line.contains(CMD_END)) || line.contains(CMD_END_EMUI9) || line.contains(CMD_RESET_END);
    }

    /**
     * Callback that receives an open reader. parseFileData owns the stream and closes it after the
     * callback returns.
     */
    interface LineParseCallback {
        void parseLineContent(BufferedReader bufferedReader);
    }
}
