/*
 * Checks EventType lookups and texts, and the filter list that getEventTypeList builds from a
 * camera's settings. It runs under Robolectric so the popup names can be read from the app's
 * string resources.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeManager
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.getEventTypeList
import com.privarex.devicecomponents.CameraInfo
import com.v2.settings.bean.SettingProfile
import com.v2.settings.bean.SupportValue
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventTypeTest {
    @Test
    fun codesResolveToTheFirstTypeHoldingThemWithTheirFilterTexts() {
        // 18 is held by the visitor type and the answered-call type; the first declared wins
        assertEquals(EventType.EVENT_TYPE_VISITOR, EventType.findEventType(18))
        // Code 79 resolves to the abnormal-inspection type.
        assertEquals(EventType.EVENT_TYPE_ABNORMAL_INSPECTION, EventType.findEventType(79))
        // A code that no type holds gives null.
        assertNull(EventType.findEventType(9999))
        // Code 3016 resolves to a type without a detail page; !! fails if the lookup finds
        // nothing.
        assertFalse(EventType.findEventType(3016)!!.hasDetail)

        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.tk_ring_event_visitor), EventType.EVENT_TYPE_VISITOR.popupName)
        assertEquals(app.getString(R.string.event_type_motion), EventType.EVENT_MOTION.popupName)
        // "All" has no icon, which is given as -1.
        assertEquals(-1, EventType.EVENT_ALL.getIconResId())
        // the timeline filters map each filterable type to the SDK's event type
        assertNull(EventTypeManager.timelineSupportFilterMap[EventType.EVENT_TYPE_VISITOR])
    }

    @Test
    fun aCameraOffersTheEventFiltersItsSettingsSupport() {
        // Motion detection and the rail switch are on and PIR is off; people detection is left
        // unset.
        val cam = CameraInfo().apply {
            srcId = "cam-1"
            settingProfile = SettingProfile().apply {
                general.motionDetectStatus = SupportValue(1, "On")
                general.dvc_gb_railswitch = SupportValue(1, "On")
                general.PIRStatus = SupportValue(0, "Off")
            }
        }
        val types = cam.getEventTypeList()
        // "All" always heads the list.
        assertEquals(EventType.EVENT_ALL, types[0])
        assertTrue(EventType.EVENT_MOTION in types)
        // The rail-switch setting brings in the digital fence filter.
        assertTrue(EventType.EVENT_DIGITAL_FENCE in types)
        // With no people-detection setting, that filter is left out.
        assertFalse(EventType.EVENT_PEOPLE_DETECTION in types)

        // a battery camera lists PIR only where its settings support it
        cam.isLowPower = true
        assertFalse(EventType.EVENT_TYPE_PIR in cam.getEventTypeList())
        cam.settingProfile.general.PIRStatus = SupportValue(1, "On")
        assertTrue(EventType.EVENT_TYPE_PIR in cam.getEventTypeList())
    }
}
