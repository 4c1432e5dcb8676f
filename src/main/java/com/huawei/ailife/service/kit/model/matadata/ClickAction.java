/*
 * Pairs an integer action type with a ParameterJsonObject parameter, mapped from the JSON keys
 * type and param. The field is named mParameter but its key is param, and type defaults to 0 when
 * absent.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

public class ClickAction {
    @JSONField(name = "param")
    private ParameterJsonObject mParameter;
    @JSONField(name = "type")
    private int mType;

    @JSONField(name = "param")
    public ParameterJsonObject getParameter() {
        return this.mParameter;
    }

    @JSONField(name = "type")
    public int getType() {
        return this.mType;
    }

    @JSONField(name = "param")
    public void setParameter(ParameterJsonObject parameterJsonObject) {
        this.mParameter = parameterJsonObject;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.mType = type;
    }
}
