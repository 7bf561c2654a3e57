/*
 * One log line for each step of a live view's flow (fragment lifecycle, player set-up, live start,
 * playing, stop, retry, errors, wake-up of a low-power camera, device and network changes), all
 * under one tag and with the device id, so one camera's flow can be read back from the log.
 */
package com.arcsoft.closeli.utils

import com.v2.clsdk.common.Logger2

object PlayerFlowLogger {
    /**
     * Every line goes out under this one tag. Filtering the log by it shows the whole flow of all
     * cameras, and the device id in each line tells them apart.
     */
    private const val TAG = "PlayerFlow"

    /**
     * Its enum name is printed as the line's prefix, "[SINGLE] " or "[MULTI] ".
     */
    enum class PlayerType { SINGLE, MULTI }

    /**
     * Null details are dropped before joining, so optional values leave no gap. For example,
     * multiLiveError("abc", "ch1", 3, null) gives "[MULTI] live error - device: abc, ch1,
     * errorCode=ERROR_3". When every detail is null, no comma follows the device. A null srcId is
     * printed as "device: null".
     */
    private fun log(type: PlayerType?, srcId: String?, step: String, vararg details: Any?) {
        val extra = details.filterNotNull().joinToString(", ")
        // A null type gives a line with no prefix; every public method shown passes one.
        val prefix = if (type != null) "[$type] " else ""
        Logger2.info(TAG, "$prefix$step - device: $srcId" + if (extra.isEmpty()) "" else ", $extra")
    }

    /** The name of a player error code for the log: the code itself where it has no name. */
    @JvmStatic
    fun getErrorName(errorCode: Int): String = when (errorCode) {
        // Only 0 has a name, so for example 7 becomes "ERROR_7".
        0 -> "NONE"
        else -> "ERROR_$errorCode"
    }

    /** The name of a player state for the log. */
    private fun stateName(state: Int): String = "STATE_$state"

    /**
     * The fragment lifecycle steps are logged only for the multi-player view and carry no details.
     */
    @JvmStatic fun multiFragmentCreate(srcId: String?) = log(PlayerType.MULTI, srcId, "fragment create")
    @JvmStatic fun multiFragmentCreateView(srcId: String?) = log(PlayerType.MULTI, srcId, "fragment create view")
    @JvmStatic fun multiFragmentCreateViewEnd(srcId: String?) = log(PlayerType.MULTI, srcId, "fragment create view end")
    @JvmStatic fun multiFragmentResume(srcId: String?) = log(PlayerType.MULTI, srcId, "fragment resume")
    @JvmStatic fun multiFragmentPause(srcId: String?) = log(PlayerType.MULTI, srcId, "fragment pause")
    @JvmStatic fun multiFragmentDestroy(srcId: String?) = log(PlayerType.MULTI, srcId, "fragment destroy")

    /**
     * The phase text is added to the step name itself, so "start" gives "init timeline start". A
     * null phase is printed as "null", not dropped.
     */
    @JvmStatic fun viewInitTimeline(type: PlayerType, srcId: String?, phase: String) = log(type, srcId, "init timeline $phase")
    @JvmStatic fun viewInitTabs(type: PlayerType, srcId: String?, phase: String) = log(type, srcId, "init tabs $phase")
    @JvmStatic fun viewInitViews(type: PlayerType, srcId: String?, phase: String) = log(type, srcId, "init views $phase")
    @JvmStatic fun viewBindEvents(type: PlayerType, srcId: String?, phase: String) = log(type, srcId, "bind events $phase")

    @JvmStatic fun multiPlayerInitStart(srcId: String?) = log(PlayerType.MULTI, srcId, "player init start")
    @JvmStatic fun multiPlayerInitEnd(srcId: String?) = log(PlayerType.MULTI, srcId, "player init end")
    /**
     * The channel and detail follow the device in that order. Either one may be null and is then
     * left out.
     */
    @JvmStatic fun multiLiveStart(srcId: String?, channel: String?, detail: String?) = log(PlayerType.MULTI, srcId, "live start", channel, detail)
    @JvmStatic fun multiLivePlaying(srcId: String?) = log(PlayerType.MULTI, srcId, "live playing")
    @JvmStatic fun multiLiveStop(srcId: String?) = log(PlayerType.MULTI, srcId, "live stop")
    @JvmStatic fun multiLiveRetry(srcId: String?, channel: String?, detail: String?) = log(PlayerType.MULTI, srcId, "live retry", channel, detail)
    /**
     * The error code is turned into its name by getErrorName before it joins the other details.
     */
    @JvmStatic fun multiLiveError(srcId: String?, channel: String?, errorCode: Int, detail: String?) =
        log(PlayerType.MULTI, srcId, "live error", channel, "errorCode=${getErrorName(errorCode)}", detail)
    @JvmStatic fun multiWakeupStart(srcId: String?) = log(PlayerType.MULTI, srcId, "wake-up start")
    @JvmStatic fun multiWakeupComplete(srcId: String?) = log(PlayerType.MULTI, srcId, "wake-up complete")
    @JvmStatic fun multiWakeupFailed(srcId: String?, detail: String?) = log(PlayerType.MULTI, srcId, "wake-up failed", detail)

    /**
     * The single-player steps carry no channel, only the optional detail.
     */
    @JvmStatic fun singleLiveStart(srcId: String?, detail: String?) = log(PlayerType.SINGLE, srcId, "live start", detail)
    @JvmStatic fun singleLivePlaying(srcId: String?) = log(PlayerType.SINGLE, srcId, "live playing")
    @JvmStatic fun singleLiveStop(srcId: String?) = log(PlayerType.SINGLE, srcId, "live stop")
    @JvmStatic fun singleLiveError(srcId: String?, errorCode: Int, detail: String?) =
        log(PlayerType.SINGLE, srcId, "live error", "errorCode=${getErrorName(errorCode)}", detail)

    /**
     * The state is logged as "STATE_n", for example state 2 gives "state changed - device: x,
     * STATE_2".
     */
    @JvmStatic fun stateChanged(type: PlayerType, srcId: String?, state: Int) = log(type, srcId, "state changed", stateName(state))

    /**
     * The overload with a profile writes the profile into the step text, not into the details, so
     * a null profile prints "device online null" instead of being dropped.
     */
    @JvmStatic fun deviceOnline(type: PlayerType, srcId: String?) = log(type, srcId, "device online")
    /** The same, with the device profile (its kind of players) in the line. */
    @JvmStatic fun deviceOnline(type: PlayerType, srcId: String?, profile: Any?) = log(type, srcId, "device online $profile")
    @JvmStatic fun deviceOffline(type: PlayerType, srcId: String?) = log(type, srcId, "device offline")
    @JvmStatic fun deviceSleep(type: PlayerType, srcId: String?) = log(type, srcId, "device sleep")
    @JvmStatic fun deviceTurnOn(type: PlayerType, srcId: String?) = log(type, srcId, "device turned on")
    @JvmStatic fun deviceTurnOff(type: PlayerType, srcId: String?) = log(type, srcId, "device turned off")
    @JvmStatic fun networkLost(type: PlayerType, srcId: String?) = log(type, srcId, "network lost")
    @JvmStatic fun networkReconnect(type: PlayerType, srcId: String?) = log(type, srcId, "network reconnect")
}
