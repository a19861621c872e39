/*
 * Makes sure a separate package, payPckName, is installed at an accepted version before the caller
 * goes on. checkMCHControlIsCurrent is the entry point: if the package is absent it copies the APK
 * bundled in assets into private storage on a background thread and opens the system installer; if
 * the installed version is out of range it shows a dialog whose confirm button starts an
 * uninstall. Each failing path also finishes the static TransparencyActivity instance and sets
 * FlagControl.flag to true before returning false.
 */
package com.weldatra.paysdk.bean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.utils.ApkInfo;
import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ControlInstallUtils {

    public final static String payPckName = "app.webchat.payments.agree";
    /**
     * Lowest accepted versionCode; isReinstallMCHControl also caps it at 1000.
     */
    private static final int controlVersionCode = 4;
    /**
     * Name of the copied file in getFilesDir(); the source asset is opened under payName.
     */
    private static final String apkName = "mchcontrol.apk";
    private static final String payName = "mchcontrol";
    private static final String TAG = "ControlInstallUtils";

    /**
     * Returns true only when the package is installed with a versionCode from 4 to 1000. After an
     * uninstall, the next call finds the package missing and starts the install path.
     */
    public static boolean checkMCHControlIsCurrent(final Context context) {
        // Without a context no package lookup is possible, so this counts as a failed check.
        if (context == null) {
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        }
        // 检测是否需要安装,没有安装就安装全支付控件
        if (!isInstallMCHControl(context)) {
            installMCHControl(context);
            closeTransparentActivity();
            FlagControl.flag = true;
            return false;
        } else // 检测是否需要强制删除
        {
            if (isReinstallMCHControl(context)) {
                // Returns false right after showing the dialog, without waiting for the user; only
                // the confirm listener starts uninstall.
                DialogUtil.mch_alert_msg(context,
                        "提示", "请重新安装支付控件", context.getApplicationContext(),
                        "确定", "取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                uninstall(context);
                            }
                        }).show();
                closeTransparentActivity();
                FlagControl.flag = true;
                return false;
            }
        }
        return true;
    }


    /**
     * transparencyActivity is a static reference owned by TransparencyActivity; the isFinishing
     * check avoids finishing it a second time.
     */
    private static void closeTransparentActivity() {
        if (TransparencyActivity.transparencyActivity != null && !TransparencyActivity.transparencyActivity.isFinishing()) {
            TransparencyActivity.transparencyActivity.finish();
        }
    }

    /**
     * Runs on the thread started by installMCHControl. Returns false when storage permission is
     * not yet granted, in which case nothing is copied, or on I/O failure; true once the installer
     * activity was started.
     */
    public static boolean copyApkFromAssets(Context context) {
        boolean flag = false;
        if (!checkAppFilePermission(context)) {
            return flag;
        }
        try {
            File file = controlInstallFile(context);
            MCLog.w(TAG, "fun#copyApkFromAssets#fileName:" + payName + ", apk:" + file);
            // Both streams close even if copying fails; each write uses the count i, so if every
            // read fills the buffer a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            try (InputStream is = context.getAssets().open(payName);
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] temp = new byte[1024];
                int i = 0;
                while ((i = is.read(temp)) > 0) {
                    fos.write(temp, 0, i);
                }
            }

            // 安装包只存放在应用私有目录：7.0 起经 FileProvider 授权读取，之前的系统安装器只能读取文件
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".mchcontrol", file);
            } else {
                // Read access for all users, not just the owner, so the installer process can open
                // the file.
                file.setReadable(true, false);
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because context need not be an Activity; the read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * When permission is missing, context must be an Activity for the request. The request is not
     * awaited, so this returns false and the copy is skipped until a later check.
     */
    private static boolean checkAppFilePermission(Context context) {
        boolean b;
        try {
            int nPermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (nPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                b = true;
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
                b = false;
            }
        } catch (IllegalArgumentException e) {
            b = false;
        }
        return b;
    }

    private static File controlInstallFile(Context context) {
        return new File(context.getFilesDir(), apkName);
    }

    /**
     * Deletes the copied APK, using the context held by the MCApiFactory API object.
     */
    public static void deletePay() {
        File f = controlInstallFile(MCApiFactory.getMCApi().getContext());
        deleteFile(f);
    }

    /**
     * Recurses into directories but deletes only files, so directories remain; a missing path does
     * nothing.
     */
    private static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }
    }

    /**
     * Accepts versionCode 4 to 1000 inclusive; anything else, or any exception from ApkInfo, means
     * reinstall. Example: 3 gives true, 4 gives false, 1001 gives true.
     */
    private static boolean isReinstallMCHControl(Context context) {
        try {
            int version = ApkInfo.versionCode(context, payPckName);
            if (controlVersionCode <= version && version <= 1000) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;

    }

    /**
     * The thread is not joined, so checkMCHControlIsCurrent returns before the copy and installer
     * launch finish.
     */
    private static void installMCHControl(final Context context) {
        Thread copyApkAssetsThread = new Thread(new Runnable() {
            public void run() {
                copyApkFromAssets(context);
            }
        });
        copyApkAssetsThread.start();
    }

    /**
     * ACTION_DELETE with a package: URI opens the system uninstall prompt for payPckName.
     */
    private static void uninstall(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + payPckName));
        context.startActivity(intent);
    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches a package removed with its data kept; absence shows up
     * as NameNotFoundException.
     */
    private static boolean isInstallMCHControl(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(payPckName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);

            if (applicationInfo != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
    }
}
