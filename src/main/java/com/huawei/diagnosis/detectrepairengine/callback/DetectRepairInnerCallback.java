/*
 * Callbacks reporting start, progress, completion with a service response, and cancellation, each
 * keyed by a serial.
 */
package com.huawei.diagnosis.detectrepairengine.callback;

public interface DetectRepairInnerCallback {

	void onStart(String serial,String action);

	void onProcess(String serial,String progress);

	void onComplete(String serial,String serviceResponse);

	void onCancel(String serial);

}
