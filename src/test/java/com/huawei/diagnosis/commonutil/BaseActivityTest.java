package com.huawei.diagnosis.commonutil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.plugin.diagnosisui.activity.HowToUnlockSimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void screenIsPortraitAndTakesTheSavedLanguage() {
        BaseApplication.getAppContext().getSharedPreferences("languageConfig", Context.MODE_PRIVATE).edit()
            .putString("langCode", "fr").putString("countryCode", "FR").commit();

        HowToUnlockSimActivity screen = Robolectric.buildActivity(HowToUnlockSimActivity.class).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(Locale.FRANCE, screen.getResources().getConfiguration().getLocales().get(0));
    }
}
