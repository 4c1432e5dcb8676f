/*
 * Builds one running-failure event from an error type and service name and reports it at once
 * through ReportSdkEvent.
 */
package com.huawei.hwddmp.sdkdfx;

public class ReportSdkConstructError {
    private static final String TAG = "ReportSdkConstructError";

    public void reportDMServiceRunFailed(int errorType, String name) {
        ReportSdkEvent reportSdkEvent = new ReportSdkEvent();
        reportSdkEvent.setReportEventType(ReportSdkEvent.ReportType.DISTRIBUTED_NET_SERVICE_RUNNING_FAILED);
        reportSdkEvent.setServiceName(name);
        reportSdkEvent.setErrorType(errorType);
        reportSdkEvent.report();
    }
}
