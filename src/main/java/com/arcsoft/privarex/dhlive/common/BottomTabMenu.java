package com.arcsoft.privarex.dhlive.common;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import com.arcsoft.privarex.R;

/**
 * The tabs of the multi-channel live view's bottom row. Each tab keeps its own shown state
 * (selected, enabled, icon level), which the live view sets and the tab rows read when bound; the
 * enum order is the default order of the row (see BottomTabMenuSupport for which camera offers
 * which tab). Written in Java because the callers use both the property and the get/set forms.
 */
public enum BottomTabMenu {
    FeedingRecord(R.drawable.gunball_tab_feeding_record, R.string.gunball_tab_feeding_record),
    FeedingSchedule(R.drawable.gunball_tab_feeding_schedule, R.string.gunball_tab_feeding_schedule),
    AddMeal(R.drawable.gunball_tab_add_meal, R.string.gunball_tab_add_meal),
    Ptz(R.drawable.gunball_tab_ptz, R.string.gunball_tab_ptz),
    PtzList(R.drawable.gunball_tab_ptz_list, R.string.gunball_tab_ptz_list),
    SdcardPlayback(R.drawable.gunball_tab_sdcard_playback, R.string.gunball_tab_sdcard_playback),
    CloudPlayback(R.drawable.gunball_tab_cloud_playback, R.string.gunball_tab_cloud_playback),
    Message(R.drawable.gunball_tab_message, R.string.gunball_tab_message),
    CloudAlbum(R.drawable.gunball_tab_cloud_album, R.string.gunball_tab_cloud_album),
    MessageNotify(R.drawable.gunball_tab_message_notify, R.string.gunball_tab_message_notify),
    WeChatNotification(R.drawable.gunball_tab_wechat_notification, R.string.gunball_tab_wechat_notification),
    Siren(R.drawable.gunball_tab_siren, R.string.gunball_tab_siren, R.string.gunball_tab_siren_on),
    Light(R.drawable.gunball_tab_light, R.string.gunball_tab_light),
    Night(R.drawable.gunball_tab_night, R.string.gunball_tab_night),
    FullColorNight(R.drawable.gunball_tab_full_color_night, R.string.gunball_tab_full_color_night),
    AutoTracking(R.drawable.gunball_tab_auto_tracking, R.string.gunball_tab_auto_tracking),
    PeopleDetection(R.drawable.gunball_tab_people_detection, R.string.gunball_tab_people_detection),
    MotionDetection(R.drawable.gunball_tab_motion_detection, R.string.gunball_tab_motion_detection),
    Camera(R.drawable.gunball_tab_camera, R.string.gunball_tab_camera),
    Switch(R.drawable.gunball_tab_switch, R.string.gunball_tab_switch, R.string.gunball_tab_switch_off),
    Share(R.drawable.gunball_tab_share, R.string.gunball_tab_share),
    LinkageSettings(R.drawable.gunball_tab_linkage_settings, R.string.gunball_tab_linkage_settings),
    AccompanyElves(R.drawable.gunball_tab_accompany_elves, R.string.gunball_tab_accompany_elves),
    Music(R.drawable.gunball_tab_music, R.string.gunball_tab_music),
    Clock(R.drawable.gunball_tab_clock, R.string.gunball_tab_clock),
    ScreenSaver(R.drawable.gunball_tab_screen_saver, R.string.gunball_tab_screen_saver),
    BackgroundPicture(R.drawable.gunball_tab_background_picture, R.string.gunball_tab_background_picture),
    ScreenOff(R.drawable.gunball_tab_screen_off, R.string.gunball_tab_screen_off),
    Sort(R.drawable.gunball_tab_sort, R.string.gunball_tab_sort);

    @DrawableRes
    public final int iconRes;
    @StringRes
    public final int titleRes;
    /** The title shown while the tab is selected; null keeps titleRes. */
    @StringRes
    public final Integer titleResSelect;

    private boolean selected;
    private boolean enabled = true;
    private int imageLevel;

    BottomTabMenu(int iconRes, int titleRes) {
        this(iconRes, titleRes, null);
    }

    BottomTabMenu(int iconRes, int titleRes, Integer titleResSelect) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.titleResSelect = titleResSelect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getImageLevel() {
        return imageLevel;
    }

    public void setImageLevel(int imageLevel) {
        this.imageLevel = imageLevel;
    }

    /** The icons are still pictures; an animated icon would be loaded as a GIF. */
    public boolean isGifIcon() {
        return false;
    }
}
