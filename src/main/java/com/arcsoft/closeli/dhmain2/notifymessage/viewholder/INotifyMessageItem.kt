package com.arcsoft.closeli.dhmain2.notifymessage.viewholder

import com.v2.clhttpclient.api.model.NotifyMessageBean

/**
 * A row of the system-notice list: a day heading or a notice. groupName is the day the row
 * belongs to, so that a new heading is added when the day changes; bean is the notice (null for a
 * heading).
 */
interface INotifyMessageItem {
    val groupName: String
    val bean: NotifyMessageBean?

    fun setInEditMode(editMode: Boolean)
}
