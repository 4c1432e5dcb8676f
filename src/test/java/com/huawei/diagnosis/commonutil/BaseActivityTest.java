package com.huawei.diagnosis.commonutil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.huawei.diagnosis.oal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * A screen as the plug-in's screens are: it extends BaseActivity and adds nothing.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void screenIsPortraitAndTakesTheSavedLanguage() {
        BaseApplication.getAppContext().getSharedPreferences("languageConfig", Context.MODE_PRIVATE).edit()
            .putString("langCode", "fr").putString("countryCode", "FR").commit();

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(Locale.FRANCE, screen.getResources().getConfiguration().getLocales().get(0));
    }
}
