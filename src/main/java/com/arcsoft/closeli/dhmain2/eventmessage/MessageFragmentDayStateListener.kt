/*
 * Handles the day-state view holder's actions. Reload asks the fragment's view model to refresh
 * event data for one event type. Feedback opens an accuracy dialog, and when the user confirms it
 * the answer is sent as a tracking event and a progress circle is shown briefly.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.DayStateViewHolder
import com.arcsoft.privarex.dialog.AiAccuracyDialog
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.utils.SystemUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MessageFragmentDayStateListener(
    private val fragment: MessageFragment
) : DayStateViewHolder.ViewHolderListener {

    override fun reload(eventTypeId: Long) {
        fragment.mAIMessageViewModel?.refreshHttpEventData(
            eventTypeId, "", true
        )
    }

    override fun feedback() {
        val dialog = AiAccuracyDialog()
        dialog.setOnConfirmListener { flag ->
            val dotProperty = CLGPBaseProperty()
            // A true answer is logged as value 1 and a false answer as 0.
            dotProperty.value = if (flag) 1 else 0
            CLGPManager.getInstance()
                .send(
                    "eventLog",
                    dotProperty,
                    "AISearch",
                    "Feedback",
                    "Event"
                )
            // The circle belongs to the dialog's activity. It is hidden after a fixed one-second
            // delay in the fragment's coroutine scope, and that delay does not wait for the send
            // call to finish.
            SystemUtils.showProgressCircle(dialog.activity)
            fragment.coroutineScope.launch {
                delay(1000)
                SystemUtils.hideProgressCircle()
            }
        }
        dialog.show(fragment.parentFragmentManager, "AiAccuracyDialog")
    }

}
