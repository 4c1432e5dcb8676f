/*
 * Opens each policy screen the way the system would: it resolves the screen's intent action within
 * the app's package and launches whatever activity the manifest maps it to. It then checks that
 * the laid-out list contains a passage from the expected text. The market property chooses which
 * privacy text the PRIVACY_POLICY action shows, so the two tests set it to different values before
 * resolving. assertShows measures and lays out the RecyclerView itself, because until a layout
 * pass has run the list has bound no rows and there would be no text to collect.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.oal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PolicyScreensTest {
    private final Context mContext = BaseApplication.getAppContext();

    @Test
    public void eachPolicyScreenOpensByItsActionAndShowsItsAsset() throws Exception {
        // a phone of the home market
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        assertShows("com.huawei.hwdetectrepair.PRIVACY_POLICY", "Remote diagnosis lets a support agent");
        assertShows("com.huawei.hwdiagnosis.PRIVACY", "The diagnosis app detects problems");
        assertShows("com.huawei.hwdiagnosis.USER_STATEMENT", "By using the diagnosis app you agree");
        assertShows("com.huawei.hwdiagnosis.OPEN_SOURCE", "uses the following open source software");
    }

    @Test
    public void overseasPhoneGetsTheGlobalPolicy() throws Exception {
        ShadowSystemProperties.override("ro.config.hw_optb", "0");
        assertShows("com.huawei.hwdetectrepair.PRIVACY_POLICY", "checks the hardware and software of this phone");
    }

    /**
     * Shared by both tests; the assertion message includes all collected text so a failure shows
     * what the screen actually displayed.
     */
    private void assertShows(String action, String title) throws Exception {
        Intent intent = new Intent(action).setPackage(mContext.getPackageName());
        // resolveActivity returns null when no activity in the package declares the action, and
        // the next line would then throw.
        ResolveInfo info = mContext.getPackageManager().resolveActivity(intent, 0);
        // asSubclass turns a resolved class that is not an Activity into a ClassCastException
        // rather than a later failure.
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the work the screen posted to the main looper during setup, so the list's
        // content is set before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(
            com.huawei.plugin.diagnosisui.remotediagnosis.R.id.recylcler_view);
        // Exactly 1080 pixels wide and up to 4000 tall gives room for several rows, so the
        // expected passage is bound to a visible child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        StringBuilder shown = new StringBuilder();
        collectText(list, shown);
        assertTrue(action + " shows: " + shown, shown.toString().contains(title));
    }

    /**
     * Walks the view tree depth first. It appends each TextView's text followed by a newline and
     * recurses into every ViewGroup child, so row text nested inside layouts is found too.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
