/*
 * Checks the verify code screen. Its next button stays disabled while the field is empty. A click
 * broadcasts REMOTE_DIAGNOSIS_START with start type 2 and the code stripped of surrounding spaces.
 * A new intent carrying start_from 0, which is how the service refuses a code, shows the error
 * view while the screen stays open.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.huawei.hwdiagnosisui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The verify code screen, opened by its action as RemoteStartService opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class InputVerifyActivityTest {
    /**
     * The action spelling must match the manifest exactly, or the screen is opened under an action
     * it does not declare.
     */
    private static final String ACTION_INPUT_VERIFY = "com.huawei.hwdetectrepair.INPUT_VERFIY";

    @Test
    public void codeGoesToTheRemoteStartAndARefusedCodeIsShownAsWrong() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(ACTION_INPUT_VERIFY).setPackage(app.getPackageName());
        ActivityController<InputVerifyActivity> controller =
            Robolectric.buildActivity(InputVerifyActivity.class, open).setup();
        InputVerifyActivity activity = controller.get();
        View next = activity.findViewById(R.id.verify_next);
        // Disabled because the code field starts empty.
        assertFalse(next.isEnabled());

        ((EditText) activity.findViewById(R.id.verify_code_edit)).setText(" 123456 ");
        // The field held " 123456 ", so the broadcast below proves the code is trimmed before it
        // is sent.
        next.performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken, because the list holds every broadcast the application has
        // sent, not only this click's.
        Intent start = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS_START", start.getAction());
        assertEquals(2, start.getIntExtra("start_type", 0));
        assertEquals("123456", start.getStringExtra("verify_code"));

        // The service refuses the code by opening this screen again.
        controller.newIntent(new Intent(open).putExtra("start_from", 0));
        // The same activity instance takes the new intent and shows the error view instead of
        // being replaced.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verify_code_error).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
