/*
 * Carries an appId and scope pair, both plain strings, mapped to JSON keys of the same names
 * through fastjson2 annotations on both the fields and the accessors; no value is checked.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

public class AuthInfo {
    @JSONField(name = "appId")
    private String mAppId;
    @JSONField(name = "scope")
    private String mScope;

    @JSONField(name = "appId")
    public String getAppId() {
        return this.mAppId;
    }

    @JSONField(name = "scope")
    public String getScope() {
        return this.mScope;
    }

    @JSONField(name = "appId")
    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    @JSONField(name = "scope")
    public void setScope(String scope) {
        this.mScope = scope;
    }
}
