package com.arcsoft.closeli.dhlive.mulichannel

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.camera.CameraChannel
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.databinding.LayoutGunballPlayerBinding
import com.arcsoft.closeli.dhlive.common.PlayerFunctionUI
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.mulichannel.player.IMultiPlayerViewBinder
import com.arcsoft.closeli.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.SettingProfile
import app.devicemodel.CameraCapabilityUtils
import kotlin.Lazy
import kotlinx.coroutines.launch

class MultiChannelPlayerController : PlayerStateDelegate.PlayerStateCallback {
	private lateinit var lifecycleScope: LifecycleCoroutineScope

	private lateinit var viewBinding: LayoutGunballPlayerBinding

	internal var viewModel: MultiChannelLiveViewModel? = null

	private var playerBinder: IMultiPlayerViewBinder? = null

	private var funViewBinder: PlayerFunViewBinder? = null

	lateinit var mCameraInfo: CameraInfo
		private set

	private lateinit var mContext: Context

	private lateinit var statusViewBinderListLazy: Lazy<List<Pair<Boolean, DeviceStatusCommonViewBinder>>>

	private var mNextPlayRecord: ArchiveRecord? = null

	private lateinit var mWakeLockerLazy: Lazy<WakeupHelper>

	enum class HandlerMsg {
		MSG_UPDATE_PLAY_TIME,
		MSG_TO_SETTING_TO_STOP_PLAYER,
		MSG_START_PLAY_LIVE,
		MSG_START_PLAY_LIVE_DATA,
		MSG_SHOW_REFRESH_PLAY,
		MSG_DUAL_SIM_DIALOG,
		MSG_START_PLAY_TIMELINE,
		MSG_TURN_ON_DEVICE_PLAY_SDCARD
	}

	private fun getG4SignalStrength() {
		lifecycleScope.launch {
			val signalStrength = CameraCapabilityUtils.getSignalStrength(mCameraInfo)
			// A null reading emits no signal level, so the last shown level stays.
			signalStrength?.let {
				Logger2.log("MultiChannelPlayerController", "MultiChannelPlayerController#getG4SignalStrength- $signalStrength")
				viewModel?.deviceSignalLevel?.emitBy(it.toInt())
			}
		}
	}

	/*
	 * camera 的时间
	 */
	private fun getGunPlayPosition(): Long {
		// In playback this uses the player's current time. When live, or when there is no player
		// controller, it uses the wall clock.
		return if (!isLive() && playerBinder?.playerController != null) {
			playerBinder?.playerController!!.currentTime
		} else System.currentTimeMillis()
	}

	private fun getMStreamSession(): CameraChannel? {
		return playerBinder?.playerView?.streamSession
	}

	private fun getMWakeLocker(): WakeupHelper {
		return mWakeLockerLazy.value
	}

	private fun getPlayPosition(): Long {
		Logger2.log("MultiChannelPlayerController", "MultiChannelPlayerController#getPlayPosition- playerCurrentTime=" + playerBinder?.playerController?.currentTime)
		return if (!isLive() && playerBinder?.playerController != null) {
			playerBinder?.playerController!!.currentTime
		} else System.currentTimeMillis()
	}

	/**
	 * Returns 0 for a null record. Otherwise the end time is stretched across the following
	 * sections for as long as they share the record's downloadServer.
	 */
	private fun getPlaySectionArrEndTime(it: ArchiveRecord?): Long {
		if (null == it) {
			return 0L
		}
		// The lookup starts where this record ends. For example, start 1000 with duration 500
		// queries from 1500.
		val remasteredEndTime = it.startsAt() + it.duration
		val secondaryDate = TimelineDataManager.getSectionObjects(
				remasteredEndTime, mCameraInfo.channelNo, viewModel?.isPlayWithSDCard(mCameraInfo) == true
		)

		var timeLineObj: ArchiveRecord = it
		for (i in secondaryDate.indices) {
			// The server names are compared case-insensitively. The first section from a different
			// server is kept as the next record to play, and the walk stops there.
			if (!it.downloadServer.equals(secondaryDate[i].downloadServer, true)) {
				// 根据 downloadServer 进行区分
				mNextPlayRecord = secondaryDate[i]
				break
			}
			// Sections from the same server are treated as one continuous span, so the end time
			// moves to the last of them.
			timeLineObj = secondaryDate[i]
		}
		return (timeLineObj?.startsAt()?:0) + (timeLineObj?.duration?:0)
	}

	private fun getStatusViewBinderList(): List<Pair<Boolean, DeviceStatusCommonViewBinder>> {
		return statusViewBinderListLazy.value
	}

	/**
	 * 自定义SpannableString中特色字体的点击响应
	 */
	internal fun getTimeOutText(it: String): SpannableString {
		val countDownContent = mContext.resources.getString(R.string.count_down_content)
		val countDownOut = mContext.resources.getString(R.string.count_down_out)
		val countDownContentType = String.format(countDownContent, it)
		// The formatted text must contain count_down_out, and the span covers its first
		// occurrence. mContext must be an Activity, because tapping the span finishes it.
		return SpannableString(countDownContentType).apply {
			setSpan(
					CustomLineClickSpan(R.color.theme_btn_event, true) {
						(mContext as Activity).finish()
					},
					countDownContentType.indexOf(countDownOut, 0),
					countDownContentType.indexOf(countDownOut, 0) + countDownOut.length,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE
			)
		}
	}

	// 判斷是否擁有有效服務
	private fun hasService(): Boolean {
		return mCameraInfo.hasAvailableCloudService()
	}

	/**
	 * 初始化播放器的能力
	 */
	private fun initAbilities(profile: SettingProfile?) {
		// Camera control is off only in live mode when funViewBinder reports abilities. Because of
		// short-circuiting, funViewBinder.initAbilities() is called only while live.
		val isCameraControlEnable = !(isLive() && funViewBinder?.initAbilities() == true)

		profile?.let {
			// 处理双目变焦
			playerBinder?.handleBinocularZoomSetting(it)
		}
		playerBinder?.initAbilities(isCameraControlEnable)
	}

	/*
	 * 横屏的一些操作
	 */
	private fun initPlayerFunction() {
		funViewBinder?.initViews()

		// 暂停 和 播放
		viewBinding.btnStartOrPauseLand.onClick {

			viewModel?.operateSetting?.emitBy(Pair(PlayerOperateMenu.StartAndPause, it?.isSelected!!))
		}

		// 切换为时光轴
		viewBinding.btnChangeHor.onClick {
			viewBinding.btnChangeHor.apply {
				isSelected = !it.isSelected
				viewBinding.layTimelineContainer?.visibility = if (isSelected) View.VISIBLE else View.GONE

				viewBinding.btnDateHor!!.visibility = if (isSelected) View.VISIBLE else View.GONE
				// When the toggle ends unselected and playback is not live, this switches back to
				// live.
				if(!it.isSelected){

					viewModel?.run {
						if (!isLive()) {
							postMsg(HandlerMsg.MSG_START_PLAY_LIVE)
						}
					}
				}
			}
		}

		// 日期选择
		viewBinding.btnDateHor?.onClick {
			showDateSelectedDlg()
		}

		// 播放速度
		viewBinding.txtBackSpeedHor?.onClick {
			viewModel?.showSpeedPop(it!!, mCameraInfo)
		}

		// 清晰度
		viewBinding.hdLand?.onClick {
			showHDListPop()
		}
		viewBinding.hdLand?.visibility = if (isHDVisible()) View.VISIBLE else View.GONE

	}

	private fun initPlayerStatus() {
		// 处理 status icon
		viewModel?.operateSettingForUI?.emitBy(PlayerFunctionUI(PlayerOperateMenu.Sound, isMute()))
	}

}
