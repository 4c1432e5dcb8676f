/*
 * Collects scope strings in the order they are added and turns them into a Bundle that holds them
 * as a string list under the scope key. addScope returns the builder so calls chain, and
 * createParameters can be called again after more scopes are added.
 */
package com.huawei.ailife.service.kit.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds the parameters of AiLifeServiceHelper.getService: the scopes the caller asks for, which
 * the service checks before handing out a manager.
 */
public class AiLifeServiceParamBuilder {
    private static final String SCOPE_KEY = "scope";

    /**
     * Duplicates and null entries are kept as given; nothing here filters them.
     */
    private final ArrayList<String> mScopes = new ArrayList<>();

    /**
     * 添加权限范围
     *
     * @param scope 权限范围
     * @return this
     */
    public AiLifeServiceParamBuilder addScope(String scope) {
        mScopes.add(scope);
        return this;
    }

    /**
     * 生成参数
     *
     * @return 参数
     */
    public Bundle createParameters() {
        Bundle bundle = new Bundle();
        // The list is copied, so addScope calls made after this do not change a Bundle that was
        // already handed out.
        bundle.putStringArrayList(SCOPE_KEY, new ArrayList<>(mScopes));
        return bundle;
    }
}
