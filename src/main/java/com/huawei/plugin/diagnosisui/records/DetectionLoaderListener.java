/*
 * Receives the filtered detection records from DetectionLoader on its worker thread.
 */
package com.huawei.plugin.diagnosisui.records;

import java.util.List;

public interface DetectionLoaderListener {
    void onLoadConfigurationComplete(List<DetectionRecord> list);
}
