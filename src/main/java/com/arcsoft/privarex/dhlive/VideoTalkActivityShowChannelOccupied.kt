/*
 * Shows a short toast saying the channel is occupied, then closes the activity.
 */
package com.arcsoft.privarex.dhlive

import com.arcsoft.closeli.dhlive.VideoTalkActivity
import com.arcsoft.privarex.R
import com.blankj.utilcode.util.ToastUtils

internal fun VideoTalkActivity.showChannelOccupied() {
    ToastUtils.showShort(R.string.channel_occupied)
    finish()
}
