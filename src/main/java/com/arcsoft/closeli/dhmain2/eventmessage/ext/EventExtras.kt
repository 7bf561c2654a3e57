package com.arcsoft.closeli.dhmain2.eventmessage.ext

import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/** The person of a face recognition event: 1 a family member, 2 a stranger; the name or its label. */
data class FaceRecognitionExtra(val personType: Int, val personName: String)

/** How a doorbell call ended (its dropMode) and the label drawn for it: colours and text. */
data class DeviceCallExtra(
    val dropMode: Int,
    @ColorInt val backgroundColor: Int,
    @StringRes val textRes: Int,
    @ColorInt val textColor: Int
)
