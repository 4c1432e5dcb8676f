/*
 * Checks that DiagnosisPluginManager refuses a plug-in query carrying too many names and reports
 * the reason through its callback.
 */
package com.huawei.diagnosis.detectrepairengine;

import static org.junit.Assert.assertEquals;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.pluginmanager.DiagnosisPluginManager;
import com.huawei.diagnosis.pluginmanager.IPluginInitCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisPluginManagerTest {
    @Test
    public void rejectsAPluginListOverTheLimit() throws Exception {
        List<String> names = new ArrayList<>();
        // 129 names, passed as both lists, are more than the query accepts.
        for (int i = 0; i < 129; i++) {
            names.add("plugin" + i);
        }
        Result result = new Result();

        DiagnosisPluginManager.getInstance(BaseApplication.getAppContext())
            .queryPluginInfo(names, names, false, false, result);

        // Asserted straight after the call, so the refusal is reported on the calling thread
        // before queryPluginInfo returns.
        assertEquals("-1", result.mCode);
        assertEquals("-11", new JSONObject(result.mInfo).getString("failReason"));
    }

    /**
     * Records the query result.
     */
    private static class Result implements IPluginInitCallback {
        /**
         * The callback type is serializable, so the recorder declares a version id.
         */
        private static final long serialVersionUID = 1L;

        String mCode;

        String mInfo;

        @Override
        public void onProcess(int progress, int max) {
        }

        @Override
        public void onResult(String code, String info) {
            mCode = code;
            mInfo = info;
        }
    }
}
