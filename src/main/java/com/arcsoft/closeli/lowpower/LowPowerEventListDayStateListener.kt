/*
 * Handles callbacks from the day-state row of LowPowerEventListActivity. feedback opens an
 * accuracy dialog, logs the yes or no answer as an event and shows a progress circle for one
 * second. reload asks the activity's view model to fetch event data from a start time.
 */
package com.arcsoft.closeli.lowpower

import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.DayStateViewHolder
import com.arcsoft.privarex.dialog.AiAccuracyDialog
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.utils.SystemUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LowPowerEventListDayStateListener(val activity: LowPowerEventListActivity) :
    DayStateViewHolder.ViewHolderListener {
    override fun feedback() {
        AiAccuracyDialog().apply {
            setOnConfirmListener { feedbackResult ->
                CLGPBaseProperty().apply {
                    // A confirmed true answer is sent as 1 and false as 0.
                    value = if (feedbackResult) 1 else 0
                    CLGPManager.getInstance().send("eventLog", this, "AISearch", "Feedback", "Event")
                }
                // Here this is the dialog, so this.activity is the dialog's own activity; the next
                // line uses this@ to reach the listener's field.
                SystemUtils.showProgressCircle(this.activity)
                this@LowPowerEventListDayStateListener.activity.coroutineScope.launch {
                    // The circle is hidden after a fixed one-second delay, whatever the event send
                    // did.
                    delay(1000)
                    SystemUtils.hideProgressCircle()
                }
            }
        }.show(activity.supportFragmentManager, "AiAccuracyDialog")
    }

    override fun reload(start: Long) {
        // Does nothing while the activity has no view model.
        activity.mAIMessageViewModel?.refreshHttpEventData(
            start, "", true
        )
    }

}
