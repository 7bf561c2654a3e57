package com.arcsoft.closeli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.AppSetting;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Small helpers the screens share: toasts, the progress circle, keyboard, screen sizes, times. */
public final class SystemUtils {
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static Dialog sProgressDialog;
    /** The web page open in a dialog over a screen (a purchase page), until it is destroyed. */
    private static Dialog sWebViewDialog;
    private static long sLastClickTime;
    private static boolean sSdkInited;
    private static int sDeviceWidth;
    private static int sDeviceHeight;

    private SystemUtils() {
    }

    // ---- toasts and dialogs ----

    /** The phone's clock shows 24 hours (its time format setting). */
    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /** The phone has a hardware H.264 decoder. */
    public static boolean isSupportHwDecode() {
        for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && java.util.Arrays.asList(info.getSupportedTypes()).contains("video/avc")
                    && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || info.isHardwareAccelerated())) {
                return true;
            }
        }
        return false;
    }

    public static void showShortToast(Context context, int resId) {
        if (context != null) showShortToast(context, context.getString(resId));
    }

    public static void showShortToast(Context context, CharSequence text) {
        // Callers show it from the answer of a cloud call too, which comes on a worker thread.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> showShortToast(context, text));
            return;
        }
        if (context != null && text != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        if (context != null) showLongToast(context, context.getString(resId));
    }

    public static void showLongToast(Context context, CharSequence text) {
        if (context != null && text != null) Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** Shows the app's one modal progress circle over activity (replacing one already shown). */
    public static void showProgressCircle(Activity activity) {
        showProgressCircle(activity, null);
    }

    public static void showProgressCircle(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) return;
        hideProgressCircle();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp2px(activity, 16f);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            content.addView(text);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        sProgressDialog = dialog;
    }

    public static void hideProgressCircle() {
        Dialog dialog = sProgressDialog;
        sProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window has already gone with the activity
            }
        }
    }

    public static void showAlertDialog(Context context, String message,
                                       DialogInterface.OnClickListener onPositive,
                                       DialogInterface.OnClickListener onNegative) {
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onPositive)
                .setNegativeButton(android.R.string.cancel, onNegative)
                .show();
    }

    // ---- input ----

    /** True when called again within 500 ms of the last call that returned false. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < FAST_CLICK_INTERVAL) return true;
        sLastClickTime = now;
        return false;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Whether the point (raw screen x, y) falls inside view, in portrait. */
    public static boolean isTouchTargetViewPortrait(View view, float x, float y) {
        return isInside(view, x, y);
    }

    /** Whether the point (raw screen x, y) falls inside view, in landscape. */
    public static boolean isTouchTargetViewLand(View view, float x, float y) {
        return isInside(view, x, y);
    }

    private static boolean isInside(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) x, (int) y);
    }

    // ---- screen ----

    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDeviceDensity(context) + 0.5f);
    }

    public static float getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDeviceWidth = metrics.widthPixels;
        return sDeviceWidth;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sDeviceHeight = metrics.heightPixels;
        return sDeviceHeight;
    }

    /** The height of the whole display, system bars included. */
    public static int getDeviceRealHeight(Context context) {
        int[] size = new int[2];
        getRealScreen(context, size);
        return size[1];
    }

    /** Puts the display's real width and height (system bars included) into size[0] and size[1]. */
    public static void getRealScreen(Context context, int[] size) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        size[0] = point.x;
        size[1] = point.y;
    }

    public static int getVersionNO() {
        return Build.VERSION.SDK_INT;
    }

    /** A phone, as against a tablet or a TV: the smallest screen width is under 600 dp. */
    public static boolean isPhone(Context context) {
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- app ----

    public static String getAppName(Context context) {
        if (context == null) context = IPCamApplication.getContext();
        ApplicationInfo info = context.getApplicationInfo();
        return info.labelRes != 0 ? context.getString(info.labelRes) : String.valueOf(info.nonLocalizedLabel);
    }

    /** Reads from the resources whether this is the app-store build (see AppSetting.isForAppStore). */
    public static void initIsForAppStore() {
        Context context = IPCamApplication.getContext();
        if (context != null) {
            AppSetting.INSTANCE.setForAppStore(context.getResources().getBoolean(R.bool.is_for_app_store));
        }
    }

    /**
     * Called once the user has accepted the privacy policy: from then on the SDK (and its DNS) may
     * be used, and the push service (the one PushProxyHandler picks) starts.
     */
    public static void initSDKAfterAcceptPermission() {
        sSdkInited = true;
        com.arcsoft.closeli.push.PushManager.getInstance().init();
    }

    /** Whether the SDK's DNS may be used yet (see initSDKAfterAcceptPermission). */
    public static boolean isDnsInit() {
        return sSdkInited;
    }

    /** Prepares the web views of the app: the data folder suffix must be set before the first one. */
    public static void initWebProtocol(Context context) {
        // Nothing to prepare while all web pages run in the main process.
    }

    /** The app route of a URL such as "app://host/video/splitScreen?x=1" ("/video/splitScreen"); null for a web (http/https) or empty URL. */
    public static String getRoutePath(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) return null;
        try {
            return Uri.parse(url).getPath();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The entries of the device list's top row among the operation ads: the first five, as the cloud orders them. */
    public static java.util.List<com.v2.clhttpclient.api.model.GetBootStrapAdvertResult.AdsBean> getHomePageTopEntry(
            java.util.List<com.v2.clhttpclient.api.model.GetBootStrapAdvertResult.AdsBean> ads) {
        return new java.util.ArrayList<>(ads.subList(0, Math.min(5, ads.size())));
    }

    /** Opens what an operation ad leads to (its redirect URL). */
    public static void goToTargetActivityWithAds(Activity activity, com.v2.clhttpclient.api.model.GetBootStrapAdvertResult.AdsBean ads) {
        if (ads != null) {
            goToTarget(activity, ads.getRedirectUrl());
        }
    }

    /** Opens what an entry of the Mine page leads to (its link). */
    public static void goToTargetActivityWithPersonItemInfo(Activity activity, com.arcsoft.closeli.dhmain2.person.model.PersonItemInfo info) {
        if (info != null) {
            goToTarget(activity, info.getLinkUrl());
        }
    }

    /** A web link opens in the app's web view; any other link goes to the page that handles it, if one does. */
    private static void goToTarget(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) return;
        Intent intent;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(activity, com.arcsoft.closeli.h5.DHWebActivity.class).putExtra("..url", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.w("SystemUtils", "no page for " + url);
        }
    }

    // ---- files ----

    /** Free space of the external storage, in MB. */
    public static long getSDFreeSize() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) dir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /** Saves bitmap as a JPEG named name in the app's pictures folder; null when that fails. */
    public static File saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) return null;
        File dir = IPCamApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(IPCamApplication.getContext().getFilesDir(), "pictures");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** The path of the cached image of key (such as a camera's preview). */
    public static String getImagePath(String key) {
        File dir = new File(IPCamApplication.getContext().getCacheDir(), "images");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, key + ".jpg").getPath();
    }

    /** A content Uri in the media store for a new image file, for the camera app to write to. */
    public static Uri getImageContentUri(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // ---- network ----

    /** The Wi-Fi connection of the phone; its SSID without the quotes Android adds. */
    public static WifiInfo getCurrentWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    /** The address of an event's picture on its download server. */
    public static String formatDownloadEventUrl(String server, String eventId, String srcId) {
        return String.format(Locale.US, "%s/event/download?eventId=%s&srcId=%s", trimSlash(server), eventId, srcId);
    }

    /** The address of an event's picture of a fish-eye camera (the unwarped one). */
    public static String formatFishEyeEventUrl(String server, String eventId, String srcId) {
        return formatDownloadEventUrl(server, eventId, srcId) + "&fisheye=1";
    }

    private static String trimSlash(String server) {
        if (server == null) return "";
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    // ---- times ----

    /** A duration in ms as "mm:ss" (or "h:mm:ss" from an hour on). */
    public static String formatEventTime(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatEventCurrentTime(long time) {
        return formatEventCurrentTime(time, TimeZone.getDefault());
    }

    /** A moment as "yyyy-MM-dd HH:mm:ss" in timeZone. */
    public static String formatEventCurrentTime(long time, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        return format.format(new Date(time));
    }

    /** The day of a moment as "yyyy.MM.dd" (the notice groups and the date pickers split it at the dots). */
    public static String formatTime2Day(long time) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date(time));
    }

    public static String formatMonthDayTime(long time) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String getCurrentMonthAndDay() {
        return formatMonthDayTime(System.currentTimeMillis());
    }

    public static String getCurrentTimeForFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** Today's date as "yyyy-MM-dd": the key under which a banner closed for the day is kept. */
    public static String getCloseServiceExpiredTipDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Midnight (local time) of the day that time falls in. */
    public static long getStartTimeOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Midnight of the day daysAgo days before today. */
    public static long getPassedDayTime(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartTimeOfDay(System.currentTimeMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar.getTimeInMillis();
    }

    public static boolean isToday(long time) {
        return getStartTimeOfDay(time) == getStartTimeOfDay(System.currentTimeMillis());
    }

    /** Closes the web page dialog, if one is open (when its web screen finishes). */
    /**
     * Checks a scanned code for a partner (Noorio) device, which is bound in the partner's own
     * app; only the partner's builds offer those devices, so elsewhere the code goes on as
     * scanned: onChecked hears false (no jump) and no dialog is shown.
     */
    public static void checkNoorioMac(Activity activity, String codedContent,
            DialogInterface.OnDismissListener onDialogDismiss, java.util.function.Consumer<Boolean> onChecked) {
        onChecked.accept(false);
    }

    public static void destoryWebViewDialog() {
        if (sWebViewDialog != null) {
            sWebViewDialog.dismiss();
            sWebViewDialog = null;
        }
    }

    /** The time written on the picture of a player (its time watermark): "yyyy-MM-dd HH:mm:ss". */
    public static String getFormatWatermarkTime(long time) {
        return formatEventCurrentTime(time);
    }

    /** The device has events to show: a service package that keeps its events, or events it keeps on its SD card. */
    public static boolean cameraHasEvent(com.privarex.devicecomponents.CameraInfo cameraInfo) {
        return cameraInfo != null && (com.arcsoft.closeli.servicepackage.ServicePackageExKt.hasAvailableServicePackageForEvent(cameraInfo)
                || cameraInfo.isSupportDeviceSdevent());
    }

    /** Days as milliseconds. */
    public static long days2Time(int days) {
        return days * 24L * 60L * 60L * 1000L;
    }

    /**
     * How the stream of a player view reaches the phone, for the play logs: "lan" from a device in
     * the local network, "relay" through its relay server, null before the view has a device.
     */
    public static String getPlayMode(com.v2.clsdk.player.CLXPlayerView playerView) {
        com.privarex.devicecomponents.CameraInfo cameraInfo = playerView == null ? null : playerView.getCameraInfo();
        if (cameraInfo == null) {
            return null;
        }
        p2p.ConnectionManager.Route route = p2p.ConnectionManager.getInstance().getRoute(cameraInfo.getSrcId(), cameraInfo.getChannelNo());
        return route != null && route.lanIp != null && !route.lanIp.isEmpty() ? "lan" : "relay";
    }

    /**
     * The video details overlay of a single player (and its ball lens): the device, the play
     * state, the picture size and the bitrate, one a line when newLine is set.
     */
    public static String getMultPlayExtraInfo(com.v2.clsdk.player.CLXPlayerController controller,
            com.v2.clsdk.player.CLXPlayerView playerView, com.v2.clsdk.player.CLXPlayerView ballView,
            com.privarex.devicecomponents.CameraInfo cameraInfo, boolean newLine) {
        String sep = newLine ? "\n" : " ";
        StringBuilder sb = new StringBuilder();
        if (cameraInfo != null) {
            sb.append("srcId: ").append(cameraInfo.getSrcId()).append(sep);
        }
        sb.append("mode: ").append(getPlayMode(playerView)).append(sep);
        if (controller != null) {
            sb.append("status: ").append(controller.getPlayStatus()).append(sep)
                    .append("video: ").append(controller.getVideoWidth()).append('x').append(controller.getVideoHeight()).append(sep)
                    .append("bitrate: ").append(controller.getDownloadBitrate()).append(" B/s").append(sep);
        }
        if (ballView != null) {
            sb.append("ball status: ").append(ballView.getPlayerController().getPlayStatus()).append(sep);
        }
        return sb.toString();
    }

    /**
     * The video details overlay of a multi-channel camera: the device, then for each of its
     * players (by its channel's name) the play state, the picture size and the bitrate.
     */
    public static String getMultiPlayExtraInfo(com.v2.clsdk.player.CLXPlayerController controller,
            java.util.List<? extends com.arcsoft.closeli.dhlive.CLXPlayerWrapper> players,
            com.privarex.devicecomponents.CameraInfo cameraInfo, boolean newLine) {
        String sep = newLine ? "\n" : " ";
        StringBuilder sb = new StringBuilder();
        if (cameraInfo != null) {
            sb.append("srcId: ").append(cameraInfo.getSrcId()).append(sep);
        }
        for (com.arcsoft.closeli.dhlive.CLXPlayerWrapper player : players) {
            com.v2.clsdk.player.CLXPlayerController c = player.getPlayerController();
            sb.append(player.getConfig().getName()).append(": ");
            if (c != null) {
                sb.append("status ").append(c.getPlayStatus())
                        .append(", video ").append(c.getVideoWidth()).append('x').append(c.getVideoHeight())
                        .append(", bitrate ").append(c.getDownloadBitrate()).append(" B/s");
            }
            sb.append(sep);
        }
        return sb.toString();
    }

    /**
     * Tells that the 4G device's SIM card can't be used (not switchable or not ready) and offers
     * the device's 4G card settings.
     */
    public static void showSimCardDialog(Activity activity, String srcId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.sim_card_not_ready_hint)
                .setNegativeButton(R.string.common_btn_cancel, null)
                .setPositiveButton(R.string.common_btn_ok, (dialog, which) ->
                        activity.startActivity(JumpUitl.createSimVpn4gSettingIntent(activity, srcId)))
                .show();
    }

    /**
     * Shows a bar at the bottom of the screen: it slides up into view and, after three seconds,
     * dismissRunnable hides it. A bar still showing from an earlier call starts its time again.
     */
    public static void showViewFromBottom(View view, ViewDismissRunnable dismissRunnable) {
        view.removeCallbacks(dismissRunnable);
        dismissRunnable.setView(view);
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0f).setDuration(200L).start();
        view.postDelayed(dismissRunnable, 3000L);
    }

    /** The video details of a single player for the play logs, on one line. */
    public static String getPlayExtraInfo(com.v2.clsdk.player.CLXPlayerController controller,
            com.v2.clsdk.player.CLXPlayerView playerView, com.privarex.devicecomponents.CameraInfo cameraInfo) {
        return getMultPlayExtraInfo(controller, playerView, null, cameraInfo, false);
    }

    /**
     * Whether the phone's Wi-Fi is the hot spot ssid of a camera reached over its own Wi-Fi. When it
     * is not, the user is told to join it and onMismatch (may be null) runs.
     */
    public static boolean checkAPSsidMatch(Activity activity, String ssid, Runnable onMismatch) {
        WifiInfo info = activity == null ? null : getCurrentWifiInfo(activity);
        String current = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        if (!TextUtils.isEmpty(ssid) && ssid.equals(current)) {
            return true;
        }
        if (activity != null) {
            showShortToast(activity, activity.getString(R.string.guide_to_connect_wifi_desc, ssid));
        }
        if (onMismatch != null) {
            onMismatch.run();
        }
        return false;
    }

    /** The progress circle with message; cancelable lets the back key take it away. */
    public static void showProgressCircle(Activity activity, String message, boolean cancelable) {
        showProgressCircle(activity, message);
        if (sProgressDialog != null) {
            sProgressDialog.setCancelable(cancelable);
        }
    }
}
