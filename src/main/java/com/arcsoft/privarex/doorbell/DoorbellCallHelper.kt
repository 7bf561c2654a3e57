/*
 * Decides whether an incoming doorbell call opens DoorbellCallActivity with a slide-up animation,
 * filtering repeats and bursts through in-memory state. startCallWithAnim is the main entry: it
 * drops the call if the call page is on top, or parks it in backgroundCall while the app is
 * suspended. Otherwise it passes the call, sometimes after a 1 s delay, to
 * checkTimeAndStartCallWithAnim, which applies the duplicate check and the 3 s interval. Those
 * checks read callHistory and lastCallTime, which only updateHistory writes. resumeBackgroundCall
 * replays a parked call, and startCallFromNotification sends a tap to either the call page or
 * playback.
 */
package com.arcsoft.privarex.doorbell

import android.app.Activity
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope

import com.arcsoft.closeli.ApplicationManager
import com.arcsoft.privarex.R
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.closeli.utils.ex.goToPlay
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DoorbellCallHelper {

    private const val TAG = "DoorbellCallHelper"
    /**
     * In milliseconds; a launch is refused when no more than this has passed since lastCallTime.
     */
    private const val CALL_MIN_INTERVAL = 3 * 1000
    private val callHistory = HashMap<String, Long>() //保存收到呼叫信息的srcId和依附的timestamp
    private var lastCallTime = 0L
    private var lastHandleMessage : String? = null //最后一条去拉呼叫信息的srcId和依附的timestamp
    /**
     * Holds the event time in ms and the device id; a single slot, so a newer parked call replaces
     * an older one.
     */
    private var backgroundCall : Pair<Long, String>? = null

    /**
     * Unknown srcId falls back to Long.MIN_VALUE, so any time counts as new; e.g. stored 1000
     * makes event 1000 handled and 1001 new.
     */
    private fun hasMessage(srcId: String, eventTime: Long): Boolean {
        val lastTime = callHistory[srcId] ?: Long.MIN_VALUE
        return eventTime <= lastTime
    }

    fun checkTimeAndStartCallWithAnim(
        activity: Activity,
        srcId: String,
        eventTime: Long,
        fromNotificationClick: Boolean = false
    ) {
        // Notification taps skip this because startCallFromNotification already ran the same
        // check.
        if (!fromNotificationClick && hasMessage(srcId, eventTime)) {
            Logger2.log(
                TAG,
                "DoorbellCallHelper#startCallWithAnim- 已经处理过同设备同时间戳的消息了"
            )
            return
        }
        val cur = System.currentTimeMillis()
        // E.g. lastCallTime 10 000 and cur 12 500 give 2 500 ≤ 3 000, so it is refused; the
        // initial 0 never blocks.
        if (cur - lastCallTime <= CALL_MIN_INTERVAL) {
            Logger2.log(
                TAG,
                "DoorbellCallHelper#startCallWithAnim- 距离上次拉起也太近了，结束"
            )
            return
        }
        // Set before launching so startCallWithAnim can spot a repeat of this call that
        // updateHistory has not yet recorded.
        lastHandleMessage = "$srcId-$eventTime"
        Logger2.log(TAG, "DoorbellCallHelper#startCallWithAnim- 启动呼叫页面")
        // These extra keys are the same ones startCallFromNotification reads back.
        Intent(activity, DoorbellCallActivity::class.java).apply {
            putExtra(".src", srcId)
            putExtra(".EventStartTime", eventTime)
            activity.startActivity(this)
            activity.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)
        }
    }

    /**
     * 实际弹呼叫值得时间
     */
    fun callValidTime(srcId: String?): Int {
        // Ignores srcId and returns 20 000 ms for every device.
        return 1000 * 20
    }

    fun clearBackgroundCallRecord() {
        backgroundCall = null
    }

    /**
     * 进入后台
     */
    fun recordBackgroundCall(deviceId: String, dateStr: String) {
        Logger2.log(
            TAG,
            "DoorbellCallHelper#recordBackgroundCall- record $deviceId, $dateStr"
        )
        // A non-numeric dateStr leaves any earlier parked call in place.
        dateStr.toLongOrNull()?.apply {
            backgroundCall = Pair(this, deviceId)
        }
    }

    /**
     * 回到前台时，是否有后台恢复的呼叫
     */
    fun resumeBackgroundCall(): Boolean {
        backgroundCall?.apply {
            Logger2.log(
                TAG,
                "DoorbellCallHelper#resumeBackgroundCall- eventTime=${this.first}, deviceId=${this.second}"
            )
            // Cleared before the age check, so a stale call is dropped and a fresh one is replayed
            // at most once.
            backgroundCall = null
            val now = System.currentTimeMillis()
            // E.g. parked 10 s ago, it is replayed and true is returned; 16 s ago, it is discarded
            // and false is returned.
            if (now - this.first <= 15000L) {
                (ActivityUtils.getTopActivity() as? ComponentActivity)?.apply {
                    // Waits until the top activity is at least CREATED; passing false keeps the
                    // duplicate check on.
                    lifecycleScope.launchWhenCreated {
                        startCallWithAnim(this@apply, second, first, false)
                    }
                }
                return true
            }
        }
        return false
    }

    fun startCallFromNotification(intent: Intent) {
        // A missing extra gives 0, which makes the interval far above 20 s and sends the tap to
        // playback.
        val eventId = intent.getLongExtra(".EventStartTime", 0L)
        val srcId = intent.getStringExtra(".src")
        Logger2.log(
            TAG,
            "DoorbellCallHelper#startCallFromNotification- eventTime=$eventId, srcId=$srcId"
        )
        if (ActivityUtils.getTopActivity() is DoorbellCallActivity) {
            Logger2.log(
                TAG,
                "DoorbellCallHelper#startCallFromNotification- 呼叫页面正在显示中，结束"
            )
            return
        }
        val intervalTime = System.currentTimeMillis() - eventId
        // E.g. an event 25 s old exceeds 20 000 ms, so playback opens instead of the call page.
        if (srcId.isNullOrBlank() || intervalTime > callValidTime(srcId) || hasMessage(srcId, eventId)) {
            //没有srcId 或者 时间超过 或者 已经处理过此订单了，就转去播放页面
            Logger2.log(
                TAG,
                "DoorbellCallHelper#startCallFromNotification- no srcId or timeout or message is handled"
            )
            val cameraInfo = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
            cameraInfo?.goToPlay(ActivityUtils.getTopActivity(), eventId)
            return
        }
        val activity: Activity = ActivityUtils.getTopActivity()
        // true skips the duplicate check already made in the condition above.
        startCallWithAnim(activity, srcId, eventId, true)
    }

    /**
     * Locks on the object, but the delayed retry runs later on globalMainScope outside that lock.
     */
    @Synchronized
    fun startCallWithAnim(
        activity: Activity,
        srcId: String,
        timeStamp: Long = System.currentTimeMillis(),
        fromNotificationClick: Boolean = false
    ) {
        // Each attempt discards any parked call, so a suspended app keeps only the newest one
        // through recordBackgroundCall below.
        clearBackgroundCallRecord()
        Logger2.logWithStack(
            TAG,
            "DoorbellCallHelper#startCallWithAnim- activity=$activity, srcId=$srcId, timeStamp=$timeStamp, lastHandleMessage=$lastHandleMessage",
            Throwable()
        )
        if (ActivityUtils.getTopActivity() is DoorbellCallActivity) {
            Logger2.log(
                TAG,
                "DoorbellCallHelper#startCallWithAnim- 呼叫页面正在显示中，结束"
            )
            return
        }

        if (ApplicationManager.getInstance().isAppSuspended) {
            Logger2.log(
                TAG,
                "DoorbellCallHelper#startCallWithAnim- App在后台，不展示呼叫页面"
            )
            // Shown on the return to the foreground (resumeBackgroundCall), while still fresh.
            recordBackgroundCall(srcId, timeStamp.toString())
            return
        }

        //与最后处理的消息相同时，延迟1秒后再检查
        if ("$srcId-$timeStamp" == lastHandleMessage && !hasMessage(srcId, timeStamp)) {
            // The pause lets updateHistory record the call so the retry is rejected as handled; if
            // it has not, the call still passes to the interval check.
            globalMainScope.launch {
                delay(1000)
                checkTimeAndStartCallWithAnim(activity, srcId, timeStamp, fromNotificationClick)
            }
        } else {
            checkTimeAndStartCallWithAnim(activity, srcId, timeStamp, fromNotificationClick)
        }
    }

    /**
     * lastCallTime takes the current clock, not time, so the 3 s gap counts from when the call was
     * recorded.
     */
    fun updateHistory(srcId: String, time: Long) {
        Logger2.log(
            TAG,
            "DoorbellCallHelper#updateHistory- srcId=$srcId, eventTime=$time"
        )
        callHistory[srcId] = time
        lastCallTime = System.currentTimeMillis()
    }
}
