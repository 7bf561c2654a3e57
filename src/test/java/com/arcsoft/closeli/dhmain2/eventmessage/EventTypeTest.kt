package com.arcsoft.closeli.dhmain2.eventmessage

import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventTypeManager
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
        assertEquals(EventType.EVENT_TYPE_ABNORMAL_INSPECTION, EventType.findEventType(79))
        assertNull(EventType.findEventType(9999))
        assertFalse(EventType.findEventType(3016)!!.hasDetail)

        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.tk_ring_event_visitor), EventType.EVENT_TYPE_VISITOR.popupName)
        assertEquals(app.getString(R.string.event_type_motion), EventType.EVENT_MOTION.popupName)
        assertEquals(-1, EventType.EVENT_ALL.getIconResId())
        // the timeline filters map each filterable type to the SDK's event type
        assertNull(EventTypeManager.timelineSupportFilterMap[EventType.EVENT_TYPE_VISITOR])
    }
}
