package com.huawei.diagnosis.pluginsdk;

/**
 * detection chart
 *
 */
public class DetectionChart {
}
