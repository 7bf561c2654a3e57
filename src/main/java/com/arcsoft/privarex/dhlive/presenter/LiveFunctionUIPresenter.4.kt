/*
 * Keeps the camera player's function bar and overlays in step with player events: it enables and
 * selects menu items, swaps the play/pause icon by player status, and moves views by changing
 * their constraints and margins when the screen turns landscape or full screen. Each override
 * takes a hook from LiveConfig, and most call super before applying view changes through the
 * lateinit viewBinding, so the binding must be set before any hook runs. A menu item is reached in
 * two ways: the functionGroup child whose tag equals its LiveFunctionType, and any extra views
 * listed for that type in mViewGroupListMap. The fromPause flag carries state from the pause
 * status to the next resume status, so that resuming can re-enable the controls that pausing
 * disabled.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.privarex.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.privarex.doorbell.voicechanger.VoiceChangingDialog
import com.arcsoft.privarex.doorbell.voicechanger.VoiceType
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.isShowByAnim
import com.v2.clsdk.common.Logger2

class LiveFunctionUIPresenter: LiveConfig() {

    private val TAG: String = "LiveFunctionUIPresenter"

    //<editor-fold desc="ViewBinding">
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding
    //</editor-fold>

    private var tempHumiViewBinder: LiveTempHumiViewBinder?= null
    private var statusViewBinder: DeviceStatusCommonViewBinder?= null

    /**
     * Extra views per function type that receive the same enabled and selected state as the tagged
     * functionGroup child; it is lateinit, so it must be assigned before onItemEnabled or
     * onItemSelected runs.
     */
    private lateinit var mViewGroupListMap: Map<LiveFunctionType, List<View>>

    /**
     * Start/pause is handled first and returns, so it skips both the menu filter and the speed
     * rule below.
     */
    override fun onItemEnabled(functionType: LiveFunctionType, enabled: Boolean) {
        if (functionType == LiveFunctionType.MENU_START_OR_PAUSE) {
            viewBinding.ivStartOrPause.isEnabled = enabled
            viewBinding.btnStartOrPauseLand.isEnabled = enabled
            return
        }

        // The filter applies only to enabling: a request to enable a type missing from
        // enableMenuList is dropped, while a request to disable always goes through; with no
        // controller there is no filter.
        mPlayerFunctionController?.apply {
            if (enabled) {
                //根据支持的功能集合进行过滤
                enableMenuList.let {
                    // A null or empty enableMenuList drops every enable request, so items can then
                    // only be turned off.
                    if (it.isNullOrEmpty() || !it.contains(functionType)) {
                        return
                    }
                }
            }
        }

        var viewEnabled = enabled
        // Speed can be enabled only in playback, e.g. enabled=true while live gives
        // viewEnabled=false.
        if (functionType == LiveFunctionType.MENU_SPEED) {
            viewEnabled = viewEnabled && !isLive()
        }

        // Only the first child tagged with this type is changed; if none matches, nothing happens
        // here and only the mapped views are updated.
        viewBinding.functionGroup.children.find { it.tag == functionType }.also {
            it?.isEnabled = viewEnabled
        }
        mViewGroupListMap[functionType]?.forEach {
            it.isEnabled = viewEnabled
        }
    }

    override fun onItemSelected(functionType: LiveFunctionType, selected: Boolean) {
        super.onItemSelected(functionType, selected)

        viewBinding.functionGroup.children.find { it.tag == functionType }.also {
            it?.isSelected = selected
        }
        mViewGroupListMap[functionType]?.forEach {
            it.isSelected = selected
        }
    }

    override fun onPlayTypeChanged(isPlayback: Boolean) {
        super.onPlayTypeChanged(isPlayback)

        // While live this is always true; in playback it is true only when the bottom bar is not
        // VISIBLE, e.g. playback with the bar GONE gives true.
        val needHideLeftTime = if (isLive()) true else viewBinding.playerBottomBar.visibility != View.VISIBLE
        setLeftBottomInfoVisible(needHideLeftTime)

        //在播放历史录像时，播放按钮直接设置隐藏，直播时显示，且竖屏下，暂停/播放按钮
        viewBinding.ivStartOrPause.visibility = if (isPlayback || isLand()) View.GONE else View.VISIBLE
        // The landscape button uses INVISIBLE, so it keeps its layout space, whereas the portrait
        // icon is removed entirely with GONE.
        viewBinding.btnStartOrPauseLand.visibility = if (isPlayback) View.INVISIBLE else View.VISIBLE
    }



    /**
     * Set by status 10 and read and cleared by status 9, so re-enabling happens only on the first
     * resume after a pause.
     */
    private var fromPause: Boolean = false

    override fun onPlayerPause(toSetting: Boolean) {
        Logger2.log(TAG, "LiveFunctionUIPresenter#onPlayerPause- toSetting=${toSetting}")
        super.onPlayerPause(toSetting)

        statusViewBinder?.dismissUpdateConfirmDialog()
    }

    override fun onPlayerResume() {
        super.onPlayerResume()
        // Reapplies the cached voice type to the icon, because the type may have changed while the
        // player was paused.
        updateVoiceChangerIcon(voiceTypeCacheUseCase.invoke())
    }

    override fun onPlayerStatusChange(status: Int) {
        super.onPlayerStatusChange(status)
        
        // Statuses 0, 1, 2, 11 and 10 show the play icon and select the landscape button, and 3–9
        // show the pause icon and deselect it, so the button's selected state always matches the
        // play icon.
        when(status) {
            0, 1, 2, 11 -> {
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_play)
                viewBinding.btnStartOrPauseLand.isSelected = true
            }

            3, 4, 5, 6, 7, 8 -> {
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_pause)
                viewBinding.btnStartOrPauseLand.isSelected = false
            }

            9 -> {
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_pause)
                viewBinding.btnStartOrPauseLand.isSelected = false

                checkAdCloudOnline()
                //刷新页面：继续播放时，页面处理
                if (!isLive() && fromPause) {
                    onItemEnabled(LiveFunctionType.MENU_SOUND, true)
                    onItemEnabled(LiveFunctionType.MENU_CAPTURE, true)
                    onItemEnabled(LiveFunctionType.MENU_RECORD, true)
                    viewBinding.txtSpeed.isEnabled = true
                    viewBinding.txtBackSpeedHor.isEnabled = true

                    viewBinding.btnCaptureHor.isEnabled = true
                    viewBinding.btnSoundHor.isEnabled = true
                }
                // Cleared in every case, including live mode, so a later status 9 does not repeat
                // the restore.
                fromPause = false
            }

            //暂停成功
            10 -> {
                fromPause = true

                //刷新页面：暂停时，页面处理
                viewBinding.ivStartOrPause.setImageResource(R.mipmap.player_icn_play)
                viewBinding.btnStartOrPauseLand.isSelected = true

                // Mirrors the restore in status 9, turning off the same items and the same
                // horizontal buttons and speed texts.
                if (!isLive()) {
                    onItemEnabled(LiveFunctionType.MENU_SOUND, false)
                    onItemEnabled(LiveFunctionType.MENU_CAPTURE, false)
                    onItemEnabled(LiveFunctionType.MENU_RECORD, false)
                    viewBinding.txtSpeed.isEnabled = false
                    viewBinding.txtBackSpeedHor.isEnabled = false

                    viewBinding.btnCaptureHor.isEnabled = false
                    viewBinding.btnSoundHor.isEnabled = false
                }
            }
        }
    }

    override fun onScreenChanged(fullScreen: Boolean) {
        super.onScreenChanged(fullScreen)
        
        //根据当前的屏幕方向，处理悬窗、全屏特殊功能View的展示
        viewBinding.layAdPlayer.run {
            // The ad player shows only outside full screen and only when isShowByAnim() reports it
            // as shown.
            root.visibility = if (!fullScreen && root.isShowByAnim()) View.VISIBLE else View.GONE
        }

        viewBinding.functionGroupLand.visibility = if (isLand()) View.VISIBLE else View.GONE
        // Requires landscape and a play-back mode other than NONE; with no controller the value is
        // null, which is not NONE, so the view shows in landscape.
        viewBinding.playBackLand.visibility = if (isLand() &&
                mPlayerFunctionController?.playBackMode?.value != PlayBackMode.NONE) View.VISIBLE else View.GONE

        // The title bar gets its background only in portrait and none in landscape.
        viewBinding.playerTopBar.background = if (!isLand()) ContextCompat.getDrawable(mContext, R.drawable.bg_live_landscape_title_bar) else null
        //根据不同的屏幕，设置录像功能View的位置
        // In the constraint fields below, -1 means unset and 0 means the parent.
        viewBinding.llRecordView.apply {
            try {
                // Full screen and windowed swap which of the two fields points at player_guide,
                // and set the top margin to 21dp or 10dp; any Throwable here is caught and the
                // view keeps its old params.
                val params = layoutParams as ConstraintLayout.b_2
                if (fullScreen) {
                    params.t = -1
                    params.v = R.id.player_guide
                    params.setMargins(params.leftMargin, SystemUtils.dp2px(context, 21f), params.rightMargin, params.bottomMargin)
                } else {
                    params.t = R.id.player_guide
                    params.v = -1
                    params.setMargins(params.leftMargin, SystemUtils.dp2px(context, 10f), params.rightMargin, params.bottomMargin)
                }
                this.layoutParams = params
            } catch (e: Throwable) {}
        }

        tempHumiViewBinder?.setVisibility(if (isLand()) View.GONE else View.VISIBLE)
        simCardSwitchView()

        val txtRecordParams = (viewBinding.txtRecordTime.layoutParams as ConstraintLayout.b_2)
        val fishEyeParams = (viewBinding.fisheyeLayout.layoutParams as ConstraintLayout.b_2)
        val zoomParams = (viewBinding.layOpticalZoomSeekBar.layoutParams as ConstraintLayout.b_2)
        // timeLineInPlayback runs in both branches; btnChangeHor is selected only when a
        // controller exists and reports not live.
        if (isLand()) {
            // add timeline
            if (supportShowTimeline()) {
                addTimeLine()
                viewBinding.btnChangeHor.visibility = View.VISIBLE
                viewBinding.btnChangeHor.isSelected = mPlayerFunctionController?.isLive() == false
                timeLineInPlayback()
            } else {
                viewBinding.btnChangeHor.isSelected = false
                viewBinding.btnChangeHor.visibility = View.GONE
                timeLineInPlayback()
            }

            // Landscape attaches the record time to the parent's edges with an 18dp top margin and
            // a 44dp right margin; the portrait branch below reverses these to player_guide with
            // zero margins.
            txtRecordParams.i = 0
            txtRecordParams.l = -1
            txtRecordParams.h = 0
            txtRecordParams.e = -1

            txtRecordParams.topMargin = SystemUtils.dp2px(mContext, 18f)
            txtRecordParams.rightMargin = SystemUtils.dp2px(mContext, 44f)

            fishEyeParams.h = -1
            fishEyeParams.e = R.id.player_guide

            zoomParams.h = R.id.player_guide
            zoomParams.rightMargin = SystemUtils.dp2px(mContext, 100f)
            zoomParams.topMargin = SystemUtils.dp2px(mContext, 108f)
            zoomParams.bottomMargin = SystemUtils.dp2px(mContext, 108f)
            zoomParams.e = -1
        } else {
            txtRecordParams.i = -1
            txtRecordParams.h = 0
            txtRecordParams.e = 0
            txtRecordParams.l = R.id.player_guide
            txtRecordParams.topMargin =  0
            txtRecordParams.rightMargin = 0

            fishEyeParams.h = R.id.player_guide
            fishEyeParams.e = -1

            zoomParams.e = 0
            zoomParams.rightMargin = 0
            // In portrait the zoom bar gets 75dp top and bottom margins for gun-ball or fisheye
            // cameras and 25dp otherwise, compared with 108dp in landscape.
            zoomParams.topMargin = SystemUtils.dp2px(mContext, if (mCameraInfo.isGunBall() || mCameraInfo.isFishEyeCamera()) 75f else 25f)
            zoomParams.bottomMargin = SystemUtils.dp2px(mContext, if (mCameraInfo.isGunBall() || mCameraInfo.isFishEyeCamera()) 75f else 25f)
            zoomParams.h = -1
        }

        // Reassigning layoutParams makes the view apply the changed fields.
        viewBinding.txtRecordTime.layoutParams = txtRecordParams
        viewBinding.fisheyeLayout.layoutParams = fishEyeParams
        viewBinding.layOpticalZoomSeekBar.layoutParams = zoomParams

        // In AP mode this overrides the visibility set in onPlayTypeChanged: the icon is hidden in
        // full screen or while live.
        if (mCameraInfo.isApMode()) {
            viewBinding.ivStartOrPause.visibility = when {
                fullScreen ||
                        mPlayerFunctionController?.isLive() == true -> View.GONE
                else -> View.VISIBLE
            }
        }

        //调整PlayBackLand的大小
        val navBarHeight= com.blankj.utilcode.util.e_2.f()
        // Capped at 50 px, e.g. 120 gives 50 and 30 stays 30.
        val barHeight= Math.min(navBarHeight, 50)
        if (fullScreen) {
            // With density 3 and barHeight 50, the height is 3*180+50=590 px and the bottom bar is
            // 3*40+50=170 px; nothing is resized when leaving full screen.
            viewBinding.playBackLand.layoutParams.height = SystemUtils.getDeviceDensity(mContext).toInt() * 180 + barHeight
                viewBinding.playBackLand.setPadding(0, 0, 0, barHeight*-1)
                viewBinding.playBackLand.requestLayout()

            viewBinding.playerBottomBar.layoutParams.height = SystemUtils.getDeviceDensity(mContext).toInt() * 40 + barHeight
            viewBinding.playerBottomBar.setPadding(0, 0, 0, barHeight)
            viewBinding.playerBottomBar.requestLayout()
        }
    }

    override fun onScreenWillChange(land: Boolean) {
        super.onScreenWillChange(land)
        // Uses isLand() at the moment of the call to detach the timeline from its container, so a
        // later landscape switch can add it again through addTimeLine.
        if (!isLand()) {
            mPlayerFunctionController?.timeline?.let {
                viewBinding.layTimelineContainer.removeView(it)
            }
        }
    }

    /**
     * Opens the dialog only when mContext is an Activity; on choice it updates the icon, selects
     * the menu item for any type other than NONE and passes the type to the player view.
     */
    override fun onVoiceChangerClick() {
        super.onVoiceChangerClick()
        // 变声聚焦按钮
        val context= mContext
        (context as? Activity)?.let { activity ->
            VoiceChangingDialog.CenterDialog(activity, mCameraInfo, voiceTypeCacheUseCase) { type->
                updateVoiceChangerIcon(type)
                mPlayerFunctionController?.run {
                    onItemSelected(LiveFunctionType.MENU_VOICE_CHANGER, type != VoiceType.NONE)
                    playerView?.voiceChangerType = type
                }
            }.show()
        }
        // Runs right away, whether or not the dialog opened.
        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_VOICE_CHANGER, true)
    }

}
