/*
 * Event object for HiViewEx. Setters fill in the type, service name and error type, report hands
 * the object to HiViewEx.report, and toHiEvent turns it into a HiEventEx built on the type's code.
 * DistributedNetServiceRunningFailed pairs each failure with a description and an int code; for
 * example, CRASH gives 5.
 */
package com.huawei.hwddmp.sdkdfx;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;

public class ReportSdkEvent implements HiViewEx.Reportable {
    private static final String TAG = "ReportSdkEvent";
    private int errorType;
    private String serviceName;
    private ReportType type;

    private enum ReportItemKey {
        ERROR_TYPE("ERROR_TYPE"),
        SERVICE_NAME("SERVICE_NAME");
        
        private String key;

        private ReportItemKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }

    public enum ReportType {
        DISTRIBUTED_NET_SERVICE_RUNNING_FAILED(950000300);
        
        private int dfxCode;

        private ReportType(int code) {
            this.dfxCode = code;
        }

        public int getDfxCode() {
            return this.dfxCode;
        }
    }

    /**
     * getErrorCode returns the second constructor argument, an int from 1 to 6 that fits the int
     * errorType field.
     */
    public enum DistributedNetServiceRunningFailed {
        START_TIME_OUT("start time out", 1),
        SERVICE_NOT_EXIST("device monitor service does not exist", 2),
        NO_MEMORY("no memory", 3),
        CAN_NOT_BOOT("device monitor service can not boot", 4),
        CRASH("device monitor service crash", 5),
        BE_KILLED("device monitor service be killed", 6);
        
        private String errorDescription;
        private int errorType;

        private DistributedNetServiceRunningFailed(String description, int type) {
            this.errorDescription = description;
            this.errorType = type;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }

        public int getErrorCode() {
            return this.errorType;
        }
    }

    public void setServiceName(String name) {
        this.serviceName = name;
    }

    public void setReportEventType(ReportType reportType) {
        this.type = reportType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void report() {
        HiViewEx.report(this);
    }

    public HiEventEx toHiEvent() {
        // setReportEventType must have been called first, because type is dereferenced here to get
        // its code.
        HiEventEx hiEventEx = new HiEventEx(this.type.getDfxCode());
        switch (this.type) {
            case DISTRIBUTED_NET_SERVICE_RUNNING_FAILED:
                // Both fields go in as they were set, so an unset service name goes in as null and
                // an unset error type as 0.
                hiEventEx.putString(ReportItemKey.SERVICE_NAME.getKey(), this.serviceName).putInt(ReportItemKey.ERROR_TYPE.getKey(), this.errorType);
                break;
            default:
                break;
        }
        return hiEventEx;
    }
}
