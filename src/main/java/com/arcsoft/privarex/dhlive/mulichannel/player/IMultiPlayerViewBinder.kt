/*
 * Contract for a multi-channel player view. It drives playback (start, pause, stop, release, live
 * or timeline data, speed and volume), reflects online, offline and orientation changes, and
 * exposes the player views and controllers a host works with. Implementations decide how many
 * players they hold, and playersCount and playerControllers report them.
 */
package com.arcsoft.privarex.dhlive.mulichannel.player

import android.view.View
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.privarex.ui.GunballDragView
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.settings.bean.SettingProfile

interface IMultiPlayerViewBinder {
    fun handleBinocularZoomSetting(settingProfile: SettingProfile?)
    fun pausePlayer()
    fun startPlayer()
    fun startPlayTimelineData(timelineStartId: LongArray?, path: String)
    fun startPlayLiveData()
    fun stopPlayer()
    fun releasePlayer()
    fun setPlaybackSpeed(speedValue: Float)
    fun setPlayerRelease(playerRelease: Boolean)
    /**
     * Each entry pairs a flag, a device status item binding and the config it belongs to, which
     * may be null.
     */
    val layoutDeviceListItemStatusBindings: List<Triple<Boolean, LayoutDeviceListItemStatusBinding, IMultiPlayerConfig?>>
    fun supportLandPtz(): Boolean
    fun supportLandPicFocus(): Boolean
    fun supportLandOpticalZoom(): Boolean
    fun initAbilities(abilityFlag: Boolean)
    fun offline()
    fun online()
    fun initPlayerCovers()
    fun setPauseTime(pauseTime: Long)
    fun screenShot()
    fun setVolume(volume: Float)
    val playerView: CLXPlayerView?
    val playerController: CLXPlayerController?
    fun getPTZPlayerController(ptzController: PtzController?): CLXPlayerController?
    fun setProgressBarVisible(progressBarVisible: Boolean)
    val dragView: GunballDragView?
    fun getLastPlayerFrame()
    fun initFunctionGroup(funcs: List<PlayerOperateMenu>): Boolean
    val ballPlayerView: CLXPlayerView?
    val guideTargetView: View?
    fun showOrHideBinocularZoom(showBinocular: Boolean)
    fun showPlayerBufferingEndView()
    fun onLandscape()
    fun onPortrait()
    fun onSmallViewClick()
    fun onStartRecord()
    fun onStopRecord()
    fun updatePlayerZoomValue()
    fun updateBitrate(bitrate: String)
    fun onBottomFunctionFragVisibleChanged(visible: Boolean)
    fun mp4MuxProxyUninit()
    /**
     * Keyed by each channel's config, and a channel may map to a null controller.
     */
    val playerControllers: Map<out IMultiPlayerConfig, CLXPlayerController?>
    /**
     * The default getter returns null, so implementations without a wrapper list need not override
     * it.
     */
    val multiPlayerList: List<MultiPlayerWrapper>?
        get() = null
    val playersCount: Int
}
