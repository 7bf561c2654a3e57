/*
 * Lets the user pick a voice effect for a camera, from a dialog shown either centred or anchored
 * to the bottom of the screen. Each subclass adapts its own generated layout binding to the shared
 * VoiceChangerViewBinding, so the base class can wire clicks and selection state without knowing
 * which layout is in use. On creation, the base class enables cancelling on an outside touch,
 * hooks up the close and sound buttons, then restores the choice cached for this camera. Picking a
 * different sound stores it, highlights its button, sends the effect value to the camera, reports
 * it through the callback and cancels the dialog.
 */
package com.arcsoft.privarex.doorbell.voicechanger

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogVoiceChangingBottomBinding
import com.arcsoft.privarex.databinding.DialogVoiceChangingCenterBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.closeli.utils.ex.expandClickArea
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setGravity
import com.blankj.utilcode.util.BarUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import kotlin.math.min

/**
 * The constructor is private, so only the nested CenterDialog and BottomDialog can extend this
 * class.
 */
abstract class VoiceChangingDialog private constructor(
    context: Context,
    val cameraInfo: CameraInfo,
    val voiceTypeCacheUseCase: VoiceTypeCacheUseCase,
    val onVoiceTypeSelected: (VoiceType) -> Unit
) : LifecycleDialog(context) {

    class CenterDialog(
        context: Context,
        cameraInfo: CameraInfo,
        voiceTypeCacheUseCase: VoiceTypeCacheUseCase,
        onVoiceTypeSelected: (VoiceType) -> Unit
    ) : VoiceChangingDialog(context, cameraInfo, voiceTypeCacheUseCase, onVoiceTypeSelected) {

        private val realViewBinding by DialogBinderLazy(DialogVoiceChangingCenterBinding::class.java, this)
        /**
         * Each getter reads through to realViewBinding when it is accessed instead of holding a
         * view, so the delegated binding is only touched once the base class uses a button.
         */
        override val viewBinding: VoiceChangerViewBinding = object : VoiceChangerViewBinding {
            override val ivClose: ImageView
                get() = realViewBinding.ivClose
            override val btOriginalSound: ImageView
                get() = realViewBinding.btOriginalSound

            override val btClownSound: ImageView
                get() = realViewBinding.btClownSound

            override val btUncleSound: ImageView
                get() = realViewBinding.btUncleSound
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Runs after super.onCreate and sizes the dialog to 297 dp wide, with a height that
            // fits its content, centred on the screen.
            setGravity(SystemUtils.dp2px(context, 297f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        }
    }

    class BottomDialog(
        context: Context,
        cameraInfo: CameraInfo,
        voiceTypeCacheUseCase: VoiceTypeCacheUseCase,
        onVoiceTypeSelected: (VoiceType) -> Unit
    ) : VoiceChangingDialog(context, cameraInfo, voiceTypeCacheUseCase, onVoiceTypeSelected) {

        private val realViewBinding by DialogBinderLazy(DialogVoiceChangingBottomBinding::class.java, this)
        override val viewBinding: VoiceChangerViewBinding = object : VoiceChangerViewBinding {
            override val ivClose: ImageView
                get() = realViewBinding.ivClose
            override val btOriginalSound: ImageView
                get() = realViewBinding.btOriginalSound

            override val btClownSound: ImageView
                get() = realViewBinding.btClownSound

            override val btUncleSound: ImageView
                get() = realViewBinding.btUncleSound
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            // Full width, bottom gravity, the slide animation and the white navigation bar are all
            // applied before super.onCreate, which runs the shared view and data setup.
            setGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            window?.apply {
                setWindowAnimations(R.style.BottomDialogAnim)
                BarUtils.setNavBarColor(this, Color.WHITE)
            }
            super.onCreate(savedInstanceState)
            with(realViewBinding.root) {
                // bottom padding is capped at 50
                val maxBottomPadding = 50
                // The padding follows the navigation bar height in pixels, so a 126 px bar gives
                // 50 and a 0 px bar gives 0.
                setPadding(paddingLeft, paddingTop, paddingRight, min(BarUtils.getNavBarHeight(), maxBottomPadding))
            }
        }
    }

    companion object {
        private const val TAG = "VoiceChangingDialog"
    }

    abstract val viewBinding: VoiceChangerViewBinding

    /**
     * This stays null until the first selectVoice call, so that first call always gets past the
     * equality guard.
     */
    private var currentVoiceType: VoiceType? = null

    private fun initView() {
        with(viewBinding) {
            ivClose.onClick {
                dismiss()
            }
            ivClose.expandClickArea(SystemUtils.dp2px(context, 10f))

            btOriginalSound.isSelected = true
            btOriginalSound.onClick {
                selectVoice(VoiceType.OriginalSound)
            }
            btClownSound.onClick {
                selectVoice(VoiceType.ClownSound)
            }
            btUncleSound.onClick {
                selectVoice(VoiceType.UncleSound)
            }
        }
    }

    private fun initData() {
        // The cache falls back to OriginalSound when nothing valid is stored, so a type is always
        // passed on.
        val saved: VoiceType = voiceTypeCacheUseCase()
        selectVoice(saved)
    }

    private fun selectVoice(voiceType: VoiceType) {
        // Selecting the type that is already current returns early, so the cache, the camera and
        // the callback each see a given choice only once in a row.
        if (voiceType == currentVoiceType) {
            return
        }
        voiceTypeCacheUseCase(voiceType)

        currentVoiceType = voiceType
        viewBinding.btOriginalSound.isSelected = voiceType == VoiceType.OriginalSound
        viewBinding.btClownSound.isSelected = voiceType == VoiceType.ClownSound
        viewBinding.btUncleSound.isSelected = voiceType == VoiceType.UncleSound

        // Sends the enum's float value, for example 8f for ClownSound. The result is only logged,
        // and the callback and cancel run whatever it returns.
        val ret = cameraInfo.setVoiceConversion(voiceType.value)
        Logger2.log(TAG, "VoiceChangingDialog#selectVoice- result=$ret")

        onVoiceTypeSelected(voiceType)
        cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        initView()
        initData()
    }

    /**
     * Defines the views that both layouts must expose: a close icon and one button per voice type.
     */
    interface VoiceChangerViewBinding {
        val ivClose: ImageView
        val btOriginalSound: ImageView
        val btClownSound: ImageView
        val btUncleSound: ImageView
    }
}
