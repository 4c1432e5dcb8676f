/*
 * Builds SQLite tables from event records and copies device databases into the app's own database
 * folder, driven by the rule objects in a CommonPart. isSuccessCreateJankDb turns each threshold
 * bean into a list of alarm ids and a list of columns. isSuccessCreatePerfDb then drops and
 * recreates that table in JankEventDb and fills it with rows that getHiViewDataByFilter reads
 * through a content-provider URI carrying raw SQL. copyDbAndCreateTable walks the configured
 * directories through the privileged API, copies or unzips files whose names match a regex, and
 * runs create-table statements on each copy. The mDbUtil field and the mIsPerfCheckSuc flag carry
 * state between the steps of one table build.
 */
package com.huawei.faulttreeengine.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.android.DbUtils;
import com.huawei.diagnosis.oal.android.DirUtils;
import com.huawei.diagnosis.oal.android.content.ContentResolverWrapper;
import com.huawei.diagnosis.oal.android.content.ContentValuesWrapper;
import com.huawei.diagnosis.oal.android.database.CursorWrapper;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;
import com.huawei.diagnosis.pluginsdk.connector.PrivilegeApiConnector;
import com.huawei.faulttreeengine.model.rule.CommonPart;
import com.huawei.faulttreeengine.model.rule.DefDbTableBean;
import com.huawei.faulttreeengine.model.rule.Param;
import com.huawei.faulttreeengine.model.rule.ThresholdOrHiViewBean;
import com.huawei.faulttreeengine.parser.ResetTimeParser;
import com.huawei.hwdetectrepair.IPrivilegeApiInterface;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database analysis class
 */
public class CommonPartDbHelper {
    /**
     * Autoincrement key column of every generated table; queryVersion also reads it as the version
     * number.
     */
    private static final String ID_COLUMN = "_ID";

    private static final String PARAM_KEY_TIME = "occurrence_time";

    /**
     * Path checked by isFileExists in queryVersion and placed after dbUri in every
     * content-provider query URI.
     */
    private static final String DB_PATH = "/data/log/log.db";

    private static final String DATABASES_DIR = "databases";

    private static final String TEMP_DB_NAME = "JankEventDb.db";

    /**
     * Separates the database path from the raw SQL text in the query URI: dbUri + DB_PATH +
     * "&sql=" + statement.
     */
    private static final String SQL = "&sql=";

    private static final String SQL_VERSION = "select * from event_version where VERSION_NAME = ?";

    /**
     * Puts the highest _ID first, so queryVersion sees larger ids before smaller ones.
     */
    private static final String SQL_ORDER = " ORDER BY " + ID_COLUMN + " DESC";

    private static final String OCCURRENCE_TIME = "occurrence_time";

    private static final String PARAM_ID = "25";

    private static final String TYPE_STRING = "string";

    private static final String TYPE_TEXT = "text";

    private static final String TYPE_INT = "int";

    private static final String TYPE_LONG = "long";

    private static final String TYPE_INTEGER = "integer";

    private static final String EXTRA = "extra";

    private static final String FILE_ZIP = "zip";

    private static final String EMPTY_STRING = "";

    private static final Logger logger = Logger.getLogger(CommonPartDbHelper.class.getSimpleName());

    /**
     * Divisor that turns millisecond timestamps into seconds, the unit of occurrence_time.
     */
    private static final long UNIT_MILLI_SECONDS = 1000;

    /**
     * Handle to JankEventDb. Each isSuccessCreatePerfDb call replaces it, and isSetedDataToTable
     * uses it while that call still holds it open.
     */
    private DbUtils mDbUtil;

    /**
     * Set to false by getHiViewDataByFilter when the source database or its tables are missing;
     * each call of getHiViewDataByFilter first sets it back to true.
     */
    private boolean mIsPerfCheckSuc = true;

    /**
     * when build db and table if create table exsit and checkup true
     *
     * @param desDir desDir txPath
     * @param commonPart CommonPart
     * @param context context
     * @return result
     */
    public boolean isSuccessCreateJankDb(String desDir, CommonPart commonPart, Context context) {
        if (commonPart == null) {
            return false;
        }

        List<Param> paramList = new ArrayList<>(10);
        List<Integer> alarmIdList = new ArrayList<>(10);
        boolean createTableSuc = false;

        // Each bean becomes one table named after the bean. createTableSuc is overwritten each
        // time, so the return value reflects only the last bean processed.
        for (ThresholdOrHiViewBean bean : commonPart.getCombineCommon().getThresholdHiviewList()) {
            // The lists are reused across beans; clearing them keeps one table's columns and alarm
            // ids out of the next.
            paramList.clear();
            alarmIdList.clear();
            String tableName = bean.getName();
            List<ThresholdOrHiViewBean.HiViewDataItem> hiviewDataList = bean.getHiviewDataList();
            if (hiviewDataList == null || hiviewDataList.isEmpty()) {
                continue;
            }
            // Columns come only from the first data item's param map; later items add only their
            // alarm-id ranges.
            for (String paramId : hiviewDataList.get(0).getParamMap().keySet()) {
                paramList.add(hiviewDataList.get(0).getParamMap().get(paramId));
            }

            // Every table gets an extra int occurrence_time column, which holds the time value
            // that queryDataSet adds to each record.
            Param occuptyTime = new Param();
            occuptyTime.setId(PARAM_ID);
            occuptyTime.setKey(PARAM_KEY_TIME);
            occuptyTime.setType(TYPE_INT);
            paramList.add(occuptyTime);

            for (ThresholdOrHiViewBean.HiViewDataItem dataItem : hiviewDataList) {
                int alarmIdMax = dataItem.getAlarmIdMax();
                int alarmIdMin = dataItem.getAlarmIdMin();

                // If any item has both bounds at zero, the whole call returns false, even when
                // earlier tables were already built.
                if (alarmIdMin == 0 && alarmIdMax == 0) {
                    return false;
                }

                // A zero minimum means a single id: min 0 and max 5 adds just 5, while min 3 and
                // max 5 adds 3, 4 and 5.
                if (alarmIdMin == 0) {
                    alarmIdMin = alarmIdMax;
                }

                for (int alarmId = alarmIdMin; alarmId <= alarmIdMax; alarmId++) {
                    alarmIdList.add(alarmId);
                }
            }

            createTableSuc = isSuccessCreatePerfDb(alarmIdList, paramList, tableName, desDir, context);
        }

        return createTableSuc;
    }

    /**
     * Returns null when the connector throws, so callers must null-check the result.
     */
    private IPrivilegeApiInterface getPrivilegeApi() {
        IPrivilegeApiInterface ipai = null;
        try {
            ipai = PrivilegeApiConnector.getInstance().getApi();
        } catch (RemoteException e) {
            logger.log(Level.WARNING, "getApi failed");
        }
        return ipai;
    }

    /**
     * Returns false both when the privileged API is unavailable and when its remote check throws,
     * so a missing file and an error look the same.
     */
    private boolean isFileExists(String path) {
        IPrivilegeApiInterface ipai = getPrivilegeApi();
        if (ipai != null) {
            try {
                return ipai.isFileExists(path);
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "check db file error");
                return false;
            }
        }
        return false;
    }

    /**
     * Copy Db and createTable to DetectApp
     *
     * @param context context
     * @param commonPart commonPart
     */
    public void copyDbAndCreateTable(Context context, CommonPart commonPart) {
        logger.log(Level.INFO, "copyDbAndCreateTable");
        if (commonPart == null) {
            logger.log(Level.WARNING, "commonPart is null");
            return;
        }
        List<DefDbTableBean> defDbTableBeans = commonPart.getCombineCommon().getDefDbTableCommonList();

        IPrivilegeApiInterface ipai = getPrivilegeApi();
        if (ipai == null) {
            return;
        }

        // Each bean lists the directories to search and the SQL to run on every matching copy.
        for (DefDbTableBean bean : defDbTableBeans) {
            copyDbAndCreateTable(context, ipai, bean, bean.getDbPathList());
        }
    }

    /**
     * For each existing directory, copies the matching files and runs the bean's create statements
     * on each copy. A directory that is missing, or whose check throws, is skipped.
     */
    private void copyDbAndCreateTable(Context context, IPrivilegeApiInterface ipai, DefDbTableBean bean,
        List<DefDbTableBean.DbPath> dbPathList) {
        for (DefDbTableBean.DbPath dbPath : dbPathList) {
            String desDir = dbPath.getPathValue();
            List<String> copyFileList = null;
            try {
                if (!ipai.isFileExists(desDir)) {
                    logger.log(Level.WARNING, "desDir not exists");
                    continue;
                }
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "RemoteException occur");
                continue;
            }
            try {
                copyFileList = copyDbFile(desDir, bean.getDbName(), ipai);
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "copyDbFile failed");
            }
            // copyFileList stays null only when copyDbFile threw. The method then returns, so the
            // bean's remaining paths are not processed.
            if (copyFileList == null) {
                logger.log(Level.WARNING, "copyFileList is null");
                return;
            }

            // Overwritten for each path, so after the loop the bean holds the list from the last
            // path that was copied.
            bean.setCopyDbFileList(copyFileList);

            isCreateDbByFileComplete(context, copyFileList, bean.getCreateTableList());
        }
    }

    /**
     * Runs every create statement against every copied file, with a fresh DbUtils each time; the
     * results are not checked.
     */
    private void isCreateDbByFileComplete(Context context, List<String> dubaiFileList,
        List<DefDbTableBean.CreateTable> createTableList) {
        for (String filePath : dubaiFileList) {
            for (DefDbTableBean.CreateTable createTable : createTableList) {
                DbUtils dbUtils = new DbUtils(null);
                dbUtils.isSuccessCreateTable(context, filePath, createTable.getSql());
            }
        }
    }

    /**
     * A file whose name does not contain "zip" is copied into <app data dir>/databases and its
     * target path recorded. A zip file is unpacked there instead, and only extracted entries whose
     * names match dbName are kept. Returns an empty list when nothing matched.
     */
    private List<String> copyDbFile(String desDir, String dbName, IPrivilegeApiInterface ipai) throws RemoteException {
        List<String> copyFileList = new ArrayList<>(10);
        List<String> dubaiFileList = getFileList(desDir, dbName, ipai);
        if (dubaiFileList == null || dubaiFileList.isEmpty()) {
            logger.log(Level.WARNING, "dubaiFileList.size is null ");
            return copyFileList;
        }
        String appDataDir = ipai.getDetectRepairAppDataDir();
        String dataBasesDir = appDataDir + File.separator + DATABASES_DIR;
        for (String desFilePath : dubaiFileList) {
            File dubaiFile = new File(desFilePath);
            if (!ipai.isFileExists(dubaiFile.getPath())) {
                continue;
            }
            // This is a substring test on the lowercased name, so any name containing "zip"
            // anywhere takes the unzip branch.
            if (!dubaiFile.getName().toLowerCase(Locale.getDefault()).contains(FILE_ZIP)) {
                String fileName = new File(desFilePath.trim()).getName();
                String toPath = dataBasesDir + File.separator + fileName;
                if (ipai.isCopyFileSuccess(desFilePath, dataBasesDir)) {
                    copyFileList.add(toPath);
                }
            } else {
                List<String> zipFileList = ipai.unZipFolder(desFilePath, dataBasesDir);
                if (zipFileList.size() == 0) {
                    continue;
                }
                for (String zipFilePath : zipFileList) {
                    File dbFile = new File(zipFilePath);
                    // Unlike getFileList, this compares the pattern and the name without
                    // lowercasing them.
                    if (checkFileName(dbName, dbFile.getName())) {
                        copyFileList.add(zipFilePath);
                    }
                }
            }
        }
        return copyFileList;
    }

    /**
     * Walks desDir recursively through the privileged API. Returns the lowercased canonical paths
     * of files whose lowercased names fully match dbName as a regex. Returns an empty list when
     * either argument is null or the listing is null.
     */
    private static List<String> getFileList(String desDir, String dbName, IPrivilegeApiInterface ipai) throws RemoteException {
        if (desDir == null || dbName == null) {
            logger.log(Level.WARNING, "getFileList input is null");
            return Collections.emptyList();
        }
        List<String> fileList = new ArrayList<>(10);
        String[] pathnames = ipai.getFileList(desDir);
        if (pathnames == null) {
            return fileList;
        }
        for (String pathname : pathnames) {
            File file = new File(pathname);
            if (ipai.isDirectory(pathname)) {
                List<String> tempFileList;
                try {
                    // A subdirectory whose canonical path cannot be resolved is skipped, and the
                    // rest of the walk continues.
                    tempFileList = getFileList(file.getCanonicalPath(), dbName, ipai);
                } catch (IOException e) {
                    logger.log(Level.WARNING, "get path error");
                    continue;
                }
                if (!NullUtil.isNull(tempFileList)) {
                    fileList.addAll(tempFileList);
                }
            } else {
                String fileName = file.getName();
                if (checkFileName(dbName.toLowerCase(Locale.getDefault()), fileName.toLowerCase(Locale.getDefault()))) {
                    String strFile;
                    try {
                        strFile = file.getCanonicalPath();
                    } catch (IOException ioException) {
                        logger.log(Level.WARNING, "strFile error");
                        // A failure here returns the partial list at once, abandoning this
                        // directory's remaining entries.
                        return fileList;
                    }
                    fileList.add(strFile.toLowerCase(Locale.getDefault()));
                }
            }
        }
        return fileList;
    }

    /**
     * regFileName is a regular expression that the NFKC-normalised name must match in full. The
     * pattern "log.db" therefore matches "logXdb", because the dot is a wildcard, but not
     * "log.db.bak". An invalid pattern makes Pattern.compile throw PatternSyntaxException.
     */
    private static boolean checkFileName(String regFileName, String dubaiFileName) {
        if (regFileName == null || dubaiFileName == null) {
            return false;
        }

        String temp = Normalizer.normalize(dubaiFileName, Normalizer.Form.NFKC);
        Pattern pattern = Pattern.compile(regFileName.trim());
        Matcher matcher = pattern.matcher(temp);
        return matcher.matches();
    }

    /**
     * Check the version number, create the repai data list based on alermid in the repai table,
     * and search for the record in occuruation_time.
     *
     * @param alarmList alarm
     * @param paramList paramList
     * @param tableName table
     * @param desDir dbPath
     * @param context context
     * @return isSuccess
     */
    public boolean isSuccessCreatePerfDb(List<Integer> alarmList, List<Param> paramList, String tableName,
        String desDir, Context context) {
        boolean result = false;

        /* Step 1: Create the 'JankEventDb' Database */
        mDbUtil = new DbUtils(TEMP_DB_NAME);
        if (!mDbUtil.openOrCreateDataBaseByContext(context)) {
            logger.log(Level.WARNING, "open or create 'JankEventDb' Database fail");
            return false;
        }
        // The existing table of the same name is dropped before any data is read, so a failed read
        // leaves the table absent rather than stale.
        if (mDbUtil.isTableExist(tableName)) {
            if (!mDbUtil.isSuccessDeleteTable(tableName)) {
                logger.log(Level.WARNING, "createJankDB : Delete all tables fail.");
            }
        }

        /* Step 2: Get hiview recorded data */
        List<JSONObject> hiViewDataList = getHiViewDataByFilter(alarmList, desDir, context);
        // The call just above set mIsPerfCheckSuc. False means the source database, event_info or
        // event_info_flow was missing.
        if (!mIsPerfCheckSuc) {
            logger.log(Level.WARNING, "createJankDB : Step 2 get hiview DB data fail isPerfCheckSuc is false");
        } else {
            if (hiViewDataList == null || hiViewDataList.isEmpty()) {
                logger.log(Level.WARNING, "createJankDB : Step 2 get hiview DB fail-hiviewDatas is null");
            } else {
                /* Step 3: Create table and create table fields */
                String sql = generateCreateSql(paramList, tableName);
                if (mDbUtil.isSuccessCreateTable(sql)) {
                    // result is true only when both the table creation and the insert step report
                    // success.
                    result = isSetedDataToTable(tableName, hiViewDataList);
                } else {
                    logger.log(Level.WARNING, "createJankDB : Step 3 Create table fail");
                }
            }
        }

        if (mDbUtil != null) {
            mDbUtil.closeDb();
        }
        return result;
    }

    /**
     * Example: a param with key "name" and type "String", plus the added occurrence_time, gives
     * CREATE TABLE T (_ID integer primary key autoincrement, name String NOT NULL DEFAULT '',
     * occurrence_time int NOT NULL DEFAULT 0);. Types are compared case-insensitively only to pick
     * defaults; any other type gets no constraint. Keys and the table name go in unquoted.
     */
    private String generateCreateSql(List<Param> paramsList, String tableName) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");

        int size;
        sql.append(tableName);
        sql.append(" (");
        sql.append(ID_COLUMN);
        sql.append(" integer primary key autoincrement");
        size = paramsList.size();
        for (int i = 0; i < size; i++) {
            Param paramsBean = paramsList.get(i);
            sql.append(", ");
            sql.append(paramsBean.getKey());
            sql.append(" ");
            sql.append(paramsBean.getType());
            String type = paramsBean.getType().toLowerCase(Locale.ENGLISH);

            if (TYPE_STRING.equals(type) || TYPE_TEXT.equals(type)) {
                sql.append(" NOT NULL DEFAULT ''");
            }

            if (TYPE_INT.equals(type) || TYPE_LONG.equals(type) || TYPE_INTEGER.equals(type)) {
                sql.append(" NOT NULL DEFAULT 0");
            }
        }
        sql.append(");");

        return sql.toString();
    }

    /**
     * Obtain the hiview records matching the filter
     *
     * @param alarmList alarm
     * @param desDir dbPath
     * @param context context
     * @return List
     */
    public List<JSONObject> getHiViewDataByFilter(List<Integer> alarmList, String desDir, Context context) {
        // This DbUtils on desDir is used only for the table checks and is closed in finally.
        DbUtils dbUtils = new DbUtils(desDir);
        // Reset on every call, so isSuccessCreatePerfDb reads the outcome of this call alone.
        mIsPerfCheckSuc = true;
        // Check the database file exists or not when using a raw ContentProvider to read.
        if (!isFileExists(desDir) || !dbUtils.isTableExist("event_info", context)
            || !dbUtils.isTableExist("event_info_flow", context)) {
            mIsPerfCheckSuc = false;
            logger.log(Level.WARNING,
                "hiview db not exist or table event_info not exist or table event_info_flow not exist");
            return null;
        }
        List<JSONObject> hiViewDataList = new ArrayList<>(10);
        String sql = "SELECT event_info.extra, event_info_flow.occurrence_time "
            + "FROM event_info LEFT OUTER JOIN event_info_flow ON event_info_flow.event_pid = event_info._ID"
            + " WHERE ";

        sql = generateSql(alarmList, sql);

        ResetTimeParser resetTimeParser = new ResetTimeParser(context, DirUtils.getAppFileDir(context));
        resetTimeParser.parseLogServiceWithContext();
        // Only records newer than both the last update time and the last reset time pass
        // queryDataSet. Both times are in milliseconds, so 1,700,000,000,000 ms becomes
        // 1,700,000,000 s.
        int earliesTime = Math.max((int) (resetTimeParser.getUpdateTime() / UNIT_MILLI_SECONDS),
            (int) (resetTimeParser.getResetTime() / UNIT_MILLI_SECONDS));

        int verison = queryVersion(context);
        // A version of 0 means none was found, and no version filter is added.
        if (verison != 0) {
            // Appended after the time clause, so it is ANDed with the whole filter.
            sql += (" AND event_info.version_id = " + verison);
        }

        String dbUri = UrlConfigUtils.getUrlFromAssetsByKey(context, "dbUri");
        if (TextUtils.isEmpty(dbUri)) {
            // With no dbUri configured, the method returns an empty list while mIsPerfCheckSuc
            // stays true.
            return hiViewDataList;
        }
        // The query goes through the content provider against DB_PATH, with the whole statement in
        // the URI; desDir is only checked for existence and tables.
        String uri = dbUri + DB_PATH + SQL + sql;

        try (Cursor cursor = ContentResolverWrapper.query(context, uri, null).getCursor()) {
            if (cursor == null || cursor.getCount() == 0) {
                logger.log(Level.WARNING, "cursor was null");
            } else {
                // queryDataSet expects the cursor to be on its first row.
                cursor.moveToFirst();
                queryDataSet(hiViewDataList, cursor, earliesTime);
            }
        } catch (SQLiteException exception) {
            logger.log(Level.WARNING, "get all contact error");
        } finally {
            dbUtils.closeDb();
        }
        return hiViewDataList;
    }

    /**
     * Example: ids 7 and 9 give " ( event_info.event_id = 7 OR event_info.event_id = 9)" followed
     * by an AND requiring occurrence_time later than the current second minus 2,592,000 (30 days).
     * An empty list instead uses a fixed event-id range and a 604,800-second (7-day) window.
     */
    private String generateSql(List<Integer> alarmList, String sqlStr) {
        String sql;
        StringBuilder alarmParam = new StringBuilder();
        if (!alarmList.isEmpty()) {
            for (int alarmId : alarmList) {
                alarmParam.append(" OR event_info.event_id = ").append(alarmId);
            }
            // replaceFirst turns the leading " OR" into " (", so all the ORs form one
            // parenthesised group closed by the appended ")".
            sql = sqlStr + new StringBuilder(alarmParam.toString().replaceFirst("OR", "(")) + ")";
            sql += " AND event_info_flow.occurrence_time > "
                + (System.currentTimeMillis() / UNIT_MILLI_SECONDS - 60 * 60 * 24 * 30);
        } else {
            sql = sqlStr + alarmParam
                .append("( event_info.event_id >= 902000000" + " AND event_info.event_id < 902500000 "
                    + "OR event_info.event_id = 902500007 ) ")
                .toString();
            sql += " AND event_info_flow.occurrence_time > "
                + (System.currentTimeMillis() / UNIT_MILLI_SECONDS - 60 * 60 * 24 * 7);
        }
        return sql;
    }

    /**
     * Walks the cursor from its current row to the end. Keeps records whose occurrence_time is
     * later than earliesTime and whose extra column parses as JSON, and adds occurrence_time to
     * each kept object as an int.
     */
    private void queryDataSet(List<JSONObject> hiViewDataList, Cursor cursor, int earliesTime) {
        JSONObject json;
        do {
            String extra = EMPTY_STRING;
            int columnIndex = cursor.getColumnIndex(EXTRA);
            if (columnIndex >= 0) {
                extra = cursor.getString(columnIndex);
            }
            int occurrenceTime = 0;
            columnIndex = cursor.getColumnIndex(OCCURRENCE_TIME);
            if (columnIndex >= 0) {
                occurrenceTime = cursor.getInt(columnIndex);
            }

            // In a do-while, continue jumps to the moveToNext condition, so skipped rows still
            // advance the cursor.
            if (occurrenceTime <= earliesTime) {
                continue;
            }

            try {
                json = new JSONObject(extra);
                // A record is dropped only when CASENAME is GAME_LAG_RATIO and FIELDNAME is
                // TotalCount together; a record with just one of them is kept.
                if (!"GAME_LAG_RATIO".equals(json.optString("CASENAME"))
                    || !"TotalCount".equals(json.optString("FIELDNAME"))) {
                    json.put(OCCURRENCE_TIME, occurrenceTime);
                    hiViewDataList.add(json);
                }
            } catch (JSONException exception) {
                logger.log(Level.WARNING, "Json error.");
            }
        } while (cursor.moveToNext());
    }

    /**
     * Inserts one row per JSON object in a single transaction, using only keys that name a table
     * column. Returns true whenever the list is non-null and the table exists. If an insert
     * throws, the exception is logged and setTransactionSuccessful is skipped before
     * endTransaction.
     */
    private boolean isSetedDataToTable(String tableName, List<JSONObject> list) {
        if (list == null) {
            logger.log(Level.WARNING, "isSetedDataToTable input is null");
            return false;
        }
        if (!mDbUtil.isTableExist(tableName)) {
            return false;
        }
        List<String> allFieldList = mDbUtil.getAllColNameByTable(tableName);
        mDbUtil.beginTransaction();
        try {
            for (JSONObject json : list) {
                ContentValuesWrapper cv = new ContentValuesWrapper();
                Iterator<String> ite = json.keys();
                while (ite.hasNext()) {
                    String key = ite.next();
                    updateValuesOfSetDataToTable(key, allFieldList, json, cv);
                }
                mDbUtil.insert(tableName, null, cv);
            }
            mDbUtil.setTransactionSuccessful();
        } catch (SQLiteException exception) {
            logger.log(Level.WARNING, "insert table failed");
        } catch (IllegalStateException sqlException) {
            logger.log(Level.WARNING, "insert table failed");
        } finally {
            mDbUtil.endTransaction();
        }
        return true;
    }

    /**
     * Tests column membership with the lowercased key but stores the value under the original key.
     * Only Integer and String values are written; longs, doubles, booleans, nested objects and
     * JSON nulls are skipped with a warning.
     */
    private void updateValuesOfSetDataToTable(String key, List<String> allFieldList, JSONObject json,
        ContentValuesWrapper cv) {
        if (allFieldList != null && allFieldList.contains(key.toLowerCase(Locale.ROOT))) {
            try {
                Object value = json.get(key);
                if (value instanceof Integer) {
                    cv.put(key, (Integer) value);
                } else if (value instanceof String) {
                    cv.put(key, (String) value);
                } else {
                    logger.log(Level.WARNING, "hiView data type is not conventional");
                }
            } catch (JSONException e) {
                logger.log(Level.WARNING, "Json error!");
            }
        }
    }

    /**
     * Returns the largest non-zero _ID among event_version rows whose VERSION_NAME equals the
     * trimmed build display id. Returns 0 when the file, dbUri or column is missing, no row
     * matches, or the query throws.
     */
    private int queryVersion(Context context) {
        int returnValue = 0;
        if (!isFileExists(DB_PATH)) {
            logger.log(Level.WARNING, "database path was not exist");
            return returnValue;
        }
        String dbUri = UrlConfigUtils.getUrlFromAssetsByKey(context, "dbUri");
        if (TextUtils.isEmpty(dbUri)) {
            return returnValue;
        }
        // A null display id is replaced by EMPTY_STRING, so trim() is never called on null.
        String buildId = NullUtil.isNull(DeviceInfo.getDisplayIdByBuildEx()) ? EMPTY_STRING : DeviceInfo.getDisplayIdByBuildEx().trim();
        String[] selectionArgs = {buildId};

        String uri = dbUri + DB_PATH + SQL + SQL_VERSION + SQL_ORDER;
        try (CursorWrapper cursor = ContentResolverWrapper.query(context, uri, selectionArgs)) {
            int versionIndex = cursor.getColumnIndex(ID_COLUMN);
            if (versionIndex < 0) {
                logger.log(Level.WARNING, "can't find");
                return returnValue;
            }
            // Stops at the first non-zero _ID; with descending order that is the largest one.
            while (cursor.moveToNext() && returnValue == 0) {
                returnValue = cursor.getInt(versionIndex);
            }
        } catch (SQLException exception) {
            logger.log(Level.WARNING, "queryVersion error!");
        }
        return returnValue;
    }
}
