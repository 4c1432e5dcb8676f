/*
 * Checks how the engine's device helpers read system properties, taking the device type from the
 * build characteristics, the chip from the board platform and the product name from the board
 * name, and how URL settings are looked up in the app's assets.
 */
package com.huawei.diagnosis.oal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.diagnosis.oal.android.PlatformUtils;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.PlatformInfo;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHelpersTest {
    @Test
    public void engineReadsDeviceTypeChipAndProductFromTheSystem() {
        Context context = BaseApplication.getAppContext();
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        ShadowSystemProperties.override("ro.board.platform", "mt6765");
        ShadowSystemProperties.override("ro.board.boardname", "ABC_DEF_GHI");

        // Tablet and phone are decided from the characteristics property on each call, since the
        // override below flips isPhone with no reset.
        assertTrue(DeviceInfo.isTablet());
        assertFalse(DeviceInfo.isPhone());
        assertEquals(PlatformInfo.TABLET_DEVICE, PlatformInfo.getDeviceType());
        // The board platform value set above maps to the MEDIATEK constant.
        assertEquals(PlatformUtils.MEDIATEK, PlatformUtils.getChipType());
        // The product name is the board name cut before its second underscore and lowercased:
        // ABC_DEF_GHI gives abc_def.
        assertEquals("abc_def", PlatformUtils.getProductNameToLower(context));

        ShadowSystemProperties.override("ro.build.characteristics", "default");
        assertTrue(DeviceInfo.isPhone());
    }

    @Test
    public void urlSettingsComeFromTheAssets() {
        Context context = BaseApplication.getAppContext();
        assertEquals("http://apache.org/xml/features/disallow-doctype-decl",
            UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils.KEY_DISALLOW_DOC_TYPE_DECL_URL));
        // A key missing from the assets yields an empty string, not null.
        assertEquals("", UrlConfigUtils.getUrlFromAssetsByKey(context, "noSuchKey"));
    }
}
