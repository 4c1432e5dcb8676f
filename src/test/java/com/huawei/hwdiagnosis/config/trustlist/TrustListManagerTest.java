/*
 * Installs a package with a given certificate through the Robolectric package manager shadow, maps
 * a uid to it, sets that uid as the binder caller, then asks TrustListManager whether the caller
 * is authorized. Only the listed package name with its listed certificate passes. The same
 * certificate under another name fails, and so does the listed name with another certificate.
 */
package com.huawei.hwdiagnosis.config.trustlist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.huawei.diagnosis.oal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class TrustListManagerTest {
    private static final String TRUSTED_PACKAGE = "com.huawei.phoneservice";

    private final Context mContext = BaseApplication.getAppContext();

    @Test
    public void acceptsOnlyTheListedCertificate() {
        installCaller(10100, TRUSTED_PACKAGE, "0123456789abcdef");
        ShadowBinder.setCallingUid(10100);
        assertTrue(TrustListManager.isInvokerAuthorized(mContext));

        installCaller(10101, TRUSTED_PACKAGE + ".other", "0123456789abcdef");
        ShadowBinder.setCallingUid(10101);
        assertFalse(TrustListManager.isInvokerAuthorized(mContext));

        // Installing again under the same package name replaces the earlier signing info, so uid
        // 10100 now resolves to the trusted name with a different certificate.
        installCaller(10100, TRUSTED_PACKAGE, "fedcba9876543210");
        ShadowBinder.setCallingUid(10100);
        assertFalse(TrustListManager.isInvokerAuthorized(mContext));
    }

    private void installCaller(int uid, String packageName, String certificate) {
        // The signing info is built through the shadow so that its signature array can be set
        // directly.
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[] {new Signature(certificate)});
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signingInfo = signingInfo;
        shadowOf(mContext.getPackageManager()).installPackage(info);
        // Maps the uid to the package name, so the calling uid set on the binder resolves to this
        // package.
        shadowOf(mContext.getPackageManager()).setNameForUid(uid, packageName);
    }
}
