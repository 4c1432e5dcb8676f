/*
 * Holds one repair item's display and result state for a repair page, and is Serializable so
 * instances can be passed as a whole. The constructors fill in the title, the data property, the
 * UI type and a state-text id, and setters fill in everything else. setPropValue turns a state
 * name or a signed integer string into the int that getPropValue returns. isRepairedDone reads the
 * string stored by setRepairResultStr, and the three package arrays are cloned on both set and
 * get.
 */
package com.huawei.diagnosis.pluginsdk;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Wrap the data get from remote, then display it on repair page.
 */
public class RemoteRepairData implements Serializable {
    /**
     * Associated items state is show os switch on.
     */
    private static final String STATE_ON = "ON";

    /**
     * Associated items state is show os switch off.
     */
    private static final String STATE_OFF = "OFF";

    /**
     * Associated items state is show as value1.
     */
    private static final String STATE_VALUE1 = "VALUE1";

    /**
     * Associated items state is show as value2.
     */
    private static final String STATE_VALUE2 = "VALUE2";

    /**
     * Associated items state is value3.
     */
    private static final String STATE_VALUE3 = "VALUE3";

    /**
     * Associated items state is SIM card 1.
     */
    private static final String SIM_1 = "SIM_1";

    /**
     * Associated items state is SIM card 2.
     */
    private static final String SIM_2 = "SIM_2";

    /**
     * Log tag passed to LogUtil when setPropValue cannot turn its input into a number.
     */
    private static final String TAG = "RemoteRepairData";

    private static final int PROP_VALUE_OFF = 0;

    private static final int PROP_VALUE_ON = 1;

    /**
     * These share numbers with the switch and SIM constants: OFF and VALUE1 both give 0, ON,
     * VALUE2 and SIM_1 give 1, VALUE3 and SIM_2 give 2, so getPropValue alone cannot tell which
     * name was set.
     */
    private static final int PROP_VALUE_VALUE1 = 0;

    private static final int PROP_VALUE_VALUE2 = 1;

    private static final int PROP_VALUE_VALUE3 = 2;

    private static final int PROP_SIM_1 = 1;

    private static final int PROP_SIM_2 = 2;

    /**
     * Starting value of mRepairResultFlag, returned by getRepairResultFlag until
     * setRepairResultFlag is called.
     */
    private static final int DEFAULT_FLAG = 10;

    /**
     * Serves both as the default state-text id in the three-argument constructor and as the length
     * of the empty arrays handed out for unset package lists.
     */
    private static final int DEFAULT_ID = 0;

    /**
     * Compared case-sensitively with mRepairResultStr in isRepairedDone.
     */
    private static final String MANUAL = "manual";

    /**
     * Accepts an optional sign followed by 1 to 10 digits: "-42" and "+7" match, while "3.5", " 5"
     * and an 11-digit string do not.
     */
    private static final String STATE_REGEX = "^[+-]?\\d{1,10}$";

    private static final String EMPTY_STRING = "";

    /**
     * Java serialization checks this value when reading an instance back, so changing it makes
     * previously written instances unreadable.
     */
    private static final long serialVersionUID = -2552564633572142937L;

    /**
     * Items start out checked until setIsChecked says otherwise.
     */
    private boolean mIsChecked = true;

    /**
     * UI type given to the constructor; no setter in this class changes it afterwards.
     */
    private int mType = 0;

    private String mDataTitle;

    private String mDataProp;

    /**
     * Starts at 0 and keeps its previous value whenever setPropValue gets input it cannot map or
     * parse.
     */
    private int mPropValue;

    /**
     * Display string of each state value
     */
    private int mDataStateTextIds;

    /**
     * Not transient, so it is part of the serialized state; serializing needs it to be null or a
     * Serializable listener.
     */
    private RepairItemCheckListener mCheckListener;

    private int mRepairResultFlag = DEFAULT_FLAG;

    private String mRepairResultStr;

    private String mDataStateText;

    private ManualRepair mManualRepair;

    private String mSupport;

    private String mRepairType;

    private int mDisplayAction;

    private String mTransactionId;

    private String mHintText;

    private String mRepairId;

    /**
     * These three arrays stay null until their setter runs; their getters turn null into a
     * zero-length array, so callers never receive null.
     */
    private String[] mFailPackages;

    private String[] mSuccPackages;

    private String[] mUnsupportPackages;

    private List<String> mAssociatedItems;

    private List<String> mAssociatedSubItems;

    private Map<String, Boolean> mNewAssociatedItems;

    private Map<String, String> mNoInstalledAppNames;

    /**
     * Items start out expanded until setExpand is called.
     */
    private boolean mIsExpand = true;

    /**
     * No setter in this class assigns this field, so getSecondaryText returns the empty string.
     */
    private String mSecondaryText = EMPTY_STRING;

    private boolean mIsOptimized;

    private String mAssociatedItem;

    public String getSecondaryText() {
        return mSecondaryText;
    }

    public boolean getExpand() {
        return mIsExpand;
    }

    public void setExpand(boolean isExpand) {
        this.mIsExpand = isExpand;
    }

    public boolean isOptimized() {
        return mIsOptimized;
    }

    public void setOptimized(boolean isOptimized) {
        this.mIsOptimized = isOptimized;
    }

    /**
     * get associated item
     *
     * @return String
     */
    public String getAssociatedItem() {
        return mAssociatedItem;
    }

    public void setAssociatedItem(String associatedItem) {
        this.mAssociatedItem = associatedItem;
    }

    /**
     * Returns a clone, so changing the returned array leaves the stored one untouched.
     */
    public String[] getFailPackage() {
        if (mFailPackages == null) {
            return new String[DEFAULT_ID];
        }
        return mFailPackages.clone();
    }

    /**
     * A null argument is stored as a zero-length array. Otherwise a clone is kept, so later
     * changes to the caller's array are not seen here.
     */
    public void setFailPackage(String[] failPackage) {
        if (failPackage == null) {
            mFailPackages = new String[DEFAULT_ID];
        } else {
            mFailPackages = failPackage.clone();
        }
    }

    /**
     * Same copy-on-read rule as getFailPackage.
     */
    public String[] getSuccPackage() {
        if (mSuccPackages == null) {
            return new String[DEFAULT_ID];
        }
        return mSuccPackages.clone();
    }

    /**
     * Same null-to-empty and clone rule as setFailPackage.
     */
    public void setSuccPackage(String[] succPackage) {
        if (succPackage == null) {
            mSuccPackages = new String[DEFAULT_ID];
        } else {
            mSuccPackages = succPackage.clone();
        }
    }

    /**
     * Same copy-on-read rule as getFailPackage.
     */
    public String[] getUnsupportPackage() {
        if (mUnsupportPackages == null) {
            return new String[DEFAULT_ID];
        }
        return mUnsupportPackages.clone();
    }

    /**
     * Same null-to-empty and clone rule as setFailPackage.
     */
    public void setUnsupportPackage(String[] unsupportPackages) {
        if (unsupportPackages == null) {
            mUnsupportPackages = new String[DEFAULT_ID];
        } else {
            mUnsupportPackages = unsupportPackages.clone();
        }
    }

    public int getDisplayAction() {
        return mDisplayAction;
    }

    public void setDisplayAction(int displayAction) {
        this.mDisplayAction = displayAction;
    }

    /**
     * get repair result string after repair operation
     *
     * @return repair result
     */
    public String getRepairResultStr() {
        return mRepairResultStr;
    }

    /**
     * set repair result string after repair operation
     *
     * @param repairResultStr String
     */
    public void setRepairResultStr(String repairResultStr) {
        this.mRepairResultStr = repairResultStr;
    }

    /**
     * get repair result flag.
     *
     * @return repair result flag
     */
    public int getRepairResultFlag() {
        return mRepairResultFlag;
    }

    /**
     * set repair result flag.
     *
     * @param flag repair result flag
     */
    public void setRepairResultFlag(int flag) {
        this.mRepairResultFlag = flag;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String tranSactionId) {
        this.mTransactionId = tranSactionId;
    }

    /**
     * Lists and maps are kept by reference, unlike the package arrays, so later changes made by
     * the caller show through the getters.
     */
    public void setAssociatedItems(List<String> associatedItems) {
        this.mAssociatedItems = associatedItems;
    }

    public List<String> getAssociatedItems() {
        return mAssociatedItems;
    }

    public void setAssociatedSubItems(List<String> associatedSubItems) {
        this.mAssociatedSubItems = associatedSubItems;
    }

    public List<String> getAssociatedSubItems() {
        return mAssociatedSubItems;
    }

    public void setNewAssociatedItems(Map<String, Boolean> newAssociatedItems) {
        this.mNewAssociatedItems = newAssociatedItems;
    }

    public Map<String, Boolean> getNewAssociatedItems() {
        return mNewAssociatedItems;
    }

    public Map<String, String> getNoInstalledAppNames() {
        return mNoInstalledAppNames;
    }

    public void setNoInstalledAppNames(Map<String, String> noInstalledAppNames) {
        this.mNoInstalledAppNames = noInstalledAppNames;
    }

    public void setRepairId(String repairId) {
        this.mRepairId = repairId;
    }

    public String getRepairId() {
        return mRepairId;
    }

    public void setDataTitle(String dataTitle) {
        this.mDataTitle = dataTitle;
    }

    public String getDataTitle() {
        return mDataTitle;
    }

    public void setHintText(String hintText) {
        this.mHintText = hintText;
    }

    public String getHintText() {
        return mHintText;
    }

    public void setSupport(String support) {
        this.mSupport = support;
    }

    public String getSupport() {
        return mSupport;
    }

    public void setRepairType(String repairType) {
        this.mRepairType = repairType;
    }

    public String getRepairType() {
        return mRepairType;
    }

    /**
     * Set the data property of this item.
     */
    public void setDataProp(String dataProp) {
        this.mDataProp = dataProp;
    }

    public String getDataProp() {
        return mDataProp;
    }

    /**
     * get property value after switch button state changed
     *
     * @return PropValue
     */
    public int getPropValue() {
        return mPropValue;
    }

    /**
     * Whether the repair result is anything other than manual.
     */
    public boolean isRepairedDone() {
        // Returns false only when the string is exactly "manual". Null, "Manual" or any other
        // value gives true, because equals is case-sensitive and is called on the constant.
        return !MANUAL.equals(mRepairResultStr);
    }

    /**
     * Set the property value from a state name or a numeric string.
     *
     * @param propValue String
     */
    public void setPropValue(String propValue) {
        // Names are matched ignoring case in this order, so "on" gives 1 and "sim_2" gives 2. A
        // null input fails every equalsIgnoreCase check and ends in the final else branch.
        if (STATE_ON.equalsIgnoreCase(propValue)) {
            mPropValue = PROP_VALUE_ON;
        } else if (STATE_OFF.equalsIgnoreCase(propValue)) {
            mPropValue = PROP_VALUE_OFF;
        } else if (STATE_VALUE1.equalsIgnoreCase(propValue)) {
            mPropValue = PROP_VALUE_VALUE1;
        } else if (STATE_VALUE2.equalsIgnoreCase(propValue)) {
            mPropValue = PROP_VALUE_VALUE2;
        } else if (STATE_VALUE3.equalsIgnoreCase(propValue)) {
            mPropValue = PROP_VALUE_VALUE3;
        } else if (SIM_1.equalsIgnoreCase(propValue)) {
            mPropValue = PROP_SIM_1;
        } else if (SIM_2.equalsIgnoreCase(propValue)) {
            mPropValue = PROP_SIM_2;
        } else {
            // Input that is null, empty or fails STATE_REGEX only logs and leaves mPropValue
            // unchanged. For example "-7" becomes -7, while "abc" keeps the old value.
            if ((!TextUtils.isEmpty(propValue)) && propValue.matches(STATE_REGEX)) {
                try {
                    // The regex allows up to 10 digits, so "3000000000" passes it but is larger
                    // than Integer.MAX_VALUE. parseInt then throws, the catch below logs, and
                    // mPropValue is unchanged.
                    mPropValue = Integer.parseInt(propValue);
                } catch (NumberFormatException e) {
                    LogUtil.error(TAG, "parse state value to int type error");
                }
            } else {
                LogUtil.error(TAG, "state switch error ");
            }
        }
    }

    public void setIsChecked(Boolean checked) {
        // The Boolean argument is unboxed into a primitive here, so passing null throws
        // NullPointerException.
        this.mIsChecked = checked;
    }

    public boolean getIsChecked() {
        return mIsChecked;
    }

    /**
     * Set state text, this text is to display to user as the state value.
     *
     * @param dataStateText String
     */
    public void setStateText(String dataStateText) {
        this.mDataStateText = dataStateText;
    }

    public String getStateText() {
        return mDataStateText;
    }

    public ManualRepair getManualRepair() {
        return mManualRepair;
    }

    public void setManualRepair(ManualRepair manualRepair) {
        this.mManualRepair = manualRepair;
    }

    /**
     * Listener interface to call back when ui element check state changed.
     **/
    public RepairItemCheckListener getCheckListener() {
        return mCheckListener;
    }

    public void setCheckListener(RepairItemCheckListener checkListener) {
        this.mCheckListener = checkListener;
    }

    public int getType() {
        return mType;
    }

    /**
     * Default constructor.
     */
    public RemoteRepairData() {
        // Chains through the three-argument constructor, giving an empty title and property, UI
        // type 0 and state-text id DEFAULT_ID.
        this(EMPTY_STRING, EMPTY_STRING, 0);
    }

    /**
     * Constructor of RemoteRepairData by uiType.
     *
     * @param uiType int
     */
    public RemoteRepairData(String dataTitle, String dataProp, int uiType) {
        // Uses DEFAULT_ID as the state-text id.
        this(dataTitle, dataProp, uiType, DEFAULT_ID);
    }

    /**
     * Constructor of RemoteRepairData by uiType and type text id.
     *
     * @param uiType       int
     * @param dataStateIds int
     */
    public RemoteRepairData(String dataTitle, String dataProp, int uiType, int dataStateIds) {
        this.mDataTitle = dataTitle;
        this.mDataProp = dataProp;
        this.mType = uiType;
        this.mDataStateTextIds = dataStateIds;
    }
}
