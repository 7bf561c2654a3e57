/*
 * Builds the live-preview function bar in two layouts and routes every tap to
 * mPlayerFunctionController, whose calls are null-safe, so taps do nothing while it is null.
 * initFunctionData picks the portrait menu entries from camera capabilities. initFunctionView
 * turns them into ImageViewWithLongClick items and then runs the other init steps, which show or
 * hide the fish-eye and landscape buttons. Most shown buttons are registered through add2ViewMap
 * under their LiveFunctionType. initFunctionView reads mPortraitFunctionArray, so initFunctionData
 * has to fill it first, and viewBinding must be assigned before either runs.
 */
package com.arcsoft.privarex.dhlive.presenter

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import android.view.View
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.LiveMenu.LiveFunctionMenu
import com.arcsoft.privarex.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.widget.ImageViewWithLongClick
import com.arcsoft.privarex.utils.ClickNotifier
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.isSettingSupport
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.ActivityUtils
import com.v2.clsdk.common.Logger2
import devicemodel.capabilityOf

class LiveFunctionUIPresenter() : LiveConfig() {

    private val TAG: String = LiveFunctionUIPresenter::class.java.simpleName
    /**
     * Built on the first bitrate-label tap and then reused, so its internal state carries over
     * from one tap to the next.
     */
    private var mClickNotifier: ClickNotifier? = null
    /**
     * Entries are only appended, and each is added to functionGroup in this order.
     */
    private var mPortraitFunctionArray = ArrayList<LiveFunctionMenu>()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * init method depends on it being set first.
     */
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding
    /**
     * Source of the motion-track flows collected in initLandViews.
     */
    private val viewModel: LivePreviewViewModel
    private val hideFunctions: Array<LiveFunctionType>

    private fun initBinocularZoom() {
        // Only touches the binding; no binocular zoom controls are set up here.
        with(viewBinding) {
        }
    }

    // 全景摄像头
    private fun initFishEyeViews() {
        // The whole fish-eye block shows only for fish-eye cameras; inside it, the mode button
        // also needs needShowFishEyeMode().
        val mDataBinding = viewBinding
        mDataBinding.fisheyeLayout.visibility = if (isFishEyeCamera()) View.VISIBLE else View.GONE
        if (needShowFishEyeMode()) {
            mDataBinding.btnFishEyeMode.visibility = View.VISIBLE
            // The clicked view is passed to onClickItem here, unlike the cruise button below.
            mDataBinding.btnFishEyeMode.setOnClickListener { view ->
                mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_FISH_EYE_MODE, view)
            }
            add2ViewMap(LiveFunctionType.MENU_FISH_EYE_MODE, mDataBinding.btnFishEyeMode)
        } else {
            mDataBinding.btnFishEyeMode.visibility = View.GONE
        }
        // The cruise button is wired and registered unconditionally, even when fisheyeLayout is
        // GONE.
        mDataBinding.btnFishEyeCruise.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_FISH_EYE_CRUISE) }
        add2ViewMap(LiveFunctionType.MENU_FISH_EYE_CRUISE, mDataBinding.btnFishEyeCruise)
    }

    /**
     * Sound, Capture, Record and FullScreen are always added. Example: with audio talk, full
     * duplex and voice-changer support, the list becomes Sound, Capture, AudioTalkDuplex,
     * VoiceChanger, Record, FullScreen (6). Without audio talk it has 4 entries.
     */
    private fun initFunctionData() {
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuSoundPortrait)
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuCapturePortrait)
        if (isSupportAudioTalk()) {
            if (isSupportFullDuplexTalk()) {
                mPortraitFunctionArray.add(LiveFunctionMenu.MenuAudioTalkDuplexPortrait)
                if (mCameraInfo.isSupportDvcCgsound()) {
                    mPortraitFunctionArray.add(LiveFunctionMenu.MenuVoiceChanger)
                }
            } else {
                mPortraitFunctionArray.add(LiveFunctionMenu.MenuAudioTalkPortrait)
            }
        }
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuRecordPortrait)
        mPortraitFunctionArray.add(LiveFunctionMenu.MenuFullScreenPortrait)
    }

    private fun initFunctionView() {
        // Because initFunctionData always adds four entries, the group is empty only if that
        // method has not run.
        viewBinding.functionGroup.visibility = if (mPortraitFunctionArray.size == 0) View.GONE else View.VISIBLE
        mPortraitFunctionArray.forEach {

            val functionItem = ImageViewWithLongClick(mContext)
            // -2 is WRAP_CONTENT; with weight 1.0 on every item, the items share the group's free
            // space equally.
            val layoutParams = LinearLayoutCompat.LayoutParams(-2, -2, 1.0f)
            functionItem.setImageResource(it.picResId)
            // The tag holds the LiveFunctionType, which the click listener below reads back.
            functionItem.tag = it.liveFunctionType
            functionItem.layoutParams = layoutParams
            if (it == LiveFunctionMenu.MenuVoiceChanger) {
                // The icon level comes from the cached voice type, so the icon shows the current
                // voice setting.
                functionItem.imageLevel = getVoiceTypeCacheUseCase().invoke().level
            }
            viewBinding.functionGroup.addView(functionItem)

            // Items whose type is MENU_AUDIOTALK get press-and-hold. A long press starts the talk,
            // and the end of the press ends it. Every other type gets a plain click.
            when (functionItem.tag) {
                LiveFunctionType.MENU_AUDIOTALK -> functionItem.setOnLongClickListener(object : ImageViewWithLongClick.OnLongClickListenerEx {
                    override fun onLongClick(view: View): Boolean {
                        Logger2.log(TAG, "通话开始")
                        mPlayerFunctionController?.onStartAudioTalk()
                        return true
                    }

                    override fun onLongClickEnd(view: View) {
                        Logger2.log(TAG, "通话结束")
                        mPlayerFunctionController?.onEndAudioTalk()
                    }
                })
                else -> functionItem.setOnClickListener {
                    // Here `it` is the clicked View, not the menu entry, so the type is read back
                    // from its tag.
                    mPlayerFunctionController?.onClickItem(it.tag as LiveFunctionType)

                }
            }
        }

        // The start/pause control is hidden while the stream is live.
        viewBinding.ivStartOrPause.visibility = if (isLive()) View.GONE else View.VISIBLE

        viewBinding.ivStartOrPause.onClick {
            mPlayerFunctionController?.resetHideControllerBarTime()
            mPlayerFunctionController?.startOrPause()
        }

        viewBinding.btnStartOrPauseLand.onClick {
            mPlayerFunctionController?.resetHideControllerBarTime()
            mPlayerFunctionController?.startOrPause()
        }

        // These steps register their views and listeners before the initial sound state and
        // orientation are applied below.
        simCardSwitchView()
        initFishEyeViews()  // 全景摄像头
        initZoomSeekBar()
        initPicFocus()
        initBinocularZoom()
        initVideoQuality() //画质管理
        bindHDVideo()
        initPlaySpeed()
        initLandViews()
        // Sends the current mute state for MENU_SOUND to the controller once the views exist.
        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_SOUND, isMute())
        // Applies the current orientation only after both layouts have been built.
        onScreenChanged(isLand())
        viewBinding.txtBitrate.setOnClickListener {
            if (mClickNotifier == null) {
                mClickNotifier = ClickNotifier(10, 5000) {
                    mPlayerFunctionController?.onToggleVideoDetailsInfo()
                }
            }
            mClickNotifier?.onClick()
        }
    }

    /**
     * 横屏控件视图加载
     */
    private fun initLandViews() {
        // initPtz runs before any landscape button is wired.
        val mDataBinding = viewBinding
        initPtz()
        mDataBinding.btnCaptureHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_CAPTURE) }
        add2ViewMap(LiveFunctionType.MENU_CAPTURE, mDataBinding.btnCaptureHor)
        mDataBinding.btnSoundHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_SOUND) }
        add2ViewMap(LiveFunctionType.MENU_SOUND, mDataBinding.btnSoundHor)
        // Same capability branching as the portrait list. Full duplex gets a click, and voice
        // change is offered only with it. Half duplex gets press-and-hold on btnAudioTalkHor.
        if (isSupportAudioTalk()) {
            if (isSupportFullDuplexTalk()) {
                mDataBinding.btnAudioTalkDuplexHor.visibility = View.VISIBLE
                mDataBinding.btnAudioTalkDuplexHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_AUDIOTALK_DUPLEX) }
                add2ViewMap(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, mDataBinding.btnAudioTalkDuplexHor)
                if (mCameraInfo.isSupportDvcCgsound()) {
                    mDataBinding.btnVoiceChangerHor.visibility = View.VISIBLE
                    mDataBinding.btnVoiceChangerHor.imageLevel = getVoiceTypeCacheUseCase().invoke().level
                    mDataBinding.btnVoiceChangerHor.onClick {
                        mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_VOICE_CHANGER)
                    }
                    add2ViewMap(LiveFunctionType.MENU_VOICE_CHANGER, mDataBinding.btnVoiceChangerHor)
                }
            } else {
                mDataBinding.btnAudioTalkHor.visibility = View.VISIBLE
                mDataBinding.btnAudioTalkHor.setOnLongClickListener(object : ImageViewWithLongClick.OnLongClickListenerEx {
                    override fun onLongClick(view: View): Boolean {
                        Logger2.log(TAG, "通话开始")
                        mPlayerFunctionController?.onStartAudioTalk()
                        return true
                    }

                    override fun onLongClickEnd(view: View) {
                        Logger2.log(TAG, "通话结束")
                        mPlayerFunctionController?.onEndAudioTalk()
                    }
                })
                add2ViewMap(LiveFunctionType.MENU_AUDIOTALK, mDataBinding.btnAudioTalkHor)
            }
        }

        val info = mCameraInfo
        // The focus button is offered only when the camera is not a private share and its
        // capability reports setting support.
        if (!info.isPrivateShare) {
            if (info.capabilityOf().isSettingSupport) {
                mDataBinding.btnFocusHor.visibility = View.VISIBLE
                mDataBinding.btnFocusHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_FORCUS) }
                add2ViewMap(LiveFunctionType.MENU_FORCUS, mDataBinding.btnFocusHor)
            }
        }

        // The calibration button appears only for cameras flagged as gun-ball.
        if (info.isGunBall) {
            mDataBinding.btnCalibrationHor.visibility = View.VISIBLE
            mDataBinding.btnCalibrationHor.setOnClickListener { mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_CALIBRATION) }
            add2ViewMap(LiveFunctionType.MENU_CALIBRATION, mDataBinding.btnCalibrationHor)
        }

        mDataBinding.btnChangeHor.visibility = if (supportShowTimeline()) View.VISIBLE else View.GONE
        // Registered even when supportShowTimeline() hides the button.
        add2ViewMap(LiveFunctionType.MENU_PLAYBACK_MODE, mDataBinding.btnChangeHor)
        mDataBinding.btnChangeHor.setOnClickListener { view -> onPlaybackModeClick(this, view) }
        mDataBinding.btnDateHor.setOnClickListener { view -> onDateClick(this, view) }
        mDataBinding.txtBackSpeedHor.setOnClickListener { view -> onBackSpeedClick(this, mDataBinding, view) }

        (ActivityUtils.getActivityByContext(mContext) as? ComponentActivity)?.let {
            viewModel.supportMotionTrack.collect(it.lifecycleScope, supportMotionTrackCollector(mDataBinding))
            viewModel.motionTrackSwitch.collect(it.lifecycleScope, motionTrackSwitchCollector(mDataBinding))
            mDataBinding.btnMotionTrackHor.onClick { view -> onMotionTrackClick(this, view) }
        }
        // The playback speed label is registered whether or not the activity lookup above
        // succeeded.
        add2ViewMap(LiveFunctionType.MENU_SPEED, mDataBinding.txtBackSpeedHor)
        (mContext as? LifecycleOwner)?.let { lifeOwner ->
            mPlayerFunctionController?.getPlayBackMode()?.collect(lifeOwner.lifecycleScope, playBackModeCollector(mDataBinding))
        }
        // The timeline is added last, after all landscape controls are wired.
        if (isSupportTimeline()) {
            addTimeLine()
        }
    }
}
