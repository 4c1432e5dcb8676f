/*
 * Carries a scenario's id and name as two plain string properties, both null until their setters
 * run; unlike its neighbours it declares no JSONField keys.
 */
package com.huawei.ailife.service.kit.model;

/**
 * 场景信息数据类
 */
public class SceneInfo {
    private String mScenarioId;

    private String mScenarioName;

    public String getScenarioId() {
        return mScenarioId;
    }

    public String getScenarioName() {
        return mScenarioName;
    }

    public void setScenarioId(String scenarioId) {
        this.mScenarioId = scenarioId;
    }

    public void setScenarioName(String scenarioName) {
        this.mScenarioName = scenarioName;
    }
}
