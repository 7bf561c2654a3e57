/*
 * Times the activity's getPlayerLastFrame call in wall-clock milliseconds, logs the duration and
 * returns it to the caller.
 */
package com.arcsoft.privarex.oneclickcall.v2

import com.arcsoft.closeli.oneclickcall.v2.OneClickCallActivity
import com.v2.clsdk.common.Logger

internal suspend fun OneClickCallActivity.measurePlayerLastFrame(): Long {
    val start = System.currentTimeMillis()
    getPlayerLastFrame()
    val spend = System.currentTimeMillis() - start
    Logger.log("OneClickCallActivity", "OneClickCallActivity#finish- getPlayerLastFrame use $spend")
    return spend
}
