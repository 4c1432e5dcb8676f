package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state;

/**
 * One screen state. init binds its views, enter shows its layout and exit hides it.
 */
public interface DetectState {

    /**
     * init stateView
     */
    void init();

    /**
     * into detect State tab show
     */
    void enter();

    /**
     * exit detect State tab hide
     */
    void exit();
}
