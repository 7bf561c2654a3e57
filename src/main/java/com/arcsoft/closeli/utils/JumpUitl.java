package com.arcsoft.closeli.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhsetting.DHSettingActivity;
import com.arcsoft.closeli.h5.DHWebActivity;
import com.arcsoft.privarex.utils.PrivacyPolicyUrlFactory;

/**
 * Builds the intents of the app's pages. Most pages are web (H5) pages shown by DHWebActivity (a
 * device's settings by DHSettingActivity): the device's srcId and channel go into the page address
 * and the extras ".src" and ".CHANNEL_NO", the cloud token into the extra ".token". Native screens that other parts own are named by class, so that this class does not
 * depend on them.
 */
public final class JumpUitl {
    /** The extra that carries the cloud token to a page. */
    public static final String EXTRA_TOKEN = ".token";
    /** The extras of a web page's address and title. */
    public static final String EXTRA_URL = "..url";
    public static final String EXTRA_TITLE = "..title";

    static final String ADD_DEVICE_ACTIVITY = "com.arcsoft.closeli.adddevicenative.AddDeviceActivity";
    static final String FEEDBACK_ACTIVITY = "com.arcsoft.closeli.dhmain2.feedback.FeedbackActivity";

    private JumpUitl() {
    }

    private static Intent webPage(Context context, String title, String url) {
        return new Intent(context, DHWebActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url);
    }

    private static Intent devicePage(Context context, String url, String srcId, int channelNo, String token) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (srcId != null) builder.appendQueryParameter("srcId", srcId);
        if (channelNo != Integer.MIN_VALUE) builder.appendQueryParameter("channelNo", String.valueOf(channelNo));
        return webPage(context, null, builder.build().toString()).putExtra(EXTRA_TOKEN, token)
                .putExtra(".src", srcId).putExtra(".CHANNEL_NO", channelNo);
    }

    // ---- agreements ----

    public static Intent createUserAgreementIntent(Context context) {
        return webPage(context, context.getString(R.string.common_eula), URLConstant.INSTANCE.getURL_USER_AGREEMENT());
    }

    public static Intent createPrivacyPolicyIntent(Context context) {
        return webPage(context, context.getString(R.string.login_privacy_policy), PrivacyPolicyUrlFactory.INSTANCE.getUrl());
    }

    public static Intent createLegalNoticesIntent(Context context) {
        return webPage(context, context.getString(R.string.legal_notices), URLConstant.INSTANCE.getURL_LEGAL_NOTICES());
    }

    // ---- native screens ----

    /** The add-device flow. */
    public static Intent createAddDeviceIntent(Context context) {
        return new Intent().setClassName(context, ADD_DEVICE_ACTIVITY);
    }

    /** The add-device flow, to move the camera srcId to another Wi-Fi network. */
    public static Intent createAddDeviceListIntentChangeWifi(Context context, String srcId, int channelNo) {
        return createAddDeviceIntent(context)
                .putExtra(".src", srcId)
                .putExtra(".CHANNEL_NO", channelNo)
                .putExtra(".changeWifi", true);
    }

    /** The feedback screen, about the camera srcId when one is given. */
    public static Intent createFeedbackIntent(Context context, String srcId) {
        Intent intent = new Intent().setClassName(context, FEEDBACK_ACTIVITY);
        if (srcId != null) intent.putExtra(".src", srcId);
        return intent;
    }

    // ---- web pages ----

    /** A page that the add-device flow opens, at url; srcId and token when the page needs them. */
    public static Intent createAddDeviceOpenPageIntent(Context context, String url, String srcId, String token) {
        return devicePage(context, url, srcId, Integer.MIN_VALUE, token);
    }

    public static Intent createCommonServicePageIntent(Context context, String srcId, String url) {
        return devicePage(context, url, srcId, Integer.MIN_VALUE, null);
    }

    /** The AI assistant page, of one camera or (srcId null) of all. */
    public static Intent createAIPageIntent(Context context, String srcId) {
        return devicePage(context, URLConstant.INSTANCE.getURL_AI_PAGE(), srcId, Integer.MIN_VALUE, null);
    }

    /** The intelligent filtering page of a camera, opened on one event when fromEvent. */
    public static Intent createIntelligentFilteringPageIntent(Context context, String srcId, boolean fromEvent, String eventId) {
        Uri.Builder builder = Uri.parse(URLConstant.INSTANCE.getURL_INTELLIGENT_FILTERING()).buildUpon();
        if (srcId != null) builder.appendQueryParameter("srcId", srcId);
        if (fromEvent && eventId != null) builder.appendQueryParameter("eventId", eventId);
        return webPage(context, null, builder.build().toString());
    }

    /** The intelligent filtering page of a camera. */
    public static Intent createIntelligentFilteringPageIntent(Context context, String srcId) {
        return createIntelligentFilteringPageIntent(context, srcId, false, null);
    }

    // ---- service pages: the common service page of one kind of service (its service type) ----

    private static Intent servicePage(Context context, int serviceType, String srcId, int channelNo, int operation) {
        Intent intent = devicePage(context, URLConstant.INSTANCE.getURL_COMMON_SERVICE(), srcId, channelNo, null);
        Uri.Builder builder = Uri.parse(intent.getStringExtra(EXTRA_URL)).buildUpon()
                .appendQueryParameter("serviceType", String.valueOf(serviceType));
        if (operation != Integer.MIN_VALUE) builder.appendQueryParameter("operation", String.valueOf(operation));
        return intent.putExtra(EXTRA_URL, builder.build().toString());
    }

    /** Phone alerts (service type 4). */
    public static Intent createPhoneReminderPageIntent(Context context, String srcId) {
        return servicePage(context, 4, srcId, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /** Abnormal inspection, the video detection service (service type 2). */
    public static Intent createAbnormalInspectionPageIntent(Context context, String srcId) {
        return servicePage(context, 2, srcId, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static Intent createOnlineDutyPageIntent(Context context, String srcId) {
        return createOnlineDutyDevicePageIntent(context, srcId);
    }

    /** The accompanying service (service type 8). */
    public static Intent createAccompanyElvesIntent(Context context, String srcId, int channelNo, int operation) {
        return servicePage(context, 8, srcId, channelNo, operation);
    }

    /** The time album service (service type 9). */
    public static Intent createTimeAlbumIntent(Context context, String srcId, int channelNo, int operation) {
        return servicePage(context, 9, srcId, channelNo, operation);
    }

    /** The SOS service (service type 14). */
    public static Intent createSosIntent(Context context, String srcId, int channelNo, int operation) {
        return servicePage(context, 14, srcId, channelNo, operation);
    }

    public static Intent createOrderListPageIntent(Context context) {
        return webPage(context, null, URLConstant.INSTANCE.getURL_ORDER_LIST());
    }

    public static Intent createOnlineDutyDevicePageIntent(Context context, String srcId) {
        return devicePage(context, URLConstant.INSTANCE.getURL_ONLINE_DUTY(), srcId, Integer.MIN_VALUE, null);
    }

    public static Intent createLowPowerOfflineHelpIntent(Context context, String srcId) {
        return devicePage(context, URLConstant.INSTANCE.getURL_LOW_POWER_OFFLINE_HELP(), srcId, Integer.MIN_VALUE, null);
    }

    // ---- device settings ----

    /** The settings of a camera (channelNo Integer.MIN_VALUE for the whole device). */
    public static Intent createSettingIntent(Context context, String srcId, String token, int channelNo) {
        return devicePage(context, URLConstant.INSTANCE.getURL_DEVICE_SETTING(), srcId, channelNo, token)
                .setClass(context, DHSettingActivity.class);
    }

    /** The settings of a recorder (NVR). */
    public static Intent createSettingIntentNvr(Context context, String srcId, String token) {
        return devicePage(context, URLConstant.INSTANCE.getURL_DEVICE_SETTING_NVR(), srcId, Integer.MIN_VALUE, token)
                .setClass(context, DHSettingActivity.class);
    }

    private static Intent settingSection(Context context, String section, String srcId, int channelNo, String token) {
        return devicePage(context, URLConstant.INSTANCE.getURL_DEVICE_SETTING() + "/" + section, srcId, channelNo, token)
                .setClass(context, DHSettingActivity.class);
    }

    public static Intent createSettingNotifyIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "notify", srcId, channelNo, token);
    }

    /** The page that shares a camera with other accounts. */
    public static Intent createShareIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "share", srcId, channelNo, token);
    }

    public static Intent createSettingAiModeIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "aiMode", srcId, channelNo, token);
    }

    /** The abnormal inspection page of an event's camera, opened on that event. */
    public static Intent createAbnormalInspectionEventDetailIntent(Context context,
            com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo event) {
        Intent intent = createAbnormalInspectionPageIntent(context, event == null ? null : event.getDeviceId());
        if (event == null || event.getEventId() == null) {
            return intent;
        }
        Uri uri = Uri.parse(intent.getStringExtra(EXTRA_URL)).buildUpon()
                .appendQueryParameter("eventId", event.getEventId()).build();
        return intent.putExtra(EXTRA_URL, uri.toString());
    }

    /** The storage (SD card) section of a camera's settings. */
    public static Intent createSettingStorageIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "storage", srcId, channelNo, token);
    }

    /** The 4G card page of the settings (its SIM and VPN). */
    public static Intent createSimVpn4gSettingIntent(Context context, String srcId) {
        return settingSection(context, "simVpn4g", srcId, Integer.MIN_VALUE, app.cloud.CloudManager.getInstance().getToken());
    }

    /** Adding a camera over its own hot spot (again): the add-device screen's hot-spot types. */
    public static Intent createApConnectIntent(Context context) {
        return new Intent(context, com.arcsoft.closeli.adddevicenative.AddDeviceActivity.class)
                .putExtra(com.arcsoft.closeli.adddevicenative.AddDeviceActivity.EXTRA_AP_LINK, true);
    }

    /** The gun-ball linkage page of the settings. */
    public static Intent createSettingLinkageIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "linkage", srcId, channelNo, token);
    }

    /** The clock page of a screen device's settings. */
    public static Intent createSettingClockIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "clock", srcId, channelNo, token);
    }

    /** The screen saver page of a screen device's settings. */
    public static Intent createSettingScreenSaverIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "screenSaver", srcId, channelNo, token);
    }

    /** The wallpaper page of a screen device's settings. */
    public static Intent createSettingWallPaperIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "wallPaper", srcId, channelNo, token);
    }

    /** The screen-off page of a screen device's settings. */
    public static Intent createSettingScreenOffIntent(Context context, String srcId, int channelNo, String token) {
        return settingSection(context, "screenOff", srcId, channelNo, token);
    }

    /** The feeding plan page of a pet feeder's settings, of its type and channel when given. */
    public static Intent createPetFeederFeedPlanIntent(Context context, String srcId, String deviceType, String channelNo) {
        Intent intent = settingSection(context, "feedPlan", srcId, Integer.MIN_VALUE, app.cloud.CloudManager.getInstance().getToken());
        Uri.Builder builder = Uri.parse(intent.getStringExtra(EXTRA_URL)).buildUpon();
        if (deviceType != null) builder.appendQueryParameter("deviceType", deviceType);
        if (channelNo != null) builder.appendQueryParameter("channelNo", channelNo);
        return intent.putExtra(EXTRA_URL, builder.build().toString());
    }

    /** The help page of a battery camera that sleeps: how it sleeps and how to wake it. */
    public static Intent createLowPowerSleepHelpIntent(Context context, com.privarex.devicecomponents.CameraInfo cameraInfo) {
        return devicePage(context, URLConstant.INSTANCE.getURL_LOW_POWER_SLEEP_HELP(), cameraInfo.getSrcId(), Integer.MIN_VALUE, null);
    }

    /** The feeding records page of a pet feeder. */
    public static Intent createPetFeederFeedRecordIntent(Context context, String srcId) {
        return settingSection(context, "feedRecord", srcId, Integer.MIN_VALUE, app.cloud.CloudManager.getInstance().getToken());
    }

    /** The live view of a camera reached over its own hot spot, with the key its sign-in gave. */
    public static Intent createApLiveIntent(Context context, com.arcsoft.closeli.dhmain2.devicelist.model.DeviceItemCameraAP camera) {
        return new Intent(context, com.arcsoft.closeli.dhlive.LivePreviewActivity.class)
                .putExtra(".src", camera.getSrcId())
                .putExtra(".AP_KEY3", camera.getApKey3());
    }

    /** The password step of the hot-spot flow for the camera srcId, whose hot spot the phone is on. */
    public static Intent createApSetPwdIntent(Context context, String srcId) {
        return createApConnectIntent(context)
                .putExtra(com.arcsoft.closeli.adddevicenative.AddDeviceActivity.EXTRA_SRC_ID, srcId);
    }
}
