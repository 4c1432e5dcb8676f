/*
 * Queries the log database through a content provider URI that carries the SQL text, returning
 * alarm records as LogEvent objects in time order. getEventList builds the statement and its
 * arguments, optionally narrowing it to the running system version found by queryVersion, and
 * converts occurrence times between seconds and formatted text both ways. A missing context, start
 * time, provider URI or column, or any SQLException, yields an empty or shorter list rather than
 * an error.
 */
package com.huawei.faulttreeengine.database;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.android.content.ContentResolverWrapper;
import com.huawei.diagnosis.oal.android.database.CursorWrapper;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;
import com.huawei.faulttreeengine.model.event.LogEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the alarm records of one hiview event id from the hiview log database, through the
 * database provider named by dbUri in urlConfig.xml.
 */
public class AlarmRuleDbHelper {
    private static final Logger logger = Logger.getLogger("AlarmRuleDbHelper");

    private static final String DB_PATH = "/data/log/log.db";

    private static final String SQL = "&sql=";

    private static final String SQL_EVENTS = "SELECT event_info.event_id, event_info.extra, "
        + "event_info_flow.occurrence_time FROM event_info LEFT OUTER JOIN event_info_flow "
        + "ON event_info_flow.event_pid = event_info._ID "
        + "WHERE event_info.event_id = ? AND event_info_flow.occurrence_time > ?";

    private static final String SQL_VERSION_FILTER = " AND event_info.version_id = ?";

    private static final String SQL_VERSION = "select _ID from event_version where VERSION_NAME = ? ORDER BY _ID DESC";

    private static final String SQL_ORDER = " ORDER BY event_info_flow.occurrence_time";

    private static final String COLUMN_EVENT_ID = "event_id";

    private static final String COLUMN_EXTRA = "extra";

    private static final String COLUMN_OCCURRENCE_TIME = "occurrence_time";

    private static final String COLUMN_ID = "_ID";

    private static final String DATE_FORMAT_TYPE = "yyyy-MM-dd HH:mm:ss";

    private static final long UNIT_MILLI_SECONDS = 1000L;

    private Context mContext;

    public AlarmRuleDbHelper(Context context) {
        mContext = context;
    }

    /**
     * get the records of an alarm id after the start time
     *
     * @param alarmId hiview event id
     * @param startTime records after this time, yyyy-MM-dd HH:mm:ss
     * @param isFromUpdate true to read only the records of the running system version
     * @return the records in time order, never null
     */
    public List<LogEvent> getEventList(int alarmId, String startTime, boolean isFromUpdate) {
        List<LogEvent> eventList = new ArrayList<>();
        if (mContext == null || NullUtil.isNull(startTime)) {
            return eventList;
        }
        String dbUri = UrlConfigUtils.getUrlFromAssetsByKey(mContext, UrlConfigUtils.KEY_DB_URI);
        if (TextUtils.isEmpty(dbUri)) {
            logger.log(Level.WARNING, "no db uri");
            return eventList;
        }
        // Hiview stores the occurrence time in seconds.
        long startSeconds = DateUtil.dateStr2Lng(startTime, DATE_FORMAT_TYPE) / UNIT_MILLI_SECONDS;
        // Arguments must follow the order of the ? marks: event id, start seconds, then the
        // version when its filter is appended.
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(alarmId));
        args.add(String.valueOf(startSeconds));
        String sql = SQL_EVENTS;
        // A version of 0 means no filter, whether the update flag is off or no version row was
        // found.
        int version = isFromUpdate ? queryVersion(dbUri) : 0;
        if (version != 0) {
            sql += SQL_VERSION_FILTER;
            args.add(String.valueOf(version));
        }
        // The URI is the provider address, the database path, the sql marker, then the full
        // statement with the order clause last, so records come back oldest first.
        String uri = dbUri + DB_PATH + SQL + sql + SQL_ORDER;
        try (CursorWrapper cursor = ContentResolverWrapper.query(mContext, uri, args.toArray(new String[0]))) {
            int idIndex = cursor.getColumnIndex(COLUMN_EVENT_ID);
            int extraIndex = cursor.getColumnIndex(COLUMN_EXTRA);
            int timeIndex = cursor.getColumnIndex(COLUMN_OCCURRENCE_TIME);
            // If any needed column is absent the loop never reads a row and the list stays empty;
            // only records strictly after the start time match, since the query uses >.
            while (idIndex >= 0 && extraIndex >= 0 && timeIndex >= 0 && cursor.moveToNext()) {
                // Seconds are multiplied back to milliseconds before formatting, so 12 becomes
                // 12,000 ms.
                String time = DateUtil.dateToString(new Date(cursor.getLong(timeIndex) * UNIT_MILLI_SECONDS),
                    DATE_FORMAT_TYPE);
                eventList.add(new LogEvent(cursor.getInt(idIndex), time, cursor.getString(extraIndex)));
            }
        } catch (SQLException exception) {
            logger.log(Level.WARNING, "query alarm events error");
        }
        return eventList;
    }

    /**
     * The newest version row named by the build display id; 0 when there is none, and then
     * records of all versions are read.
     */
    private int queryVersion(String dbUri) {
        String buildId = DeviceInfo.getDisplayIdByBuildEx();
        if (NullUtil.isNull(buildId)) {
            return 0;
        }
        String uri = dbUri + DB_PATH + SQL + SQL_VERSION;
        // The build id is trimmed so surrounding whitespace does not stop the name from matching.
        try (CursorWrapper cursor = ContentResolverWrapper.query(mContext, uri, new String[] {buildId.trim()})) {
            int versionIndex = cursor.getColumnIndex(COLUMN_ID);
            // Rows come highest id first, so only the first row is read.
            if (versionIndex >= 0 && cursor.moveToNext()) {
                return cursor.getInt(versionIndex);
            }
        } catch (SQLException exception) {
            logger.log(Level.WARNING, "query version error");
        }
        return 0;
    }
}
