/*
 * Robolectric tests of ControlInstallUtils.checkMCHControlIsCurrent across three states of the
 * payment control package: missing, version 3 and version 4. When the control is missing, the
 * check must copy the mchcontrol asset into the app's files directory, start a package install
 * through a content URI, set FlagControl.flag and close the page. With version 3 it must offer an
 * uninstall, and with version 4 it must pass without changes.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.weldatra.paysdk.bean.ControlInstallUtils;
import com.weldatra.paysdk.bean.FlagControl;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: the payment control check in its three cases. */
public class ControlInstallTest extends SdkTestCase {

    /**
     * Registers a fake installed control package with the given version code in the shadow package
     * manager.
     */
    private void installControl(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = ControlInstallUtils.payPckName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ControlInstallUtils.payPckName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void notInstalledCopiesTheAssetAndStartsItsInstall() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reset so that the assertion below can pass only if the check sets it.
        FlagControl.flag = false;
        assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
        assertTrue(FlagControl.flag);
        assertTrue("the transparent page closes", activity.isFinishing());

        Intent[] install = new Intent[1];
        // A one-element array lets the lambda store the started intent, because captured locals
        // must be effectively final.
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install uses a content URI with read permission granted, not a file path.
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] asset = activity.getAssets().open("mchcontrol").readAllBytes();
        byte[] installed = activity.getContentResolver().openInputStream(install[0].getData()).readAllBytes();
        // The bytes behind the URI must equal the bundled asset.
        assertEquals(new String(asset, "UTF-8"), new String(installed, "UTF-8"));
        assertFalse("no copy on shared storage", new File(Environment.getExternalStorageDirectory(), "mchcontrol.apk").exists());
        File copy = new File(activity.getFilesDir(), "mchcontrol.apk");
        assertTrue(copy.exists());

        ControlInstallUtils.deletePay();
        assertFalse(copy.exists());
    }

    @Test
    public void outdatedControlAsksToUninstall() {
        installControl(3);
        assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + ControlInstallUtils.payPckName, uninstall.getDataString());
    }

    @Test
    public void currentControlPasses() {
        installControl(4);
        assertTrue(ControlInstallUtils.checkMCHControlIsCurrent(activity));
        assertFalse(activity.isFinishing());
    }
}
