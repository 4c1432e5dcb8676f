/*
 * Checks that HiEventReportUtils.report turns one HiEventBean into a single log line under the tag
 * HiView. The test reads that line back as an event id, then a space, then a JSON body, and checks
 * each field of the bean in that body.
 */
package com.huawei.hwdiagnosis.hieventreport;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.hwdiagnosis.hieventreport.bean.HiEventBean;
import com.huawei.hwdiagnosis.hieventreport.utils.HiEventReportUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiEventReportUtilsTest {
    @Test
    public void reportsTheBeanAsOneHiViewEvent() throws Exception {
        Context context = BaseApplication.getAppContext();
        // as DetectRepairService reports a main page that could not start
        HiEventReportUtils.report(new HiEventBean(3, context.getPackageName(), "{\"error_info\":\"x\"}", context));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HiView");
        // The newest HiView line is taken so that older lines can't be read by mistake. The limit
        // of 2 splits only at the first space, so spaces inside the JSON body stay in event[1].
        String[] event = logs.get(logs.size() - 1).msg.split(" ", 2);
        assertEquals("908005001", event[0]);
        JSONObject fields = new JSONObject(event[1]);
        assertEquals(3, fields.getInt("ACTION"));
        assertEquals(context.getPackageName(), fields.getString("PLUGINNAME"));
        assertEquals("0", fields.getString("PLUGINVER"));
        // EXTRAINFO is read with getString, so the bean's JSON text must come back as the same
        // string, not as a nested object.
        assertEquals("{\"error_info\":\"x\"}", fields.getString("EXTRAINFO"));
    }
}
