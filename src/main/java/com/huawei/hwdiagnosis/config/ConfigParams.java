/*
 * Constants shared by the configuration code: attribute keys for task records, operation-type
 * codes, configuration file names and preference keys, and the codes for record sections and
 * notify-rule regions.
 */
package com.huawei.hwdiagnosis.config;

/**
 * Key value and key definition
 */
public class ConfigParams {
    /**
     * Key Prefix definition
     */
    public static final String ATTR_TAG_TASKRECORD_NAME = "name";
    public static final String ATTR_TAG_TASKRECORD_INSTALLDEVICE = "installdevice";
    public static final String ATTR_TAG_TASKRECORD_TREENNAME = "treename";
    public static final String ATTR_TAG_TASKRECORD_TASKTYPE = "tasktype";
    public static final String ATTR_TAG_TASKRECORD_PLUGINNAME = "pluginname";
    public static final String ATTR_TAG_TASKRECORD_PLUGINTYPE = "plugintype";
    public static final String ATTR_TAG_TASKRECORD_TASKNAME = "taskname";
    public static final String ATTR_TAG_TASKRECORD_DEPENDENT_PLUGIN = "dependencypluginname";
    public static final String ATTR_TAG_TASKRECORD_UNSUPPORTDEVICE = "unsupportdevice";
    public static final String ATTR_TAG_REDIRECTION_NAME = "aarredirection";

    /**
     * Initial capacity of the ArrayLists that seed the CopyOnWriteArrayList fields.
     */
    public static final int INI_LIST_SIZE = 10;
    /**
     * ConfigManagerHelper loads the diagnosis list for LOCAL_TYPE and REMOTE_TYPE and the
     * associate list for ASSOCIATE_TYPE; any other value loads nothing.
     */
    public static final int LOCAL_TYPE = 1;
    public static final int REMOTE_TYPE = 2;
    public static final int ASSOCIATE_TYPE = 3;
    public static final int SINGLE_PLUGIN = 1;
    public static final int ASSOCIATE_PLUGIN = 2;
    public static final String DIAGNOSIS_TASK_NAME = "diagnosis_task.xml";
    public static final String ASSOCIATE_TASK_NAME = "associate_task.xml";
    /**
     * ConfigManager uses the tablet file only when the device type equals "tablet", and uses this
     * file otherwise, even when no device type is known.
     */
    public static final String COUNTRY_SERVER_NAME = "country_server.xml";
    public static final String TABLET_COUNTRY_SERVER_NAME = "country_tablet_server.xml";
    public static final int NOTIFY_RULE_CHINA_TYPE = 0;
    public static final int NOTIFY_RULE_OVERSEAS_TYPE = 1;
    public static final String NOTIFY_RULE_FILE_NAME = "NotifyRules.xml";
    public static final String NOTIFY_RULE_OVERSEA_FILE_NAME = "NotifyRules_oversea.xml";
    public static final String PERMISSION_CONFIG_FILE_NAME = "permission_config.xml";
    public static final String TRUST_LIST_CONFIG_FILE_NAME = "trust_list_config.json";
    /**
     * ConfigManager reads this key from the CONFIG_UPDATE_PATH_FILE_NAME preferences to get the
     * path it passes to every parser except the country/server one.
     */
    public static final String CONFIG_FILE_ID_NOTIFY_FAULT_TREE = "notifyConfig_notifyFaultTree";
    public static final String COMMA = ",";
    public static final int TYPE_HEAD_INFO = 0;
    public static final int TYPE_CONTENT_HEAD_INFO = 1;
    public static final int TYPE_CONTENT_INFO = 2;
    public static final String CONFIG_UPDATE_PATH_FILE_NAME = "config_update_path";

    private ConfigParams() {
    }
}
