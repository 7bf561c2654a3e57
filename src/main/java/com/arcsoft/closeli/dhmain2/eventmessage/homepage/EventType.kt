/*
 * Lists the message event categories shown in the event filter popup, each tied to one or more
 * integer codes carried by incoming messages. findEventType turns a raw code into its category,
 * and each category supplies its title, its icon and its popup label. Except for two fixed titles,
 * these come from EventTypeRes keyed by the entry's first code, so the order of codes in each
 * array matters.
 */
package com.arcsoft.closeli.dhmain2.eventmessage.homepage

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.privarex.devicecomponents.model.IPopupDeviceItem
import com.v2.clsdk.common.Logger2

/**
 * type is a var, so a change to an entry's codes is seen by every lookup in the process; hasDetail
 * is false only for the abnormal-lens and storage-exception entries.
 */
enum class EventType(var type: IntArray, val hasDetail: Boolean = true): IPopupDeviceItem {
    EVENT_ALL(intArrayOf(0)),
    EVENT_MOTION(intArrayOf(1)),
    EVENT_SOUND(intArrayOf(2)),
    EVENT_FACE(intArrayOf(3)),
    EVENT_PEOPLE_DETECTION(intArrayOf(4)),
    EVENT_PIR_DETECTION(intArrayOf(58)),
    EVENT_TYPE_PIR(intArrayOf(13)),
    /**
     * Shares 18 and 19 with the two ring entries below; findEventType returns the first match in
     * declaration order, so code 18 resolves here and never to EVENT_TK_RING_CALLED.
     */
    EVENT_TYPE_VISITOR(intArrayOf(18, 19)),
    EVENT_TK_RING_LIVING(intArrayOf(15)),
    EVENT_TK_RING_CALLED(intArrayOf(18)),
    EVENT_TK_RING_MISSED(intArrayOf(19)),
    EVENT_TYPE_DISCONNECT(intArrayOf(28)),
    EVENT_TYPE_CONNECT(intArrayOf(38)),
    EVENT_CROSS_LINE(intArrayOf(61)),
    EVENT_AREA(intArrayOf(62)),
    EVENT_HIGH_TEMPER(intArrayOf(111)),
    EVENT_LOW_TEMPER(intArrayOf(110)),
    EVENT_HIGH_HUMIDITY(intArrayOf(113)),
    EVENT_LOW_HUMIDITY(intArrayOf(112)),
    EVENT_DIGITAL_FENCE(intArrayOf(95)),
    EVENT_TYPE_MANUAL_FEED(intArrayOf(3001)),
    EVENT_TYPE_REGULAR_FEED(intArrayOf(3002)),
    EVENT_TYPE_FOOD_SHORTAGE(intArrayOf(3004)),
    EVENT_TYPE_FOOD_STUCK(intArrayOf(3003)),
    EVENT_TYPE_THERMAL_HIGH_TEMPER(intArrayOf(150)),
    EVENT_TYPE_THERMAL_LOW_TEMPER(intArrayOf(151)),
    EVENT_TYPE_THERMAL_SMOKE_DETECTION(intArrayOf(152)),
    EVENT_TYPE_THERMAL_FIRE_DETECTION(intArrayOf(153)),
    EVENT_TYPE_THERMAL_TEMPER_RISE_ALARM(intArrayOf(154)),
    EVENT_TYPE_CAR(intArrayOf(131)),
    EVENT_TYPE_PET(intArrayOf(130)),
    EVENT_TYPE_CRY(intArrayOf(133)),
    EVENT_TYPE_PKG(intArrayOf(132)),
    EVENT_TYPE_FALL(intArrayOf(135)),
    EVENT_TYPE_ONECALL_SMOKE_DETECT(intArrayOf(155)),
    EVENT_TYPE_ONECALL_EVENT(intArrayOf(156)),
    EVENT_TYPE_VIDEO_CALL_EVENT(intArrayOf(157)),
    EVENT_TYPE_ABNORMAL_LENS(intArrayOf(3015), false),
    EVENT_TYPE_STORAGE_EXCEPTION(intArrayOf(3016), false),
    EVENT_TYPE_COLLISION_ALARM(intArrayOf(3017)),
    EVENT_TYPE_SMART_FILTERING(intArrayOf(88)),
    EVENT_TYPE_ABNORMAL_INSPECTION(intArrayOf(75, 76, 77, 78, 79, 80, 81, 82)),
    EVENT_TYPE_DOORBELL_PIR_DETECTION(intArrayOf(52)),
    EVENT_TYPE_DOORBELL_WANDER(intArrayOf(55)),
    EVENT_TYPE_DOORBELL_DEMOLITION(intArrayOf(56)),
    EVENT_TYPE_DOORBELL_CALL(intArrayOf(57)),
    EVENT_TYPE_AI(intArrayOf(86)),
    EVENT_TYPE_FACE_RECOGNITION(intArrayOf(85)),
    EVENT_TYPE_BIRD(intArrayOf(84));


    companion object {
        /**
         * Linear scan of all entries: 15 gives EVENT_TK_RING_LIVING, while a code no entry lists,
         * such as 7, gives null.
         */
        fun findEventType(eventType: Int): EventType? {
            for (value in entries) {
                if (value.type.contains(eventType)) {
                    return value
                }
            }
            return null
        }
    }

    fun contains(msgType: Int) = msgType in type

    @StringRes
    fun getDescResId(): Int {
        // Only EVENT_ALL and the visitor entry have fixed strings; every other entry is titled by
        // EventTypeRes for type[0], so EVENT_TYPE_ABNORMAL_INSPECTION is titled by code 75.
        return when (this) {
            EVENT_ALL -> R.string.message_all_type
            EVENT_TYPE_VISITOR -> R.string.tk_ring_event_visitor
            else -> EventTypeRes.getEventTypeRes(type[0]).titleRes
        }
    }

    /**
     * -1 is not a valid resource id, so callers must test for EVENT_ALL before loading the icon.
     */
    fun getIconResId(): Int {
        return if (this == EVENT_ALL) -1 else EventTypeRes.getEventTypeRes(type[0]).liveIcon
    }

    override val popupName: String
        get() {
            val currentModel: LanguageManager.LanguageModel =
                LanguageManager.getInstance().currentLocal
            Logger2.d(
                "getPopupName",
                "currentModel.locale is " + LanguageManager.getInstance().currentLocal
            )
            // The label is built anew on every read, from the resources of the context that
            // LanguageManager.attachBaseContext returns for the application context, not from any
            // context the caller holds.
            val remoteContext: Context =
                LanguageManager.getInstance().attachBaseContext(IPCamApplication.getContext())
            val resources: Resources = remoteContext.getResources()
            Logger2.d("getPopupName", "get typeString is " + resources.getString(getDescResId()))
            return resources.getString(getDescResId())
        }

    /**
     * Fixed at 1 for every entry, and clicks on entries are never blocked.
     */
    override val popupViewType: Int
        get() = 1

    override fun forbiddenPopupItemClick(): Boolean {
        return false
    }
}
