/*
 * Holds a group id and a trust engine; getMemberList logs a debug line and returns a new, empty,
 * modifiable list without consulting the engine.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.trustengine.ITrustEngine;

import java.util.ArrayList;
import java.util.List;

public class TrustedGroup {
    private static final String TAG = "TrustGroup";

    private String groupId;
    private ITrustEngine trustEngine;

    public TrustedGroup(String gid, ITrustEngine trustEngine) {
        this.groupId = gid;
        this.trustEngine = trustEngine;
    }

    public List<String> getMemberList() {
        Log.d(TAG, "getMemberList begin");
        List<String> devList = new ArrayList<String>();

        return devList;
    }
}
