/*
 * Maps numeric event type codes to what the screens show for them: a name string, a message
 * string, an icon, and the level that picks the icon. getEventTypeRes turns a code into an entry
 * by scanning the entries in order, and falls back to OTHER. The other methods then read that
 * entry. getMessageIcon and getLiveIcon derive the icon from the level. getMessage formats the
 * message string with an event's extra text through the application context.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.homepage;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;

/**
 * The texts and icons of each event type code: the type's name (filters), the message line of an
 * event of that type (lists, push), the icons of the message list and of the live view, and the
 * level that decides which icon stands for an event carrying several types (higher wins).
 */
public enum EventTypeRes {
    /**
     * Each entry passes its name string, its message string and its level, then one or more codes.
     * The levels here are 1 to 3, and 0 only for OTHER. No code appears in two entries, so every
     * code finds at most one entry.
     */
    MOTION(R.string.event_type_motion, R.string.event_msg_motion, 1, 1),
    SOUND(R.string.event_type_sound, R.string.event_msg_sound, 1, 2),
    FACE(R.string.event_type_face, R.string.event_msg_face, 2, 3),
    PEOPLE_DETECTION(R.string.event_type_people, R.string.event_msg_people, 2, 4),
    PIR(R.string.event_type_pir, R.string.event_msg_pir, 1, 13),
    TK_RING_LIVING(R.string.event_type_ring_living, R.string.event_msg_ring_living, 1, 15),
    TK_RING_CALLING(R.string.event_type_ring_called, R.string.event_msg_ring_called, 2, 18),
    TK_RING_MISSED(R.string.event_type_ring_missed, R.string.event_msg_ring_missed, 2, 19),
    TK_RING_DISCONNECT(R.string.event_type_disconnect, R.string.event_msg_disconnect, 1, 28),
    TK_RING_CONNECT(R.string.event_type_connect, R.string.event_msg_connect, 1, 38),
    DOORBELL_PIR_DETECTION(R.string.event_type_doorbell_pir, R.string.event_msg_doorbell_pir, 1, 52),
    DOORBELL_WANDER(R.string.event_type_doorbell_wander, R.string.event_msg_doorbell_wander, 2, 55),
    DOORBELL_DEMOLITION(R.string.event_type_doorbell_demolition, R.string.event_msg_doorbell_demolition, 3, 56),
    DOORBELL_CALL(R.string.event_type_doorbell_call, R.string.event_msg_doorbell_call, 2, 57),
    PIR_DETECTION(R.string.event_type_pir_detection, R.string.event_msg_pir_detection, 1, 58),
    CROSS_LINE(R.string.event_type_cross_line, R.string.event_msg_cross_line, 2, 61),
    AREA(R.string.event_type_area, R.string.event_msg_area, 2, 62),
    /**
     * This is the only entry with several codes. All eight codes from 75 to 82 map here, but
     * getType answers 75.
     */
    ABNORMAL_INSPECTION(R.string.event_type_abnormal_inspection, R.string.event_msg_abnormal_inspection, 2, 75, 76, 77, 78, 79, 80, 81, 82),
    BIRD_RECOGNITION(R.string.event_type_bird, R.string.event_msg_bird, 2, 84),
    FACE_RECOGNITION(R.string.event_type_face_recognition, R.string.event_msg_face_recognition, 2, 85),
    AI(R.string.event_type_ai, R.string.event_msg_ai, 2, 86),
    SMART_FILTERING(R.string.event_type_smart_filtering, R.string.event_msg_smart_filtering, 1, 88),
    DIGITAL_FENCE(R.string.event_type_digital_fence, R.string.event_msg_digital_fence, 2, 95),
    LOW_TEMPER(R.string.event_type_low_temper, R.string.message_event_low_temper, 1, 110),
    HIGH_TEMPER(R.string.event_type_high_temper, R.string.message_event_high_temper, 1, 111),
    LOW_HUMIDITY(R.string.event_type_low_humidity, R.string.message_event_low_humidity, 1, 112),
    HIGH_HUMIDITY(R.string.event_type_high_humidity, R.string.message_event_high_humidity, 1, 113),
    PET(R.string.event_type_pet, R.string.event_msg_pet, 2, 130),
    CAR(R.string.event_type_car, R.string.event_msg_car, 2, 131),
    PKG(R.string.event_type_pkg, R.string.event_msg_pkg, 2, 132),
    CRY(R.string.event_type_cry, R.string.event_msg_cry, 3, 133),
    FALL(R.string.event_type_fall, R.string.event_msg_fall, 3, 135),
    THERMAL_HIGH_TEMPER(R.string.event_type_thermal_high, R.string.event_msg_thermal_high, 3, 150),
    THERMAL_LOW_TEMPER(R.string.event_type_thermal_low, R.string.event_msg_thermal_low, 3, 151),
    THERMAL_SMOKE_DETECTION(R.string.event_type_thermal_smoke, R.string.event_msg_thermal_smoke, 3, 152),
    THERMAL_FIRE_DETECTION(R.string.event_type_thermal_fire, R.string.event_msg_thermal_fire, 3, 153),
    THERMAL_TEMPER_RISE_ALARM(R.string.event_type_thermal_rise, R.string.event_msg_thermal_rise, 3, 154),
    ONECALL_SMOKE_DETECT(R.string.event_type_smoke, R.string.event_msg_smoke, 3, 155),
    ONECALL(R.string.event_type_onecall, R.string.event_msg_onecall, 2, 156),
    VIDEO_CALL(R.string.event_type_video_call, R.string.event_msg_video_call, 2, 157),
    MANUAL_FEED(R.string.event_type_manual_feed, R.string.event_msg_manual_feed, 1, 3001),
    REGULAR_FEED(R.string.event_type_regular_feed, R.string.event_msg_regular_feed, 1, 3002),
    FOOD_STUCK(R.string.event_type_food_stuck, R.string.event_msg_food_stuck, 2, 3003),
    FOOD_SHORTAGE(R.string.event_type_food_shortage, R.string.event_msg_food_shortage, 2, 3004),
    ABNORMAL_LENS(R.string.event_type_abnormal_lens, R.string.event_msg_abnormal_lens, 3, 3015),
    STORAGE_EXCEPTION(R.string.event_type_storage_exception, R.string.event_msg_storage_exception, 3, 3016),
    COLLISION_ALARM(R.string.event_type_collision, R.string.event_msg_collision, 3, 3017),
    /** Any code that no entry above holds. */
    OTHER(R.string.event_type_other, R.string.event_msg_other, 0, -1);

    private final int titleRes;
    private final int messageRes;
    private final int colorLevel;
    /**
     * These are the codes of this entry. Every entry passes at least one, so getType can read the
     * first without a check.
     */
    private final int[] types;

    EventTypeRes(@StringRes int titleRes, @StringRes int messageRes, int colorLevel, int... types) {
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.colorLevel = colorLevel;
        this.types = types;
    }

    /**
     * Walks the entries in declaration order and each entry's codes, and returns the first entry
     * that holds eventType. For example, 80 gives ABNORMAL_INSPECTION. A code that no entry holds,
     * such as 0 or 999, falls through to OTHER.
     */
    public static EventTypeRes getEventTypeRes(int eventType) {
        for (EventTypeRes res : values()) {
            for (int type : res.types) {
                if (type == eventType) {
                    return res;
                }
            }
        }
        return OTHER;
    }

    /**
     * Gives only the first code. ABNORMAL_INSPECTION answers 75, and OTHER answers -1, which no
     * other entry uses.
     */
    public int getType() {
        return types[0];
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @StringRes
    public int getMessageRes() {
        return messageRes;
    }

    public int getColorLevel() {
        return colorLevel;
    }

    @DrawableRes
    public int getMessageIcon() {
        // Level 3 or higher picks the alarm icon and level 2 the AI icon. Level 1, and the 0 of
        // OTHER, pick the normal icon.
        return colorLevel >= 3 ? R.drawable.event_icon_alarm : colorLevel == 2 ? R.drawable.event_icon_ai : R.drawable.event_icon_normal;
    }

    @DrawableRes
    public int getLiveIcon() {
        // The live view takes the same icon as the message list, so changing the level rule
        // changes both.
        return getMessageIcon();
    }

    /** The message line, with the event's extra text put in where the message has a place for it. */
    public String getMessage(String extra) {
        // extra is the only format argument. A message without a placeholder shows unchanged,
        // because String formatting ignores unused arguments. A %s placeholder given null prints
        // the word null.
        return IPCamApplication.getContext().getString(messageRes, extra);
    }
}
