package com.arcsoft.closeli.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.arcsoft.closeli.R;
import com.arcsoft.privarex.device.DeviceUpdateManager;
import com.privarex.devicecomponents.CameraInfo;
import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.proxy.AppServiceApi;
import com.v2.clsdk.common.Logger;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Updates of the app itself: the check against the cloud (checkAppUpdate), the update info it
 * found (kept for the Mine and About pages), and the dialog that offers it. A release with urltype
 * 0 is a package that the app downloads (isDownloading meanwhile), checks against its MD5 checksum
 * and hands to the installer; any other urltype is a page (store or web) that is opened. Also the
 * flag that a device-update dialog was shown, so that two update dialogs don't pile up.
 */
public final class UpdateManager {
    private static final String TAG = "UpdateManager";

    /** True while a downloaded update is on its way. */
    public static volatile boolean isDownloading = false;

    private static EsdCheckCompatibilityRet mUpdateInfo;
    private static boolean appUpdateDialogShown = false;
    private static boolean cameraUpdateDialogShown = false;

    private UpdateManager() {
    }

    public static EsdCheckCompatibilityRet getmUpdateInfo() {
        return mUpdateInfo;
    }

    public static void setmUpdateInfo(EsdCheckCompatibilityRet info) {
        mUpdateInfo = info;
    }

    /** Whether an app- or a device-update dialog was shown in this run of the app. */
    public static boolean isUpdateDialogShown() {
        return appUpdateDialogShown || cameraUpdateDialogShown;
    }

    public static void setCameraUpdateDialogShown(boolean shown) {
        cameraUpdateDialogShown = shown;
    }

    /** After a device's forced-update dialog was left: it may be offered again, with fresh status. */
    public static void resetDeviceUpdateOnUnionSwitch(CameraInfo cameraInfo) {
        cameraUpdateDialogShown = false;
        if (cameraInfo != null) {
            DeviceUpdateManager.INSTANCE.refreshUpdateStatus(cameraInfo.getSrcId());
        }
    }

    /** Asks the cloud which firmware update it offers the camera; the callback gets the offers. */
    public static void checkCameraUpdate(CameraInfo cameraInfo, CheckCameraUpdateTask.CheckCameraUpateCallback callback) {
        if (cameraInfo == null) {
            return;
        }
        new CheckCameraUpdateTask(java.util.Collections.singletonList(cameraInfo.getSrcId()), true, false, callback).execute();
    }

    /** Asks the cloud for a newer release than versionName; a null appPackage means this app. */
    public static void checkAppUpdate(String versionName, String appPackage, CLCallback callback) {
        String pkg = appPackage;
        if (pkg == null) {
            pkg = com.arcsoft.closeli.IPCamApplication.getContext().getPackageName();
        }
        AppServiceApi.getInstance().checkAppUpdate(pkg, versionName, callback);
    }

    /** Offers the update; a forced one can't be put off. */
    public static void showUpdateAppDialog(Activity activity, String url, int urltype, String checksum,
                                           String clientDesc, boolean isForce) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        appUpdateDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_update_title)
                .setMessage(clientDesc)
                .setCancelable(!isForce)
                .setPositiveButton(R.string.app_update_now, (dialog, which) -> {
                    if (urltype == 0) {
                        download(activity.getApplicationContext(), url, checksum);
                    } else {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    if (isForce) {
                        activity.finish();
                    }
                });
        if (!isForce) {
            builder.setNegativeButton(R.string.app_update_later, null);
        }
        builder.show();
    }

    private static void download(Context context, String url, String checksum) {
        if (isDownloading) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(url))
                .setTitle(context.getString(R.string.app_update_title))
                .setMimeType("application/vnd.android.package-archive"));
        isDownloading = true;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                isDownloading = false;
                c.unregisterReceiver(this);
                Uri file = manager.getUriForDownloadedFile(id);
                if (file == null || !matchesChecksum(c, file, checksum)) {
                    Logger.verbose(TAG, "update download failed or damaged: " + url);
                    android.widget.Toast.makeText(c, R.string.app_update_checksum_failed, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                c.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(file, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    /** An empty checksum checks nothing; else the file's MD5 must match it, ignoring case. */
    static boolean matchesChecksum(Context context, Uri file, String checksum) {
        if (TextUtils.isEmpty(checksum)) {
            return true;
        }
        try (InputStream in = context.getContentResolver().openInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(checksum);
        } catch (Exception e) {
            return false;
        }
    }
}
