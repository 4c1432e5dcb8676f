package com.huawei.plugin.diagnosisui.records;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.plugin.diagnosisui.utils.ResourcesUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * detection result
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class DetectionRecord implements Serializable {
    /**
     * unique sign
     */
    private static final long serialVersionUID = -9200419954339974799L;

    /**
     * item not detect
     *
     */
    public static final int STAT_UNDETECT = -1;

    /**
     * item detection idle
     *
     */
    public static final int STAT_IDLE = 0;

    /**
     * item detection in progress
     *
     */
    public static final int STAT_DETECTING = 1;

    /**
     * item detect success
     *
     */
    public static final int STAT_SUCCEED = 2;

    /**
     * item detect failed
     *
     */
    public static final int STAT_FAILED = 3;

    /**
     * item detection in uncompleted
     *
     */
    public static final int STAT_UNCOMPLETED = 4;

    /**
     * item detection in index exception
     *
     */
    public static final int INDEX_EXCEPTION = 1;

    /**
     * item detection in index advice
     *
     */
    public static final int INDEX_ADVICE = 2;

    /**
     * item detection in index sub advice
     *
     */
    public static final int INDEX_SUB_ADVICE = 3;

    private static final int MAP_SIZE = 10;

    private static final int STRING_BUFFER_SIZE = 16;

    private static final int INVALID_ID = -1;

    private static final String EMPTY_STR = "";

    private String mTitle;

    private String mName;

    private int mStatus;

    private String mAction;

    private String mHandler;

    private String mContent;

    private String mOriginValue;

    private String mDisplayTitle;

    private Map<Integer, String> mAdvices = new HashMap<>(MAP_SIZE);

    private Map<Integer, String> mAutoAdvices = new HashMap<>(MAP_SIZE);

    /**
     * DetectionRecord create
     */
    public DetectionRecord() {
        // A record built this way starts idle. Every other constructor also leaves the status at
        // idle, since an unassigned int is 0, which equals STAT_IDLE.
        mStatus = STAT_IDLE;
    }

    /**
     * DetectionRecord create
     *
     * @param mName name
     */
    public DetectionRecord(String mName) {
        // Handler and action stay null, so this record is neither an auto nor a manual detection
        // item until a handler is set.
        this.mName = mName;
    }

    /**
     * DetectionRecord create
     *
     * @param mName name
     * @param title display title
     * @param status status
     */
    public DetectionRecord(String mName, String title, int status) {
        this.mName = mName;
        this.mDisplayTitle = title;
        // The status is stored as given, with no check that it is one of the STAT_ values.
        this.mStatus = status;
    }

    /**
     * DetectionRecord create
     *
     * @param originTitle name
     * @param detectHandle title
     * @param action handler
     * @param displayTitle action
     * @param context context
     */
    public DetectionRecord(String originTitle, String detectHandle, String action, String displayTitle,
            Context context) {
        // Arguments map by position, not by parameter name: the second becomes mTitle, the third
        // mHandler and the fourth mAction. Callers must keep this order.
        this.mName = originTitle;
        this.mTitle = detectHandle;
        this.mHandler = action;
        this.mAction = displayTitle;
        this.mStatus = STAT_IDLE;
        // Must run after mTitle is assigned, because the display title is resolved from mTitle
        // through the given context.
        this.mDisplayTitle = ResourcesUtils.getString(context, mTitle);
    }

    /**
     * DetectionRecord create without handler and action
     *
     * @param name name
     * @param title title
     * @param context context
     */
    public DetectionRecord(String name, String title, Context context) {
        // The handler passed here is null, and the chained constructor passes a null action, so
        // the record is neither auto nor manual.
        this(name, title, null, context);
    }

    /**
     * DetectionRecord create without action
     *
     * @param name name
     * @param title title
     * @param handler handler
     * @param context context
     */
    public DetectionRecord(String name, String title, String handler, Context context) {
        // A null action makes isManualDetectionItem false. A non-null handler alone makes the
        // record an auto item.
        this(name, title, handler, null, context);
    }

    /**
     * getDisplayTitle
     *
     * @return mDisplayTitle
     */
    public String getDisplayTitle() {
        return mDisplayTitle;
    }

    /**
     * getAction
     *
     * @return mAction
     */
    public String getAction() {
        return this.mAction;
    }

    /**
     * getName
     *
     * @return mName
     */
    public String getName() {
        return this.mName;
    }

    /**
     * getTitle
     *
     * @return mDisplayTitle
     */
    public String getTitle() {
        // This returns the display title, not mTitle. Use getOriginTitle for mTitle.
        return this.mDisplayTitle;
    }

    /**
     * getContent
     *
     * @return mContent
     */
    public String getContent() {
        return this.mContent;
    }

    /**
     * getStatus
     *
     * @return mStatus
     */
    public int getStatus() {
        return this.mStatus;
    }

    /**
     * setStatus
     *
     * @param result mStatus
     */
    public void setStatus(int result) {
        this.mStatus = result;
    }

    /**
     * getHandler
     *
     * @return mHandler
     */
    public String getHandler() {
        return this.mHandler;
    }

    /**
     * setTitle
     *
     * @param title mDisplayTitle
     */
    public void setTitle(String title) {
        this.mDisplayTitle = title;
    }

    /**
     * getOriginTitle
     *
     * @return mTitle
     */
    public String getOriginTitle() {
        return this.mTitle;
    }

    /**
     * setOriginTitle
     *
     * @param title mTitle
     */
    public void setOriginTitle(String title) {
        this.mTitle = title;
    }

    /**
     * setmHandler
     *
     * @param handler mHandler
     */
    public void setmHandler(String handler) {
        this.mHandler = handler;
    }

    /**
     * addItem
     *
     * @param advice advice
     * @param index index
     */
    public void addItem(String advice, int index) {
        mAdvices.put(index, advice);
    }

    /**
     * getItem
     *
     * @param index index
     * @return advice advice
     */
    public String getItem(int index) {
        String advice = EMPTY_STR;
        // An index with no entry yields the empty string rather than null.
        if (mAdvices.containsKey(index)) {
            advice = mAdvices.get(index);
        }
        return advice;
    }

    /**
     * getAutoItem
     *
     * @param index index
     * @return result result
     */
    public String getAutoItem(int index) {
        String result = EMPTY_STR;
        if (mAutoAdvices.containsKey(index)) {
            result = mAutoAdvices.get(index);
        }
        return result;
    }

    /**
     * getItemSize
     *
     * @return result
     */
    public int getItemSize() {
        // Counts only indices whose advice is not empty, so the result is not the highest index.
        // With advices at 1 and 3, the count is 2.
        return (int) mAdvices.keySet().stream().filter(i -> !getItem(i).isEmpty()).count();
    }

    /**
     * getAutoItemSize
     *
     * @return result
     */
    public int getAutoItemSize() {
        // Counts auto advices for which NullUtil.isNull is false. getItemSize instead tests for
        // emptiness.
        return (int) mAutoAdvices.keySet().stream().filter(i -> !NullUtil.isNull(getAutoItem(i))).count();
    }

    /**
     * isAutoDetectionItem
     *
     * @return result
     */
    public boolean isAutoDetectionItem() {
        // Auto is decided only by a non-null handler. A record with both a handler and an action
        // is auto and manual at once.
        return mHandler != null;
    }

    /**
     * isManualDetectionItem
     *
     * @return result
     */
    public boolean isManualDetectionItem() {
        return mAction != null;
    }

    /**
     * updateRecord
     *
     * @param result result
     */
    public void updateRecord(ResultRecord result) {
        if (result != null) {
            this.mStatus = result.getStatus();
            // Both advice maps are replaced with the ones the result returns, not merged. Later
            // addItem and startDetection act on those maps.
            this.mAdvices = result.getmAdvices();
            this.mAutoAdvices = result.getmAutoAdvices();
            this.mContent = result.getContent();
        } else {
            // A null result counts as a failed detection. Advices and content keep their previous
            // values.
            this.mStatus = STAT_FAILED;
        }
    }

    /**
     * startDetection
     *
     */
    public void startDetection() {
        // Only the manual advices are cleared. Auto advices and content keep the previous run's
        // values until updateRecord replaces them.
        mAdvices.clear();
        mStatus = STAT_DETECTING;
    }

    @Override
    public String toString() {
        return new StringBuffer(STRING_BUFFER_SIZE)
                .append("mName : " + mName + ", ")
                .append("mTitle : " + mTitle + ", ")
                .append("mStatus : " + mStatus + ", ")
                .append("mOriginValue : " + mOriginValue + ", ")
                .toString();
    }

    /**
     * getOriginValue
     *
     * @return ResourcesUtils.getString(context, mOriginValue)
     * @param context context
     */
    public String getOriginValue(Context context) {
        // The stored value is resolved on every call against the given context. setOriginValue
        // keeps only the raw string.
        return ResourcesUtils.getString(context, this.mOriginValue);
    }

    /**
     * setOriginValue
     *
     * @param originValue originValue
     */
    public void setOriginValue(String originValue) {
        this.mOriginValue = originValue;
    }
}
