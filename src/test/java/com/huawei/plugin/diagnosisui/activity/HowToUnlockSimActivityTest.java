package com.huawei.plugin.diagnosisui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.hwdiagnosisui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The SIM unlock guide, opened as CheckSimUtils opens it: the guide text travels under "PIN".
 */
@RunWith(RobolectricTestRunner.class)
public class HowToUnlockSimActivityTest {
    @Test
    public void showsTheGuideForThePinAndClosesByUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowToUnlockSimActivity.class);
        intent.putExtra("PIN", "Enter the PIN of SIM 1 (4 to 8 digits).");
        ActivityController<HowToUnlockSimActivity> controller =
            Robolectric.buildActivity(HowToUnlockSimActivity.class, intent).setup();
        HowToUnlockSimActivity activity = controller.get();

        TextView content = activity.findViewById(R.id.tv_content);
        assertEquals("Enter the PIN of SIM 1 (4 to 8 digits).", content.getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
