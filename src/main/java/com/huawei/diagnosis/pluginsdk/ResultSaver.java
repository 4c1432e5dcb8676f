/*
 * Turns diagnosis detection and repair results into XML strings. Each public builder binds a new
 * serializer to its own StringWriter and stores it in the static sXmlSerializer; every private
 * save helper then writes to that shared field, so one document must be finished before another is
 * started. A single-result document is built as: open result, head elements, testItem body, then
 * saveTail, which closes result and flushes. Feature builders instead wrap one result element per
 * device inside feature and xml roots. sIsFeatureFormat decides how repair items are laid out, and
 * sStartTestTime supplies a fallback test duration to every head written.
 */
package com.huawei.diagnosis.pluginsdk;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.oal.android.SiteInfoHelper;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.connector.ResultDeviceInfo;
import com.huawei.faulttreeengine.FaultTreeResult;
import com.huawei.faulttreeengine.model.execute.FaultTreeNode;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * ResultSaver
 * 检测或修复所有用例结果保存为xml字符串
 */
public class ResultSaver {
    private static final String TAG = ResultSaver.class.getSimpleName();

    private static final String SELF_DETECTION_TYPE = "SELF_DETECTION_TYPE"; // 自检
    private static final String SIDE_DETECTION_TYPE = "SIDE_DETECTION_TYPE"; // 旁路检测
    private static final String SMART_NOTIFY_TYPE = "SMART_NOTIFY_TYPE"; // 智能提醒

    private static final String[] DETECT_REPAIR_TYPE = {
            SELF_DETECTION_TYPE, "REMOTE_DETECTION_TYPE",
            SIDE_DETECTION_TYPE, SMART_NOTIFY_TYPE,
            "REMOTE_REPAIR_TYPE", "SELF_DETECTION_REPAIR_TYPE"
    };

    private static final String EMPTY_STR = "";

    private static final String EMPTY_STRING = "";

    /**
     * Shared output target for all save helpers; it is reassigned by every public builder, so it
     * holds the serializer of the most recent build.
     */
    private static XmlSerializer sXmlSerializer;

    private static final int RATIO_SECOND_TO_MILLS = 1000;

    /**
     * Picks the saveRepairResult overload in saveRepairBody: true writes one item per RepairItem,
     * false merges a task's items into one item with a JSON-derived result flag;
     * getDetectionResultXml and saveSmartNotifyHead leave it as the last builder set it.
     */
    private static boolean sIsFeatureFormat = false;

    /**
     * Start time in milliseconds; 0 means unset, in which case saveHead leaves the test duration
     * untouched.
     */
    private static long sStartTestTime = 0L;

    private ResultSaver() {
    }

    /**
     * 保存检测结果
     *
     * @param detectionResults 执行结果列表
     * @param head             结果头信息
     * @return 检测结果
     */
    public static String saveDetectResultXml(List<DetectionResult> detectionResults, ResultHead head) {
        // The serializer must be stored before the helpers run because they read the static field;
        // the result element opened by saveResultStart is closed by saveTail.
        StringWriter stringWriter = new StringWriter();
        sXmlSerializer = createXml(stringWriter);
        sIsFeatureFormat = false;
        saveResultStart();
        saveHead(head);
        saveDetectBody(detectionResults);
        saveTail(sXmlSerializer);
        // Read only after saveTail has flushed the serializer, so buffered output has reached the
        // writer; helper errors are logged, so a partial document can be returned.
        return stringWriter.toString();
    }

    /**
     * 保存修复结果
     *
     * @param repairResultArrayList 修复结果列表
     * @param head                  结果头信息
     * @return 修复结果
     */
    public static String saveRepairResultXml(List<RepairResult> repairResultArrayList, ResultHead head) {
        StringWriter stringWriter = new StringWriter();
        sXmlSerializer = createXml(stringWriter);
        // False makes saveRepairBody use the status-based overload that merges each task's repair
        // items into a single item element.
        sIsFeatureFormat = false;
        saveResultStart();
        saveHead(head);
        saveRepairBody(repairResultArrayList);
        saveTail(sXmlSerializer);
        return stringWriter.toString();
    }

    /**
     * 保存智能提醒head
     *
     * @param xmlStr xml输出目标
     * @param head   结果头信息
     * @return xml操作类
     */
    public static XmlSerializer saveSmartNotifyHead(StringWriter xmlStr, ResultHead head) {
        // With no writer, the previous serializer is returned unchanged, which is null if no
        // builder has run yet.
        if (xmlStr == null) {
            LogUtil.error(TAG, "xmlStr is null");
            return sXmlSerializer;
        }
        // The result element is left open on purpose: the caller appends its body to the returned
        // serializer and then passes it to saveTail to close result and flush.
        sXmlSerializer = createXml(xmlStr);
        saveResultStart();
        saveHead(head);
        return sXmlSerializer;
    }

    /**
     * 保存多设备特性检测结果
     * 特性名为根节点
     *
     * @param deviceResultList 检测结果集合
     * @return 检测结果xml
     */
    public static String saveFeatureDetectResult(List<DeviceResult> deviceResultList) {
        // The list is iterated here, outside the try, so it must not be null; grouping uses a
        // HashMap, so feature elements do not follow input order.
        Map<String, List<DeviceResult>> deviceResultMap = sortDetectResult(deviceResultList);
        String deviceResultXml = EMPTY_STRING;
        // The output string is assigned only after the last flush, so any caught error returns the
        // empty string rather than a partial document.
        try (StringWriter stringWriter = new StringWriter()) {
            sXmlSerializer = createXml(stringWriter);
            sIsFeatureFormat = true;
            // The xml element is the document root; each device result adds its own result element
            // under its feature.
            sXmlSerializer.startTag(null, "xml");
            for (String featureName : deviceResultMap.keySet()) {
                sXmlSerializer.startTag(null, "feature");
                sXmlSerializer.attribute(null, "name", getNotNullStr(featureName));
                saveResultContent(featureName, deviceResultMap);
                sXmlSerializer.endTag(null, "feature");
            }
            sXmlSerializer.endTag(null, "xml");
            sXmlSerializer.endDocument();
            sXmlSerializer.flush();
            deviceResultXml = stringWriter.toString();
        } catch (IOException | IllegalArgumentException | IllegalStateException ignored) {
            LogUtil.error(TAG, "save device detection result list error");
        }
        return deviceResultXml;
    }

    /**
     * Writes every result of one feature group in list order; the null check guards the lookup
     * even though keys come from the map itself.
     */
    private static void saveResultContent(String featureName, Map<String, List<DeviceResult>> deviceResultMap) {
        List<DeviceResult> deviceResultList = deviceResultMap.get(featureName);
        if (NullUtil.isNull(deviceResultList)) {
            LogUtil.warn(TAG, featureName + " not have device result");
            return;
        }
        for (DeviceResult deviceResult : deviceResultList) {
            saveDeviceResult(deviceResult);
        }
    }

    /**
     * 按特性名分组结果
     *
     * @param deviceResultList 检测结果
     * @return 分组后map
     */
    private static Map<String, List<DeviceResult>> sortDetectResult(List<DeviceResult> deviceResultList) {
        // Null feature names are grouped under the empty string, e.g. results r1(A), r2(null),
        // r3(A) give {"A":[r1,r3], "":[r2]}, keeping each group's input order.
        final int defaultCapacity = 16;
        Map<String, List<DeviceResult>> deviceResultMap = new HashMap<>(defaultCapacity);
        for (DeviceResult deviceResult : deviceResultList) {
            String featureName = getNotNullStr(deviceResult.getFeatureName());
            if (deviceResultMap.containsKey(featureName)) {
                deviceResultMap.get(featureName).add(deviceResult);
                continue;
            }
            List<DeviceResult> deviceResults = new ArrayList<>(defaultCapacity);
            deviceResults.add(deviceResult);
            deviceResultMap.put(featureName, deviceResults);
        }
        return deviceResultMap;
    }

    /**
     * 保存多设备特性修复结果
     * <p>
     * 特性名为根节点
     *
     * @param deviceRepairResults 修复结果
     * @return 修复结果xml
     */
    public static String saveDeviceRepairResultList(String featureName, List<DeviceRepairResult> deviceRepairResults) {
        // All results go under a single feature element named by the caller; the list must be
        // non-null, and an empty list yields an empty feature element.
        String deviceRepairResultXml = EMPTY_STRING;
        try (StringWriter stringWriter = new StringWriter()) {
            sXmlSerializer = createXml(stringWriter);
            // True so each RepairItem of a device becomes its own item element.
            sIsFeatureFormat = true;
            sXmlSerializer.startTag(null, "xml");
            sXmlSerializer.startTag(null, "feature");
            sXmlSerializer.attribute(null, "name", getNotNullStr(featureName));
            for (DeviceRepairResult deviceRepairResult : deviceRepairResults) {
                saveDeviceRepairResult(deviceRepairResult);
            }
            sXmlSerializer.endTag(null, "feature");
            sXmlSerializer.endTag(null, "xml");
            sXmlSerializer.endDocument();
            sXmlSerializer.flush();
            deviceRepairResultXml = stringWriter.toString();
        } catch (IOException | IllegalArgumentException | IllegalStateException ignored) {
            LogUtil.error(TAG, "save device repair result list error");
        }
        return deviceRepairResultXml;
    }

    /**
     * Device attributes must be written directly after the result start tag, before any child
     * element, because a serializer only accepts attributes on a still-open start tag; so
     * saveDeviceInfo runs before saveHead. The tag is closed here instead of via saveTail, which
     * would also end the document.
     */
    private static void saveDeviceResult(DeviceResult deviceResult) {
        if (deviceResult == null) {
            return;
        }
        try {
            saveResultStart();
            saveDeviceInfo(deviceResult.getDeviceInfo());
            saveHead(deviceResult.getResultHead());
            saveDetectBody(deviceResult.getDetectionResults());
            sXmlSerializer.endTag(null, "result");
        } catch (IOException | IllegalArgumentException | IllegalStateException exception) {
            LogUtil.error(TAG, "save device detection result error");
        }
    }

    /**
     * Same layout as saveDeviceResult, with a repair body instead of a detection body; a null
     * entry is skipped.
     */
    private static void saveDeviceRepairResult(DeviceRepairResult deviceRepairResult) {
        if (deviceRepairResult == null) {
            return;
        }
        try {
            saveResultStart();
            saveDeviceInfo(deviceRepairResult.getDeviceInfo());
            saveHead(deviceRepairResult.getResultHead());
            saveRepairBody(deviceRepairResult.getRepairResults());
            sXmlSerializer.endTag(null, "result");
        } catch (IOException | IllegalArgumentException | IllegalStateException exception) {
            LogUtil.error(TAG, "save device repair result error");
        }
    }

    /**
     * Writes the XML declaration with UTF-8 and standalone set; on IOException the serializer is
     * still returned so the caller continues and logs later failures.
     */
    private static XmlSerializer createXml(StringWriter stringWriter) {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startDocument("UTF-8", true);
        } catch (IOException ignored) {
            LogUtil.error(TAG, "init xml serializer error");
        }
        return xmlSerializer;
    }

    /**
     * Opens the result element that head, device info and body helpers write into; a failure is
     * only logged.
     */
    private static void saveResultStart() {
        try {
            sXmlSerializer.startTag(null, "result");
        } catch (IOException | IllegalArgumentException | IllegalStateException exception) {
            LogUtil.error(TAG, "save result start error");
        }
    }

    /**
     * devicetype and sourcedevice become attributes of the open result element, while name and
     * uuid become child elements carrying a value attribute, each omitted when empty.
     */
    private static void saveDeviceInfo(ResultDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        try {
            sXmlSerializer.attribute(null, "devicetype", getNotNullStr(deviceInfo.getProductType()));
            sXmlSerializer.attribute(null, "sourcedevice", String.valueOf(deviceInfo.isSourceDevice()));
            saveValueHead("devicename", deviceInfo.getName());
            saveValueHead("deviceid", deviceInfo.getUuid());
        } catch (IOException | IllegalArgumentException | IllegalStateException exception) {
            LogUtil.error(TAG, "save device info error");
        }
    }

    /**
     * Mutates the passed head: an empty country code is filled from the site info only for
     * self-detection and smart-notify types.
     */
    private static void saveHead(ResultHead head) {
        if (head == null) {
            return;
        }
        if (TextUtils.isEmpty(head.getCountryInfo()) && (SELF_DETECTION_TYPE.equals(head.getDetectType())
                || SMART_NOTIFY_TYPE.equals(head.getDetectType()))) {
            head.setCountryInfo(SiteInfoHelper.getCountryCode(BaseApplication.getAppContext()));
        }
        // 未设置测试时长时按开始测试时间计算，单位：秒
        String detectTime = head.getTestDurationTime();
        // Duration is filled only when empty or "0" and a start time is set, e.g. start 1,000,000
        // ms and now 1,045,500 ms gives 45,500 / 1000 = 45 seconds, truncated by integer division.
        if ((TextUtils.isEmpty(detectTime) || String.valueOf(0).equals(detectTime)) && getStartTestTime() > 0) {
            head.setTestDurationTime(String.valueOf((System.currentTimeMillis() - getStartTestTime()) / 1000));
        }
        head.buildHeads();
        // Each head object becomes one empty child element of result.
        for (ResultObject resultObject : head.getHeads()) {
            saveItem(resultObject);
        }
    }

    /**
     * Writes an empty element named by the object's tag with one attribute per attribute name;
     * null values become "". A failure skips only this object.
     */
    private static void saveItem(ResultObject resultObject) {
        if (resultObject == null) {
            return;
        }
        try {
            sXmlSerializer.startTag(null, resultObject.getTag());
            for (String tag : resultObject.getAttributes()) {
                sXmlSerializer.attribute(null, tag, getNotNullStr(resultObject.getValue(tag)));
            }
            sXmlSerializer.endTag(null, resultObject.getTag());
        } catch (IOException | IllegalArgumentException | IllegalStateException | ArrayIndexOutOfBoundsException e) {
            LogUtil.error(TAG, "save head value error: " + resultObject.getTag());
        }
    }

    /**
     * Empty or null values produce no element at all, rather than an element with an empty value.
     */
    private static void saveValueHead(String tagName, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            sXmlSerializer.startTag(null, tagName);
            sXmlSerializer.attribute(null, "value", getNotNullStr(value));
            sXmlSerializer.endTag(null, tagName);
        } catch (IOException | IllegalArgumentException | IllegalStateException | ArrayIndexOutOfBoundsException e) {
            LogUtil.error(TAG, "save head value error: " + tagName);
        }
    }

    /**
     * 保存尾节点信息
     *
     * @param sXml xml对象
     */
    public static void saveTail(XmlSerializer sXml) {
        if (sXml == null) {
            return;
        }

        try {
            sXml.endTag(null, "result");
            sXml.endDocument();
            sXml.flush();
        } catch (IOException e) {
            LogUtil.error(TAG, "write tail xml error");
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "write tail xml state error");
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.error(TAG, "write tail xml array error");
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "write tail xml IllegalArgumentException error");
        }
    }

    /**
     * One testItem per result; all attributes are written before the nested faultTrees, chartData
     * and repairAdv children, since attributes cannot follow a child element. A caught error stops
     * the loop, so later items are lost.
     */
    private static void saveDetectBody(List<DetectionResult> detectionResults) {
        if (NullUtil.isNull(detectionResults)) {
            return;
        }

        try {
            for (DetectionResult detectionResult : detectionResults) {
                sXmlSerializer.startTag(null, "testItem");

                sXmlSerializer.attribute(null, "itemKeyName", getNotNullStr(detectionResult.getTaskName()));
                sXmlSerializer.attribute(null, "failTimes", String.valueOf(detectionResult.getFailTimes()));
                sXmlSerializer.attribute(null, "totalTimes", String.valueOf((detectionResult.getTestTimes())));

                // Plugin name and version are written together, only when the name is non-empty.
                if (!TextUtils.isEmpty(detectionResult.getPluginName())) {
                    sXmlSerializer.attribute(null, "pluginName", String.valueOf((detectionResult.getPluginName())));
                    sXmlSerializer.attribute(null, "pluginVersion", String.valueOf((detectionResult.getPluginVersion())));
                }
                sXmlSerializer.attribute(null, "extraString", getNotNullStr(detectionResult.getExtraString()));
                sXmlSerializer.attribute(null, "costTime", getNotNullStr(detectionResult.getCostTime()));
                // The file version must be non-null; "EMUI" is removed, e.g. "EMUI11.0" becomes
                // "11.0".
                saveFaultTreeRecord(detectionResult.getFaultTreeResults(),
                        detectionResult.getFaultTreeFileVersion().replace("EMUI", ""));

                // Chart nodes serialize themselves into the same serializer, so they nest inside
                // the current testItem.
                saveDetectCharts(detectionResult.getDetectionCharts(), sXmlSerializer);
                saveExtraCharts(detectionResult.getExtraCharts(), sXmlSerializer);
                saveDetectResult(detectionResult.getResultItems());
                sXmlSerializer.endTag(null, "testItem");
            }

        } catch (IOException e) {
            LogUtil.error(TAG, "write body xml error");
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "write body xml state error");
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.error(TAG, "write body xml array error");
        }
    }

    /**
     * 保存修复结果
     *
     * @param repairResults 修复结果
     */
    private static void saveRepairBody(List<RepairResult> repairResults) {
        // Unlike the detection body, there is no null check, so the list must be non-null.
        try {
            for (RepairResult repairResult : repairResults) {
                sXmlSerializer.startTag(null, "testItem");
                sXmlSerializer.attribute(null, "itemKeyName", getNotNullStr(repairResult.getTaskName()));
                sXmlSerializer.attribute(null, "totalTimes", String.valueOf(repairResult.getRepairTimes()));
                sXmlSerializer.attribute(null, "failTimes", String.valueOf(repairResult.getFailTimes()));
                if (!TextUtils.isEmpty(repairResult.getPluginName())) {
                    sXmlSerializer.attribute(null, "pluginName", String.valueOf(repairResult.getPluginName()));
                    sXmlSerializer.attribute(null, "pluginVersion", String.valueOf(repairResult.getPluginVersion()));
                }
                // Feature builders keep every repair item separate; single-result builders merge
                // them using the task's status JSON.
                if (sIsFeatureFormat) {
                    saveRepairResult(repairResult.getRepairItems());
                } else {
                    saveRepairResult(repairResult.getRepairItems(), repairResult.getStatus());
                }
                sXmlSerializer.endTag(null, "testItem");
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "write repair body xml error");
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "write repair body xml state error");
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.error(TAG, "write repair xml array error");
        }
    }

    /**
     * The status JSON is parsed before any tag is written, so invalid JSON skips this task's
     * repairAdv entirely. Only the first item supplies repairid and repair; each item then adds an
     * attribute named by its own repair result holding its error number, e.g. results "succ" and
     * "fail" give succ="e1" fail="e2", with "errno" used when the result is null.
     */
    private static void saveRepairResult(List<RepairItem> repairItemList, String status) {
        if (repairItemList.size() == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(status);

            // optString returns "" for a missing key, which parseRepairResult maps to the empty
            // flag.
            String resultFlag = jsonObject.optString("repairResult");
            resultFlag = parseRepairResult(resultFlag);
            sXmlSerializer.startTag(null, "repairAdv");
            final RepairItem repairItem = repairItemList.get(0);
            sXmlSerializer.startTag(null, "item");
            // add flag
            sXmlSerializer.attribute(null, "result", getNotNullStr(resultFlag));
            sXmlSerializer.attribute(null, "repairid", getNotNullStr(repairItem.getRepairId()));
            sXmlSerializer.attribute(null, "repair", getNotNullStr(repairItem.getRepairDescription()));
            for (RepairItem item : repairItemList) {
                if (!NullUtil.isNull(item.getRepairResult())) {
                    sXmlSerializer.attribute(null, item.getRepairResult(), getNotNullStr(item.getErrorNo()));
                } else {
                    sXmlSerializer.attribute(null, "errno", getNotNullStr(item.getErrorNo()));
                }
            }
            sXmlSerializer.endTag(null, "item");

            sXmlSerializer.endTag(null, "repairAdv");
        } catch (IOException e) {
            LogUtil.error(TAG, "saveRepairResult: write repair result xml error");
        } catch (JSONException jsonException) {
            LogUtil.error(TAG, "Json exception");
        }
    }

    /**
     * One item per RepairItem; setAttributeValue drops empty values, so unlike the merged form no
     * attribute is written as "".
     */
    private static void saveRepairResult(List<RepairItem> repairItemList) {
        if (repairItemList.size() == 0) {
            return;
        }
        try {
            sXmlSerializer.startTag(null, "repairAdv");
            for (RepairItem repairItem : repairItemList) {
                sXmlSerializer.startTag(null, "item");
                setAttributeValue("result", repairItem.getRepairResult());
                setAttributeValue("repairid", repairItem.getRepairId());
                setAttributeValue("repair", repairItem.getRepairDescription());
                setAttributeValue("errno", repairItem.getErrorNo());
                sXmlSerializer.endTag(null, "item");
            }
            sXmlSerializer.endTag(null, "repairAdv");
        } catch (IOException e) {
            LogUtil.error(TAG, "saveRepairResult: write repair result xml error");
        }
    }

    /**
     * The repairAdv wrapper is written even for an empty list; the list must be non-null. Repair
     * ids and extras are joined with ";", and repairparam is written only when present.
     */
    private static void saveDetectResult(List<ResultItem> resultItemList) {
        try {
            sXmlSerializer.startTag(null, "repairAdv");
            for (ResultItem resultItem : resultItemList) {
                sXmlSerializer.startTag(null, "item");

                if (!NullUtil.isNull(resultItem.getRepairParam())) {
                    sXmlSerializer.attribute(null, "repairparam", getNotNullStr(resultItem.getRepairParam().toString()));
                }

                sXmlSerializer.attribute(null, "faultid", getNotNullStr(resultItem.getFaultDescriptionId()));
                sXmlSerializer.attribute(null, "fault", getNotNullStr(resultItem.getFaultContent()));
                sXmlSerializer.attribute(null, "faultpara", getNotNullStr(resultItem.getFaultDescriptionExtraParamString()));

                sXmlSerializer.attribute(null, "adviceid", getNotNullStr(resultItem.getRepairSuggestionId()));
                sXmlSerializer.attribute(null, "advice", getNotNullStr(resultItem.getRepairSuggestionContent()));
                sXmlSerializer.attribute(null, "advicepara", getNotNullStr(resultItem.getRepairSuggestionExtraParamString()));

                sXmlSerializer.attribute(null, "repairid", getNotNullStr(resultItem.getRepairItemIdStr(";")));
                sXmlSerializer.attribute(null, "repairextra", getNotNullStr(resultItem.getRepairItemExtraStr(";")));

                sXmlSerializer.attribute(null, "level", String.valueOf(resultItem.getLevel()));

                sXmlSerializer.endTag(null, "item");
            }
            sXmlSerializer.endTag(null, "repairAdv");
        } catch (IOException e) {
            LogUtil.error(TAG, "saveDetectResult: write detection result xml error");
        }
    }

    /**
     * Skips the attribute when either the name or the value is empty, so the element carries only
     * meaningful fields.
     */
    private static void setAttributeValue(String name, String value) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            sXmlSerializer.attribute(null, name, value);
        } catch (IOException e) {
            LogUtil.error(TAG, "set attribute value error");
        }
    }

    /**
     * Maps a numeric status code to its flag, e.g. "2" gives "partial"; any other code gives "". A
     * String switch needs a non-null value, and the only caller passes optString output, which is
     * never null.
     */
    private static String parseRepairResult(String status) {
        String resultFlag;
        switch (status) {
            case "0":
                resultFlag = "succ";
                break;
            case "1":
                resultFlag = "fail";
                break;
            case "2":
                resultFlag = "partial";
                break;
            case "5":
                resultFlag = "manual";
                break;
            case "-1":
                resultFlag = "unsupport";
                break;
            default:
                LogUtil.info(TAG, "can not match result");
                resultFlag = "";
                break;
        }
        return resultFlag;
    }

    /**
     * 获取检测结果信息
     *
     * @param detectionResults 执行结果列表
     * @return 执行结果字符串
     */
    public static String getDetectionResultXml(List<DetectionResult> detectionResults) {
        // Produces a bare body fragment: no declaration, no result element and no head, just the
        // testItem elements; it also replaces the shared serializer.
        String detectionResult = EMPTY_STR;
        try (StringWriter stringWriter = new StringWriter()) {
            sXmlSerializer = Xml.newSerializer();
            sXmlSerializer.setOutput(stringWriter);
            saveDetectBody(detectionResults);
            sXmlSerializer.flush();
            detectionResult = stringWriter.toString();
        } catch (IOException ignored) {
            Log.i(TAG, "getDetectionResultXml IOException");
        }
        return detectionResult;
    }

    /**
     * A null list writes nothing, but an empty list still writes faultTrees with its version
     * attribute; each tree is wrapped as faultTreeDetails containing one item with node children.
     */
    private static void saveFaultTreeRecord(List<FaultTreeResult> faultTreeResults, String fileVersion) {
        if (faultTreeResults == null) {
            return;
        }
        try {
            sXmlSerializer.startTag(null, "faultTrees");
            sXmlSerializer.attribute(null, "faultTreeFileVersion", getNotNullStr(fileVersion));
            for (FaultTreeResult result : faultTreeResults) {
                sXmlSerializer.startTag(null, "faultTreeDetails");
                sXmlSerializer.startTag(null, "item");
                sXmlSerializer.attribute(null, "result", Boolean.toString(result.isFault()));
                sXmlSerializer.attribute(null, "treeId", getNotNullStr(result.getTreeId()));
                saveFaultTreeNodes(result.getTreeNodes());
                sXmlSerializer.endTag(null, "item");
                sXmlSerializer.endTag(null, "faultTreeDetails");
            }
            sXmlSerializer.endTag(null, "faultTrees");
        } catch (IOException e) {
            LogUtil.error(TAG, "saveFaultTreeRecord: write detection result xml error");
        }
    }

    /**
     * Writes each tree event as an empty node element; the list must be non-null.
     */
    private static void saveFaultTreeNodes(List<FaultTreeNode> treeNodeList) {
        try {
            for (FaultTreeNode treeNode : treeNodeList) {
                sXmlSerializer.startTag(null, "node");

                sXmlSerializer.attribute(null, "name", getNotNullStr(treeNode.getEventName()));
                sXmlSerializer.attribute(null, "id", getNotNullStr(treeNode.getEventId()));
                sXmlSerializer.endTag(null, "node");
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "saveFaultTreeNodes: write detection result xml error");
        }
    }

    /**
     * Detection charts are wrapped in chartData; an IOException in one node is logged and the
     * remaining nodes are still written.
     */
    private static void saveDetectCharts(List<XmlNode> detectionCharts, XmlSerializer xmlSerializer) {
        if (NullUtil.isNull(detectionCharts)) {
            return;
        }
        try {
            xmlSerializer.startTag(null, "chartData");
            for (XmlNode xmlNode : detectionCharts) {
                try {
                    xmlNode.serial(xmlSerializer);
                } catch (IOException e) {
                    LogUtil.error(TAG, "IOException");
                }
            }
            xmlSerializer.endTag(null, "chartData");
        } catch (IOException e) {
            LogUtil.error(TAG, "saveDetectCharts error");
        }
    }

    /**
     * Extra charts have no wrapper element and are written straight into the current testItem.
     */
    private static void saveExtraCharts(List<XmlNode> extraCharts, XmlSerializer xmlSerializer) {
        if (NullUtil.isNull(extraCharts)) {
            return;
        }
        for (XmlNode xmlNode : extraCharts) {
            try {
                xmlNode.serial(xmlSerializer);
            } catch (IOException e) {
                LogUtil.error(TAG, "IOException");
            }
        }
    }

    /**
     * 设置开始测试时间
     *
     * @param startTestTime 测试开始时间，单位：ms
     */
    public static void setStartTestTime(Long startTestTime) {
        // Milliseconds since the epoch, read by saveHead for every later head until changed; a
        // null argument throws NullPointerException on unboxing.
        sStartTestTime = startTestTime;
    }

    /**
     * 获取开始测试时间
     *
     * @return 测试开始时间，单位：ms
     */
    public static Long getStartTestTime() {
        return sStartTestTime;
    }

    /**
     * Maps null to "" so every attribute written through it gets a value.
     */
    private static String getNotNullStr(String str) {
        return str == null ? EMPTY_STR : str;
    }
}
