package com.arcsoft.closeli.dhmain2.feedback

import com.arcsoft.closeli.dhmain2.feedback.viewholder.DeviceItem
import com.arcsoft.closeli.dhmain2.feedback.viewholder.FeedbackImage

/**
 * What the feedback screen shows: the question category, the text, the contact, the attached
 * pictures (the last one the "+" entry), the devices to pick from and whether logs go along.
 * Logs are agreed to by default, as the screen's check box starts checked.
 */
data class FeedbackViewState(
    val updateTime: Long = 0L,
    val questionCategoryId: String? = null,
    val questionCategoryName: String? = null,
    val detailedQuestions: String = "",
    val contactInformation: String = "",
    val imageList: ArrayList<FeedbackImage> = ArrayList(),
    val feedbackDeviceList: ArrayList<DeviceItem> = ArrayList(),
    val uploadLog: Boolean = true
)
