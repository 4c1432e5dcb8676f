/*
 * Opens the SIM unlock guide with a French language saved beforehand. It checks the guide text
 * from the "PIN" extra, the portrait orientation and the French locale, then that the Up item
 * closes the screen.
 */
package com.huawei.plugin.diagnosisui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.huawei.hwdiagnosisui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;

/**
 * The SIM unlock guide, opened as CheckSimUtils opens it: the guide text travels under "PIN". Like
 * every screen of the app (BaseActivity), it is portrait and takes the saved language.
 */
@RunWith(RobolectricTestRunner.class)
public class HowToUnlockSimActivityTest {
    @Test
    public void showsTheGuideForThePinInTheSavedLanguageAndClosesByUp() {
        // commit writes the language preferences synchronously, before the activity is built and
        // reads them. Both codes are saved because the expected locale has a language and a
        // country.
        RuntimeEnvironment.getApplication().getSharedPreferences("languageConfig", Context.MODE_PRIVATE).edit()
            .putString("langCode", "fr").putString("countryCode", "FR").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowToUnlockSimActivity.class);
        intent.putExtra("PIN", "Enter the PIN of SIM 1 (4 to 8 digits).");
        ActivityController<HowToUnlockSimActivity> controller =
            Robolectric.buildActivity(HowToUnlockSimActivity.class, intent).setup();
        HowToUnlockSimActivity activity = controller.get();

        TextView content = activity.findViewById(R.id.tv_content);
        assertEquals("Enter the PIN of SIM 1 (4 to 8 digits).", content.getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Locale.FRANCE is fr_FR, so this checks both the saved language code and the saved
        // country code.
        assertEquals(Locale.FRANCE, activity.getResources().getConfiguration().getLocales().get(0));

        // A menu item with the platform's home id stands in for the Up button in the action bar.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
