package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

/**
 * Screen of a remote detection, as the detection presenter reports to it.
 */
public interface RemoteViewInterface {
    /**
     * The interactive items are done; the automatic ones may start.
     */
    void onInteractDetectFinished();

    /**
     * The whole detection is done.
     *
     * @param currentState state the detection ended in
     */
    void onDetectFinished(int currentState);

    /**
     * An item started running.
     *
     * @param detectName name of the item
     */
    void updateDetectProcess(String detectName);

    /**
     * The title of an item, as a string resource name.
     *
     * @param key item name
     * @param titleResName string resource name of its title
     */
    void putTitle(String key, String titleResName);
}
