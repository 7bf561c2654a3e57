/*
 * Shows, hides and animates the live player's control overlay, and also runs a playback-speed
 * popup, a temperature/humidity toast queue, a SIM-switch button, an update-failure dialog and a
 * cloud-storage purchase prompt. Assigning a new value to showController is the main entry point.
 * Its setter runs five animate methods in a fixed order, and each one works out a target
 * visibility from showController, orientation (isLand) and camera features, then animates only the
 * views whose visibility changes. The speed popup and its row holders share mSelectIndex, which
 * each holder reads at bind time to mark the selected row. viewBinding is lateinit, so it must be
 * assigned before showController changes or before any popup or toast method runs.
 */
package com.arcsoft.closeli.dhlive.presenter

import app.devicemodel.hasSimCard
import app.devicemodel.supportsSimSwitch
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewAdapter
import com.arcsoft.closeli.adapter.RecyclerViewHolder
import com.arcsoft.closeli.databinding.LayoutLiveFunctionGroupBinding
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.controller.PlayBackMode
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.privarex.utils.PlayerAlertDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.closeli.utils.ex.getPlayBackSpeedForwardRate
import com.v2.clsdk.common.Logger2
import app.devicemodel.isG4IotCamera
import kotlin.NoWhenBranchMatchedException

class LiveFunctionUIPresenter : LiveConfig() {
    //是否显示双目变倍按钮
    var enableBinocularZoom = false
    //是否显示控制栏
    var showController = false
        set(value){
            // Only a real change triggers the animations, so setting the same value again does not
            // restart them.
            if(value != field){
                // The field is stored before the animate calls because each of them reads
                // showController to pick its target visibility and its in or out animation.
                field = value
                startShowControllerWithAnimate()
                startShowLandDefInfoWithAnimate()
                startShowBinocularZoomSeekBarWhitAnimate()
                startShowFishEyeMenuWithAnimate()
                startShowLandGroupWithAnimate()
            }
        }
    /**
     * Row index of the highlighted playback speed; 1 is also the fallback used in showSpeedPop
     * when the speed label has no Int tag.
     */
    private var mSelectIndex = 1
    private val onSimCardSwitchClick : (()->Unit)?
    private val TAG: String
    private lateinit var viewBinding: LayoutLiveFunctionGroupBinding
    private var binocularZoomWrapper : BinocularZoomWrapper? = null
    private var mBackSpeedPop:PopupWindow? = null
    private var mSpeedAdapter: RecyclerViewAdapter<String, RecyclerViewHolder>? = null



    /**
     * Keeps a reference to the presenter so the selected state is read from mSelectIndex each time
     * a row is rebound, not fixed when the row is created.
     */
    private class SpeedPopItemHolder(itemView: View, private val presenter: LiveFunctionUIPresenter)
        : RecyclerViewHolder(itemView) {
        private val mView = itemView
        override fun bindData(dataAtPosition: Any?) {
            // Null or non-String data shows empty text instead of throwing.
            val speedContent = (dataAtPosition as? String).orEmpty()
            val tvSpeed = mView.findViewById<TextView>(R.id.tv_speed)
            tvSpeed.setText(speedContent)
            // The row whose position equals mSelectIndex is marked selected and every other row is
            // cleared, so a full notifyDataSetChanged moves the highlight.
            mView.setSelected(adapterPosition == presenter.mSelectIndex)
        }
    }


    /**
     * Pending notifications; each call to showTemperHumidityNotify takes one entry out.
     */
    private val temperHumidityNotifyList = ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType> ()//温湿度通知队列
    private val MSG_HIDE_TEMPER_HUMIDITY_NOTIFY: Int// 温湿度通知hide消息
    private val mHandler: Handler

    private fun showGuideBuyCloudServiceDialog() {
        // The dialog is built only when this lookup on mContext gives a non-null receiver, which
        // then serves both as the dialog context and as the activity that starts the payment
        // screen.
        com.blankj.utilcode.util.a.f(mContext)?.apply {

            PlayerAlertDialog.Builder(this) {
                setTitleRes(R.string.purchase_cloud_storage_to_enjoy_higher_definition_images)
                // Builds the payment intent for this camera's srcId, starts it from the same
                // receiver, then cancels the dialog.
                setPositiveButton(R.string.tip_purchase, positiveOnClickListener = { dialog ->
                    val intent = Jump2PayUtil.createIntent(this@apply, mCameraInfo.srcId, Int.MIN_VALUE, 0)
                    this@apply.startActivity(intent)
                    dialog.cancel()
                })
                setNegativeButton(
                    R.string.common_btn_cancel,
                    negativeOnClickListener = {
                        it.cancel()
                    })
            }.create().show()

        }
    }

    private fun openAlbumAfterRecord(presenter: LiveFunctionUIPresenter){
        // Uses the controller of the presenter passed in, so nothing happens when that controller
        // is null.
        presenter.mPlayerFunctionController?.goToLocalAlbumActivity()
    }

    private fun openAlbumAfterSnapshot(presenter: LiveFunctionUIPresenter) {
        presenter.mPlayerFunctionController?.goToLocalAlbumActivity()
    }

    /**
     * The popup is created only on the first call and reused afterwards; later calls just position
     * it and refresh the highlight.
     */
    private fun showSpeedPop(view: View){
        if (mBackSpeedPop == null){
            mBackSpeedPop = PopupWindow(mContext).apply {
                isFocusable=true
                // A drawable with no bitmap gives the popup a background without drawing anything
                // visible.
                setBackgroundDrawable(BitmapDrawable(mContext.resources, null as Bitmap?))
                isOutsideTouchable = false
                animationStyle = R.style.MessagePopupWindowAnimRevert
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                contentView = LayoutInflater.from(mContext).inflate(R.layout.dh_ref_live_pop_list, null)


                val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                // Rows come from getPlayBackSpeed(), and each row is inflated into a
                // SpeedPopItemHolder bound to this presenter.
                mSpeedAdapter = RecyclerViewAdapter(mContext, eh.p.k(*getPlayBackSpeed()),{
                        parent,_ ->
                    SpeedPopItemHolder(LayoutInflater.from(mContext).inflate(R.layout.dh_ref_live_pop_list_item, parent, false),this@LiveFunctionUIPresenter)
                }).apply {
                    setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener<String> {
                        override fun onItemLongClick(itemHolder: RecyclerView.ViewHolder?, position: Int, item: String?) {

                        }
                        override fun onItemClick(itemHolder: RecyclerView.ViewHolder?, position: Int, item: String?) {
                            // The clicked position is the one index used for the shown label, for
                            // the forward rate sent to the controller and for the new highlight.
                            updateIndexText(
                                R.id.tag_key_back_speed_index,
                                position,
                                item
                            )
                            mPlayerFunctionController?.onPlayBackSpeedSet(getPlayBackSpeedForwardRate(position))
                            // Set before notifyDataSetChanged so the rebound rows highlight the
                            // clicked position; the popup is dismissed last.
                            mSelectIndex = position
                            mSpeedAdapter?.notifyDataSetChanged()
                            mBackSpeedPop?.dismiss()
                        }
                    })
                }
                recyclerView.adapter = mSpeedAdapter
            }
        }

        mBackSpeedPop?.let {
            // Measuring with unspecified specs gives the content's natural size before it has ever
            // been laid out, which the offsets below need.
            it.contentView.measure(0, 0)
            val height = it.contentView.measuredHeight
            val width =  it.contentView.measuredWidth
            // The x offset centres the popup on the anchor, and the y offset lifts it above the
            // anchor. For example, an anchor 100×40 px, a popup 60×200 px and a corner radius of 8
            // px give x = 50 − 30 = 20 and y = −(40 + 200 + 8) = −248.
            it.showAsDropDown(view,
                view.measuredWidth / 2 - width / 2,
                (-view.measuredHeight - height - mContext.resources
                    .getDimension(R.dimen.default_corner_radius)).toInt())

            // The highlight is restored from the speed label's tag on every show, so it follows
            // the current tag rather than the last click; a missing or non-Int tag falls back to
            // 1.
            mSelectIndex = if (viewBinding.txtSpeed.tag is Int){viewBinding.txtSpeed.tag as Int}else{1}
            mSpeedAdapter?.notifyDataSetChanged()
        }

    }

    // 显示 温湿度 提示
    private fun showTemperHumidityNotify(){
        // An empty queue does nothing. The chosen entry is removed before it is shown, so each
        // call uses up exactly one notification, and a hide message is posted through mHandler
        // 3000 ms later.
        if (temperHumidityNotifyList.isNotEmpty()){
            val type = eh.p.l0(temperHumidityNotifyList)
            temperHumidityNotifyList.remove(type)
            // The type's icon goes on the left; the zeros clear the other three drawables.
            viewBinding.temperHumidityToast.setCompoundDrawablesWithIntrinsicBounds(type.iconRes, 0, 0, 0)
            viewBinding.temperHumidityToast.setText(type.titleRes)
            viewBinding.temperHumidityToast.visibility = View.VISIBLE
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_TEMPER_HUMIDITY_NOTIFY, 3000)
        }
    }

    private fun showUpdateFailed(){
        // The status view is refreshed before the finishing check, so the player shows the failure
        // even when no dialog can be opened; the cast requires mContext to be an Activity.
        mPlayerFunctionController?.showUpdateViewStatus(updateProgressInfo.updateStatus)
        if ((mContext as Activity).isFinishing) return
        UIApiUtils.createAlertBuilder(mContext)
            .setMessage(R.string.homepage_force_update_failed_ed)
            .setPositiveButton(R.string.common_try_again) { _, _ ->
                //重试
                DeviceUpdateManager.updateCamera(mCameraInfo)
                // The status is read again right after the update request, so the view shows
                // whatever updateProgressInfo holds at that moment.
                mPlayerFunctionController?.showUpdateViewStatus(updateProgressInfo.updateStatus)
            }
            .setNegativeButton(R.string.motion_region_cancel, null)
            .create().show()
    }


    private fun simCardSwitchView(){
        // Nothing is shown for a missing camera or a private share.
        val cameraInfo = mCameraInfo ?: return
        if (cameraInfo.isPrivateShare) return
        val isSupportSimSwitch = cameraInfo.supportsSimSwitch
        val hasSimCard = cameraInfo.hasSimCard
        val simSwitch = isSupportSimSwitch && hasSimCard
        val isPortrait = !isLand()

        viewBinding.apply {
            // Visible only in portrait on a camera that both supports switching and has a SIM; in
            // landscape the button is always GONE.
            ivSimSwitch.visibility = if (simSwitch && isPortrait) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (simSwitch && isPortrait) {
                // The icon shows which slot is active, chosen by isSim1External.
                val srcSwitch = if (cameraInfo.isSim1External)
                    R.mipmap.sim1_external_switch
                else
                    R.mipmap.sim2_internal_switch
                ivSimSwitch.setImageResource(srcSwitch)
                // The listener is set again on every call and does nothing when no callback was
                // given.
                ivSimSwitch.setOnClickListener {
                    onSimCardSwitchClick?.invoke()
                }
            }
        }

        // For G4 IoT cameras with a SIM, the dialog opens when switching is unsupported or the SIM
        // is not ready. This happens in either orientation, so each call can show it again.
        if (cameraInfo.isG4IotCamera) {
            if (!cameraInfo.hasSimCard) return
            if (!cameraInfo.supportsSimSwitch || !cameraInfo.isSimCardReady) {
                (mContext as? Activity)?.let {
                    SystemUtils.showSimCardDialog(it, cameraInfo.srcId)
                }
            }
        }
    }

//===========================animate=========================================================

    //执行变倍动画
    private fun startShowBinocularZoomSeekBarWhitAnimate(){
        val binding = viewBinding
        Logger2.d(TAG,"LiveFunctionUIPresenter#startShowBinocularZoomSeekBarWhitAnimate- show=${showController}")
        // VISIBLE only when the controller is shown and binocular zoom is enabled.
        val targetVisibility = if(showController && enableBinocularZoom){View.VISIBLE}else{View.GONE}
        // The seek bar for the current orientation is synced only while showing and only when a
        // zoom wrapper exists; the progress value is truncated to Int.
        val progressLong =
            (if (showController) binocularZoomWrapper?.progress else null)?.toInt()
        progressLong?.let {
            (if(isLand()) binding.sbBinocularZoomLand else binding.sbBinocularZoom).progress = it
        }
        //横屏不显示
        if(isLand()){
            // In landscape the container is hidden without animation, whatever the target is.
            binding.clBinocularZoomContainer.visibility = View.GONE
        }else{
            // The animation runs only when visibility really changes; clearAnimation stops any
            // running one first, and the duration is forced to 300 ms.
            if(binding.clBinocularZoomContainer.visibility != targetVisibility) {
                val showAnimation = AnimationUtils.loadAnimation(
                    mContext, if (showController)
                        R.anim.menu_bottom_in
                    else
                        R.anim.menu_bottom_out
                )
                showAnimation.duration = 300
                binding.clBinocularZoomContainer.visibility = targetVisibility
                binding.clBinocularZoomContainer.clearAnimation()
                binding.clBinocularZoomContainer.startAnimation(showAnimation)
            }
        }
    }

    //鱼眼菜单显隐动画
    private fun startShowFishEyeMenuWithAnimate(){
        val binding = viewBinding
        // Only two cases occur: visible when the controller is shown on a fish-eye camera,
        // otherwise GONE.
        val showFishEye = when {
            showController -> {
                if(isFishEyeCamera()){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }
            !showController -> {
                View.GONE
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
        if(binding.fisheyeLayout.visibility != showFishEye){
            // The slide direction depends on orientation: left animations in landscape, right
            // animations in portrait.
            val showAnimation = if (isLand()){
                AnimationUtils.loadAnimation(
                    mContext,
                    if (showController)
                        R.anim.menu_left_in
                    else
                        R.anim.menu_left_out
                )
            }else{
                AnimationUtils.loadAnimation(
                    mContext,
                    if (showController)
                        R.anim.menu_right_in
                    else
                        R.anim.menu_right_out
                )
            }
            showAnimation.duration = 300
            binding.fisheyeLayout.visibility = showFishEye
            binding.fisheyeLayout.clearAnimation()
            binding.fisheyeLayout.startAnimation(showAnimation)
        }
    }

    private fun startShowLandGroupWithAnimate() {
        val binding = viewBinding
        // The first value of the pair is for the function group and the second for the playback
        // group. For example, landscape with the controller shown and mode NONE gives (VISIBLE,
        // GONE); a null mode counts as not NONE, so playback shows. Any other case gives (GONE,
        // GONE).
        val showLandMode = if (showController && isLand()) {
            val playBackMode = mPlayerFunctionController?.playBackMode?.value
            View.VISIBLE.to(if (playBackMode != PlayBackMode.NONE) View.VISIBLE else View.GONE)
        } else {
            View.GONE.to(View.GONE)
        }
        // Only the function group's current visibility decides whether any of the views below are
        // animated.
        if (binding.functionGroupLand.visibility != showLandMode.first) {
            val showAnimation = AnimationUtils.loadAnimation(
                mContext,
                if (showController)
                    R.anim.menu_right_in
                else
                    R.anim.menu_right_out
            )
            showAnimation.duration = 300
            showAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                // When hiding, the views become GONE only after the slide-out ends; showController
                // is checked again then, so showing again mid-animation leaves them visible.
                override fun onAnimationEnd(animation: Animation) {
                    if (!showController) {
                        binding.functionGroupLand.visibility = View.GONE
                        binding.playBackLand.visibility = View.GONE
                    }
                }
            })

            val timelineAnimation = AnimationUtils.loadAnimation(
                mContext,
                if (showController)
                    R.anim.menu_left_in
                else
                    R.anim.menu_left_out
            )
            timelineAnimation.duration = 300
            val fishEyeAnimation = AnimationUtils.loadAnimation(
                mContext,
                if (showController)
                    R.anim.menu_bottom_in
                else
                    R.anim.menu_bottom_out
            )
            fishEyeAnimation.duration = 300

            // Visibility is applied before the animations only when showing; when hiding, it is
            // left for onAnimationEnd.
            if (showController) {
                binding.functionGroupLand.setVisibility(showLandMode.first)
                binding.playBackLand.setVisibility(showLandMode.second)
            }
            // The pic-focus container shares showAnimation and its end listener; when pic focus is
            // unsupported it is hidden at once with no animation.
            if (mPlayerFunctionController?.isSupportPicFocus() == true) {
                if (showController) {
                    binding.clPicFocusContainerLand.setVisibility(showLandMode.first)
                }
                binding.clPicFocusContainerLand.clearAnimation()
                binding.clPicFocusContainerLand.startAnimation(showAnimation)
            } else {
                binding.clPicFocusContainerLand.setVisibility(View.GONE)
            }

            // PTZ and timeline are animated only if already visible, and their visibility is never
            // changed here.
            if (binding.layPtzHor.visibility == View.VISIBLE) {
                binding.layPtzHor.clearAnimation()
                binding.layPtzHor.startAnimation(timelineAnimation)
            }

            binding.functionLandItemList.clearAnimation()
            binding.functionLandItemList.startAnimation(showAnimation)

            // The timeline container uses the bottom in/out animation held in fishEyeAnimation.
            if (binding.layTimelineContainer.visibility == View.VISIBLE) {
                binding.layTimelineContainer.clearAnimation()
                binding.layTimelineContainer.startAnimation(fishEyeAnimation)
            }
        }
    }
}
