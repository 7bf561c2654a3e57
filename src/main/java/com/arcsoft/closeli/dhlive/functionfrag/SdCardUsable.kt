package com.arcsoft.closeli.dhlive.functionfrag

import com.v3.clsdk.model.SdcardStatusInfo

/** A card the device reports ready (status 3) can be played back from; no report counts as not usable. */
fun SdcardStatusInfo?.isSDCardUsable(): Boolean = this?.status == 3
