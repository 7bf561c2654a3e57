/*
 * Decides whether an incoming call event opens OneClickCallActivity, is deferred or is dropped.
 * Notification taps enter through startCallFromNotification. It either forwards to
 * startCallWithAnim or falls back to playback for the camera. Other callers use startCallWithAnim
 * directly. State shared across calls lives in this singleton: callHistory holds the latest
 * handled event time per source, filled by updateHistory, and suppresses repeats. backgroundCall
 * keeps one event that arrived while the app was suspended, until resumeBackgroundCall replays it.
 * Events older than 30 seconds are not shown as calls.
 */
package com.arcsoft.privarex.oneclickcall.v2

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.ApplicationManager
import com.arcsoft.privarex.R
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.dhlive.VideoTalkActivity
import com.arcsoft.closeli.oneclickcall.v2.OneClickCallActivity
import com.arcsoft.closeli.utils.ex.goToPlay
import com.blankj.utilcode.util.ActivityUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import app.devicemodel.isFourChannelCamera
import app.devicemodel.isThreeChannelCamera
import java.util.HashMap

object OneClickCallHelper {
	
	private const val TAG = "OneClickCallHelper"
	
	/// 拿到精确通知时间戳后，不得超过半分钟就打开页面
	private const val NOTIFICATION_VALID_TIME = 30_000
	
	/**
	 * Maps a source id to the newest event time marked as handled; hasMessage treats any event at
	 * or before that time as already handled.
	 */
	private val callHistory = HashMap<String, Long>()
	private var lastCallTime = 0L
	/**
	 * Holds at most one deferred call as (event time in ms, device id); a later record replaces an
	 * earlier one.
	 */
	private var backgroundCall: Pair<Long, String>? = null
	
	private fun hasMessage(srcId: String, time: Long): Boolean {
		// With no entry the fallback is Long.MIN_VALUE, so an unseen source counts as new for any
		// time above it; e.g. a stored 1000 makes time 1000 handled and 1001 new.
		val ts = callHistory[srcId] ?: Long.MIN_VALUE
		return time <= ts
	}
	
	fun clearBackgroundCallRecord() {
		backgroundCall = null
	}
	
	/**
	 * 进入后台时，记录最近收到的事件名和事件时间，在回到前台时能够继续显示
	 */
	fun recordBackgroundCall(deviceId: String, dateStr: String) {
		Logger2.v(TAG, "DoorbellCallHelper#recordBackgroundCall- record $deviceId, $dateStr")
		// A date string that isn't a plain number is ignored and any earlier record stays; "1700"
		// stores (1700, deviceId).
		dateStr.toLongOrNull()?.let { backgroundCall = it to deviceId }
	}
	
	/**
	 * 回到前台时，继续显示后台期间记录的呼叫
	 */
	fun resumeBackgroundCall(): Boolean {
		backgroundCall?.apply {
			val (eventTime, deviceId) = this
			Logger2.v(TAG, "DoorbellCallHelper#resumeBackgroundCall- eventTime=$eventTime, deviceId=$deviceId")
			// 置空，防止再次显示
			backgroundCall = null
			// The record was already cleared above, so a stale one is discarded too; e.g. event at
			// 10_000 and now 45_000 gives 35_000, which exceeds 30_000, so nothing is shown.
			if (System.currentTimeMillis() - eventTime > NOTIFICATION_VALID_TIME) {
				Logger2.v(TAG, "DoorbellCallHelper#resumeBackgroundCall- eventTime=$eventTime, System.currentTimeMillis() - eventTime > 30_000")
				return false
			}
			// 通知缓存有效，直接显示
			ActivityUtils.getTopActivity()?.apply {
				if (this is ComponentActivity) {
					// Deferred until the activity reaches STARTED; passing false means
					// startCallWithAnim still applies its suspension and history checks, so a
					// still-suspended app records the event again.
					lifecycleScope.launchWhenStarted {
						Logger2.v(TAG, "OneClickCallHelper#resumeBackgroundCall- start call")
						startCallWithAnim(this@apply, deviceId, eventTime,false)
					}
				}
			}
			// True means a fresh record was consumed, whether or not a launch was scheduled.
			return true
		}
		return false
	}
	
	fun updateHistory(srcId: String, time: Long) {
		Logger2.v(TAG, "DoorbellCallHelper#updateHistory- srcId=$srcId, eventTime=$time")
		callHistory[srcId] = time
		lastCallTime = System.currentTimeMillis()
	}
	
	fun startCallFromNotification(intent: Intent) {
		// A missing start time defaults to 0, making timeDiff huge, so the event counts as timed
		// out and goes to playback.
		val startTime = intent.getLongExtra(".EventStartTime", 0)
		val stringExtra = intent.getStringExtra(".src")
		val currentTime = System.currentTimeMillis()
		val timeDiff = currentTime - startTime
		Logger2.v(TAG, "push_handle startCallFromNotification- eventTime=$startTime, srcId=$stringExtra, currentTime=$currentTime, timeDiff=${timeDiff}ms")
		val topActivity = ActivityUtils.getTopActivity()
		Logger2.v(TAG, "push_handle startCallFromNotification- topActivity=$topActivity")
		// 当前是呼叫页面，直接结束
		if (topActivity is OneClickCallActivity) {
			Logger2.v(TAG, "push_handle startCallFromNotification- 呼叫页面正在显示中，结束")
			return
		}
		val isSrcIdBlank = stringExtra.isNullOrBlank()
		val isTimeout = timeDiff > 30_000 // 超过 30 秒视为过期
		// A blank source short-circuits to false, so hasMessage never receives null.
		val isHandled = if (isSrcIdBlank) false else hasMessage(stringExtra!!, startTime)
		
		Logger2.v(TAG, "push_handle startCallFromNotification- isSrcIdBlank=$isSrcIdBlank, isTimeout=$isTimeout (${timeDiff}ms > 30000ms), isHandled=$isHandled")
		
		// 不过期时展示页面
		if (!isSrcIdBlank && !isTimeout && !isHandled) {
			Logger2.v(TAG, "push_handle startCallFromNotification- 条件满足，准备调用 startCallWithAnim")
			startCallWithAnim(topActivity!!, stringExtra, startTime,true)
			Logger2.v(TAG, "push_handle startCallFromNotification- startCallWithAnim 调用完成")
		} else {
			Logger2.v(TAG, "push_handle startCallFromNotification- 条件不满足，跳转回放页面")
			// 条件不满足时跳转回放页面
			DeviceManager.getInstance().findCameraInfo(stringExtra, Int.MIN_VALUE)?.goToPlay(topActivity, startTime)
		}
	}
	
	fun startCallWithAnim(activity: Activity, srcId: String, timeStamp: Long = System.currentTimeMillis(),isFromNotification :Boolean = false) {
		Logger2.v(TAG, "push_handle startCallWithAnim- activity=$activity, srcId=$srcId, timeStamp=$timeStamp, isFromNotification=$isFromNotification")
		val topActivity = ActivityUtils.getTopActivity()
		val isAppSuspended = ApplicationManager.getInstance().isAppSuspended
		Logger2.v(TAG, "push_handle startCallWithAnim- topActivity=$topActivity, isAppSuspended=$isAppSuspended")
		// 当前是呼叫页面，直接结束
		if (topActivity is OneClickCallActivity) {
			Logger2.v(TAG, "push_handle startCallWithAnim- 呼叫页面正在显示中，结束")
			return
		}
		// 在视频通话页面，则不再显示新的一键呼叫页面
		if (topActivity is VideoTalkActivity) {
			Logger2.v(TAG, "push_handle startCallWithAnim- 视频通话中，不再呼起一键呼叫页面")
			return
		}
		// Notification launches skip this and the history check below, relying on the checks in
		// startCallFromNotification.
		if (!isFromNotification && isAppSuspended) {
			Logger2.v(TAG, "push_handle startCallWithAnim- App在后台，不展示呼叫页面")
			// Shown on the return to the foreground (resumeBackgroundCall), while still fresh.
			recordBackgroundCall(srcId, timeStamp.toString())
			return
		}
		// 已经消费过就算了
		if (!isFromNotification &&hasMessage(srcId, timeStamp)) {
			Logger2.v(TAG, "push_handle startCallWithAnim- 已经处理过同设备同时间戳的消息了")
			return
		}
		Logger2.v(TAG, "push_handle startCallWithAnim- 所有条件通过，准备启动 OneClickCallActivity")
		// Captured before the launch, so it names the screen that the call page covers.
		val currentTopActivity = ActivityUtils.getTopActivity()
		activity.startActivity(Intent(activity, OneClickCallActivity::class.java).apply {
			putExtra(".src", srcId)
			putExtra(".IS_FROM_NOTIFICATION", isFromNotification)
			putExtra(".EventStartTime", timeStamp)
		})
		activity.overridePendingTransition(R.anim.bottom_in, R.anim.no_anim)
		Logger2.v(TAG, "push_handle startCallWithAnim- OneClickCallActivity 已启动")
		
		// For three- or four-channel cameras the live preview underneath is closed once the call
		// page opens.
		if (currentTopActivity is LivePreviewActivity) {
			if (currentTopActivity.cameraInfo?.isThreeChannelCamera == true || currentTopActivity.cameraInfo?.isFourChannelCamera == true)
				currentTopActivity.finish()
		}
	}
}
