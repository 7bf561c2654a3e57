/*
 * Drives the visibility and slide animations of the live preview controls held in one
 * LayoutLiveFunctionGroupBinding, based on live versus playback mode, orientation, edit mode and
 * the camera's capabilities. The shared showController flag decides whether the top bar, zoom seek
 * bar, picture focus seek bar and bottom bar items slide in or out. Each of these steps animates
 * only when the target visibility differs from the current one. The HD and speed labels keep their
 * selected index in the view tag, which onChangeHD reads to cycle the video quality. viewBinding
 * and viewModel are lateinit, so they must be assigned before any method here runs.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import cloudservice.CloudServiceUtils
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.dhlive.LiveConfig
import com.arcsoft.privarex.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.privarex.dhmain.viewholder.DeviceStatusCommonViewBinder
import com.arcsoft.privarex.doorbell.voicechanger.VoiceType
import com.arcsoft.closeli.servicepackage.isCloudServiceNotAvailable
import com.arcsoft.privarex.utils.ex.hasSDCardGuidePurchase
import com.arcsoft.privarex.utils.ex.supportSDCardPlayBack
import com.arcsoft.privarex.utils.ex.switchVideoQuality
import com.blankj.utilcode.util.ToastUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * LiveFunctionUIPresenter doing something that related with live function includes：
 * 1. Bottom bar function displayed.
 * 2. Top bar message displayed and text.
 * 3. Live status displayed.
 */
class LiveFunctionUIPresenter : LiveConfig() {
    /**
     * Read by every start*Animate method to choose the in or out animation resource and the target
     * visibility; true means the controls are being shown.
     */
    private  var   showController:Boolean = false

    /**
     * lateinit: any method reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding
    private lateinit var viewModel: LivePreviewViewModel
    /**
     * Together with showController, decides whether the portrait picture focus container is
     * visible.
     */
    private var enablePicFocus: Boolean = false
    private var recordAnim: Animator?=null
    private var statusViewBinder: DeviceStatusCommonViewBinder?=null
    private var picFocusWrapper: PicFocusWrapper? = null
    private var tempHumiViewBinder: LiveTempHumiViewBinder? = null
    private  val   TAG:String = "LiveFunctionUIPresenter"
    /**
     * Groups views by function type; add2ViewMap fills it, and each list keeps views in insertion
     * order.
     */
    private  var mViewGroupListMap : MutableMap<LiveFunctionType,List<View>> = mutableMapOf()


    /**
     * Appends the view to the list stored for the type, creating and storing a new list on the
     * first add; adding the same view twice stores it twice.
     */
    fun  add2ViewMap(type:LiveFunctionType,view:View){
        val  list : MutableList<View>?  = mViewGroupListMap.get(type)?.let { it as MutableList<View> }?:kotlin.run {
            mutableListOf<View>()
        }
        list?.add(view)
        if (list != null) {
            mViewGroupListMap.put(type, list)
        }
    }

    // Applies the animated visibility value to the record view.
    private fun updateRecordViewListener(presenter: LiveFunctionUIPresenter, valueAnimator: ValueAnimator) {
        // Only Int animated values are applied, so the value is used directly as a View visibility
        // constant such as View.GONE.
        val value = valueAnimator?.animatedValue as? Int
        if (value != null) {
            presenter.viewBinding.llRecordView.visibility = value
        }
    }

    /**
     * In edit mode, hides the PTZ, talk, voice changer and core function group buttons; turning
     * edit mode off shows them again.
     */
    override fun inEditMode(enable: Boolean, fromAsset: Boolean) {
        super.inEditMode(enable, fromAsset)

        val viewBinding = viewBinding

        //编辑模式   回放 top bar 操作
        if (supportShowTimeline()) {
            // Entering edit mode in landscape selects btnChangeHor; timeLineInPlayback then runs
            // whether edit mode is turned on or off.
            if (enable) {
                if (isLand()) {
                    viewBinding.btnChangeHor.isSelected = true
                }
            }

            timeLineInPlayback()
        }

        val supportPTZ = isSupportPTZ()
        if (supportPTZ){
            viewBinding.layPtzHor.visibility = if (enable)  View.GONE  else View.VISIBLE
        }

        // audio Talk  2种
        if (isSupportAudioTalk()) {
            // Full-duplex cameras use the duplex talk button and, if supported, the voice changer;
            // other cameras use the plain talk button.
            if (isSupportFullDuplexTalk()) {
                viewBinding.btnAudioTalkDuplexHor.visibility = if(enable) View.GONE else View.VISIBLE
                // doorVoiceChange
                if (mCameraInfo.isSupportDvcCgsound()){
                    viewBinding.btnVoiceChangerHor.visibility = if(enable) View.GONE else View.VISIBLE
                }
            } else {
                viewBinding.btnAudioTalkHor.visibility = if(enable) View.GONE else View.VISIBLE
            }
        }

        // Only children tagged with these five menu types change visibility; other function group
        // items keep their state.
        viewBinding.functionGroup.children.filter { it.let { view: View ->
            (view.tag == LiveFunctionType.MENU_CAPTURE
                || view.tag == LiveFunctionType.MENU_RECORD
                || view.tag == LiveFunctionType.MENU_TALK
                || view.tag == LiveFunctionType.MENU_ZOOM
                || view.tag == LiveFunctionType.MENU_MIC)
        } }.forEach{
                view ->   view.visibility =  if(enable) View.GONE else View.VISIBLE
         }

        // For private share the quality and speed labels are left exactly as they were.
        if (mCameraInfo.isPrivateShare()) {
            return
        }

        // The two labels are set in opposite ways: HD shows only outside edit mode, speed only in
        // edit mode when not playing from SD card. For example, enable=true with cloud playback
        // gives txtHd GONE and txtSpeed VISIBLE.
        viewBinding.txtHd.visibility =   if(!enable && viewModel.checkCanShowVideoQuality(mCameraInfo)) View.VISIBLE else View.GONE
        viewBinding.txtSpeed.visibility = if(enable && !viewModel.isPlayWithSDCard(mCameraInfo)){
            View.VISIBLE
        }else {
            View.GONE
        }
    }

    override fun notifyDeviceChange() {
        super.notifyDeviceChange()
        // Runs after the base class handling so quality is re-read for the changed device.
        initVideoQuality()

    }

    override fun clearStatusView() {
        super.clearStatusView()
        if (statusViewBinder != null) {
            statusViewBinder?.hide()
        }
    }

    /**
     * Writes the label text and stores the index in the view tag; onChangeHD reads that tag back
     * as the current quality index.
     */
    private fun updateIndexText(key: Int, index: Int, text: String) {
        val viewBinding = viewBinding
        val isRemoteView = mCameraInfo.isPrivateShare()
        if (isRemoteView) {
            return
        }
        var view: TextView? = null
        var newVisibility = View.GONE
        when (key) {
            // The speed text also goes to the landscape label. txtSpeed shows only outside live
            // mode and then hides txtHd, so the two labels never both show from here. In live mode
            // it stays GONE.
            R.id.tag_key_back_speed_index -> {
                viewBinding.txtBackSpeedHor.text = text
                view = viewBinding.txtSpeed
                if (!isLive()) {
                    viewBinding.txtHd.visibility = View.GONE
                    newVisibility = View.VISIBLE
                }
            }
            R.id.tag_key_hd_index -> {
                view = viewBinding.txtHd
                newVisibility = if(isLive() && viewModel.checkCanShowVideoQuality(mCameraInfo)) View.VISIBLE else View.GONE
            }
            else -> {
                newVisibility = View.VISIBLE
            }
        }
        view?.run {
            tag = index

            this.text = text
            visibility = newVisibility
        }
    }

    /**
     * Displays or hides [LiveFunctionUIPresenter]'s top bar items.
     */
    private fun startShowPlayerTopBarWithAnimate() {
        val viewBinding = viewBinding
        // The top bar has content only if the signal icon, battery view or temperature/humidity
        // view is shown.
        val isTop =  viewBinding.imgSignal.visibility == View.VISIBLE
                || viewBinding.batteryView.visibility == View.VISIBLE
                || (tempHumiViewBinder?.isShown() == true)
        // Visible only when the controller is shown and there is content. For example,
        // showController=true with no signal, battery or sensor view gives GONE.
        val newVisibility = when {
            showController -> {
                if (isTop){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
            else -> {
                View.GONE
            }
        }

        Logger2.log(TAG, "LiveFunctionUIPresenter#startShowPlayerTopBarWithAnimate- topBarVisibility=$newVisibility")
        // Animates only on a real change, so repeated calls with the same state do not replay the
        // slide.
        if (viewBinding.playerTopBar.visibility != newVisibility) {
          val  animation = AnimationUtils.loadAnimation(mContext, if (showController)   R.anim.menu_top_in else R.anim.menu_top_out).apply {
                duration = 300L
            }

            // Visibility is set first; clearAnimation cancels any slide still running before the
            // new one starts.
            viewBinding.playerTopBar.visibility = newVisibility
            viewBinding.playerTopBar.clearAnimation()
            viewBinding.playerTopBar.startAnimation(animation)
        }
    }

    /**
     * Displays or hides [LiveFunctionUIPresenter]'s vertical optical zoom seek bar with animation.
     */

    private fun startShowZoomSeekBarWhitAnimate(){
        val viewBinding = viewBinding
        var visibility = View.GONE
        var isShow = false
        // The zoom bar shows only in live mode, on cameras with optical zoom, while the controller
        // is shown.
        if (showController && isSupportOpticalZoom() && isLive()) {
            isShow = true
            visibility = View.VISIBLE
        }
        if (viewBinding.layOpticalZoomSeekBar.visibility != visibility) {
           // Landscape slides the bar from the right edge, portrait from the left.
           val  animation = when {
                isLand() -> {
                    AnimationUtils.loadAnimation(mContext, if (isShow)  R.anim.menu_right_in else R.anim.menu_right_out)
                }
                else -> {
                    AnimationUtils.loadAnimation(mContext, if (isShow)  R.anim.menu_left_in else R.anim.menu_left_out)
                }
            }.apply {
                duration = 300
            }
            viewBinding.layOpticalZoomSeekBar.visibility = visibility
            viewBinding.layOpticalZoomSeekBar.clearAnimation()
            viewBinding.layOpticalZoomSeekBar.startAnimation(animation)
        }
    }

    /**
     * Displays or hides [LiveFunctionUIPresenter]'s picture focus seek bar with animation.
     */
    private fun startShowPicFocusSeekBarWhitAnimate(){
        val viewBinding = viewBinding
        Logger2.log(TAG, "LiveFunctionUIPresenter#startShowPicFocusSeekBarWhitAnimate- show=$showController")
        val visibility = if (showController&& enablePicFocus) View.VISIBLE else View.GONE
        picFocusWrapper?.let {

            // When hiding, takeIf yields null, so the seek bar progress is synced from the wrapper
            // only while showing.
            val value = it.getProgress().takeIf { showController }

            value?.let {
                // The landscape and portrait layouts each have their own seek bar, so the one for
                // the current orientation is updated.
                val sbPicFocus = if (isLand()) {
                    viewBinding.sbPicFocusLand
                } else {
                    viewBinding.sbPicFocus
                }
                sbPicFocus.progress = value
            }
        }

        // In landscape the portrait container is always hidden, whatever showController and
        // enablePicFocus are.
        if (isLand()) {
            viewBinding.clPicFocusContainer.visibility = View.GONE
        } else if (viewBinding.clPicFocusContainer.visibility != visibility){
            AnimationUtils.loadAnimation(mContext, if (showController)   R.anim.menu_left_in else R.anim.menu_left_out).apply {
                duration = 300
            }.let {
                viewBinding.clPicFocusContainer.visibility = visibility
                viewBinding.clPicFocusContainer.clearAnimation()
                viewBinding.clPicFocusContainer.startAnimation(it)
            }
        }
    }

    private fun startShowPlayerBottomBarItemWithAnimate() {
        val viewBinding = viewBinding
        val isShow = (showController)
        // When showing in playback, the left bottom info is hidden first; the animation listeners
        // show it again at the end.
        if (isShow) {
            if (!isLive()) {
                setLeftBottomInfoVisible(!isShow)
            }
        }
        val animationRight = AnimationUtils.loadAnimation(mContext, if
            (showController)  R.anim.menu_right_in else R.anim.menu_right_out).apply {
            duration = 300
        }
        val animationLeft = AnimationUtils.loadAnimation(mContext, if (showController)   R.anim.menu_left_in else R.anim.menu_left_out).apply {
            duration = 300
        }
        // At the end of a hide animation, the bottom bar becomes GONE. The left info is shown
        // again always in live mode, and in playback only after hiding. Both listeners apply the
        // same rule, so either animation finishing has this effect.
        animationRight.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                //Cleanup when live items disappear
                if (!showController) {
                    if(viewBinding.playerBottomBar.visibility != View.GONE) {
                        viewBinding.playerBottomBar.visibility = View.GONE
                    }
                }

                //Show the left item on the bottom again when live or when the controller is hidden
                if (!isLive()) {
                    if (!showController) {
                        setLeftBottomInfoVisible(true)
                    }
                }else{
                    setLeftBottomInfoVisible(true)
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        animationLeft.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                //Cleanup when live items disappear
                if (!showController) {
                    if(viewBinding.playerBottomBar.visibility != View.GONE) {
                        viewBinding.playerBottomBar.visibility = View.GONE
                    }
                }
                //Show the left item on the bottom again when live or when the controller is hidden
                if (!isLive()) {
                    if (!showController) {
                        setLeftBottomInfoVisible(true)
                    }
                }else{
                    setLeftBottomInfoVisible(true)
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        // Only one label slides, and HD takes priority over speed when both are visible.
        val view: View? = if (viewBinding.txtHd.visibility == View.VISIBLE) {
            viewBinding.txtHd
        } else if (viewBinding.txtSpeed.visibility == View.VISIBLE) {
            viewBinding.txtSpeed
        } else {
            null
        }
        // When showing, the bar is made visible before the slides start; when hiding, it stays
        // visible until an animation ends and the listener hides it.
        if (showController) {
            viewBinding.playerBottomBar.visibility = View.VISIBLE
        }
        view?.run {
            this.clearAnimation()
            this.startAnimation(animationRight)
        }


        // Any running animation is always cleared, but the slide restarts only if the button is
        // visible.
        viewBinding.ivStartOrPause.clearAnimation()
        if (viewBinding.ivStartOrPause.visibility == View.VISIBLE) {
            viewBinding.ivStartOrPause.startAnimation(animationLeft)
        }

    }

    private fun updateSeekBarProgress(progress: Int) {
        val viewBinding = viewBinding
        // The value is applied to the seek bar before handleUserSeekToLimitValue runs and the zoom
        // is sent to the controller; all controller calls are skipped while
        // mPlayerFunctionController is null.
        viewBinding.verticalSeekBar.progress = progress

        val verticalSeekBar = viewBinding.verticalSeekBar
        handleUserSeekToLimitValue(verticalSeekBar, progress)
        mPlayerFunctionController?.updateOpticalZoom(progress)

        //Update the last touch time
        mPlayerFunctionController?.resetHideControllerBarTime()
    }

    // Updates the voice changer icons in the function group and the landscape button.
    private fun updateVoiceChangerIcon(type: VoiceType) {
        // Picks the first function group child tagged as the voice changer; setImageLevel selects
        // the drawable level for the voice type. A missing child or one that is not an ImageView
        // is skipped.
        val voiceChangerView = viewBinding.functionGroup.children.firstOrNull {
            it.tag == LiveFunctionType.MENU_VOICE_CHANGER
        }
        (voiceChangerView as? ImageView)?.setImageLevel(type.level)
        viewBinding.btnVoiceChangerHor.setImageLevel(type.level)
    }

    override fun onChangeHD(){
        // Launched before any checks, so the HD item is re-enabled on the main thread 800 ms later
        // even when the method returns early below.
        val  scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            delay(800)
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_HD, true)
        }
        // Switching quality during a recording is refused with a toast.
        if (viewModel.isRecording()) {
            ToastUtils.r(R.string.toast_recording_and_the_operation_is_prohibited)
            return
        }
        // Cameras that need cloud service but lack it, and cannot skip the guide, get the purchase
        // dialog instead of a switch.
        if (CloudServiceUtils.needsCloudService(mCameraInfo)
            && !CloudServiceUtils.hasCloudService(mCameraInfo)
            && !CloudServiceUtils.canSkipCloudGuide(mCameraInfo)) {
            showGuideBuyCloudServiceDialog()
            return
        }

        viewModel.getMHDStrTip()?.let {
            val hdText = it
            val viewBinding = viewBinding
            // The current index comes from the label tag, defaulting to 0. For example, with 3
            // labels and tag 2, the next index is (2+1)%3 = 0, wrapping to the first quality.
            val tempIndex = viewBinding.txtHd.tag as? Int ?: 0
            val hdIndex = (tempIndex + 1) % hdText.size

            // If there is no quality value at the new index, nothing changes.
            if (viewModel.getMVideoQualityStr()?.get(hdIndex) == null) {
                return
            }
            // The label is updated before the switch result is known; the callback puts back the
            // previous index and text when the result is null.
            updateIndexText(R.id.tag_key_hd_index, hdIndex, hdText[hdIndex])
            switchVideoQuality(mCameraInfo, mContext, viewModel.getMVideoQualityStr()!![hdIndex]!!) { result ->
                // Restore the previous quality label when the switch was not applied
                if (result == null) {
                    updateIndexText(R.id.tag_key_hd_index, tempIndex, hdText[tempIndex])
                }
            }
        }
    }

    override fun onGotoLivePressed() {
        super.onGotoLivePressed()
        // Returning to live deselects the landscape playback toggle that edit mode may have
        // selected.
        viewBinding.run {
            btnChangeHor.isSelected = false
        }
    }

    override fun onFullScreen() {
        // Full screen always hides the controller bar.
        showControllerBar(false)
    }

    private fun supportShowTimeline(): Boolean {

        // Playing from an SD card that is not usable rules out the timeline in every mode.
        if (viewModel.isPlayWithSDCard(mCameraInfo) && !viewModel.isSDCardUsable(mCameraInfo)) {
            return false
        }

        // Private share allows SD playback, or timeline with available cloud service. AP mode and
        // SD playback need a usable card with no purchase guide pending. Otherwise only cloud
        // availability matters.
        return (if (mCameraInfo.isPrivateShare()) {
            supportSDCardPlayBack(mCameraInfo) ||
                    (isSupportTimeline() && !isCloudServiceNotAvailable(
                        mCameraInfo
                    ))
        } else if (mCameraInfo.isApMode() || viewModel.isPlayWithSDCard(mCameraInfo)) {
            isSDCardUsable()
                    && !hasSDCardGuidePurchase(mCameraInfo)
        } else {
            !isCloudServiceNotAvailable(mCameraInfo)
        })

    }

    /**
     * Throws if viewModel has not been assigned yet, because it is lateinit.
     */
    fun getViewModel(): LivePreviewViewModel {
        return viewModel
    }

    fun getRecordAnim(): Animator? {
        return recordAnim
    }

    fun getStatusViewBinder(): DeviceStatusCommonViewBinder? {
        return statusViewBinder
    }
}
