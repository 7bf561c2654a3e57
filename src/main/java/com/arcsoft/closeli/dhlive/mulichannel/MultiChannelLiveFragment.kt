package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloudalbum.ui.CloudAlbumActivity
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.dhlive.presenter.LivePopCapturePresenter
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.blankj.utilcode.util.y_2
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2

/**
 * Live view for a multi-channel device. Toolbar buttons in functionGroup are matched to
 * PlayerOperateMenu values by their view tag.
 */
class MultiChannelLiveFragment : HomeFragment(), DeviceListener {

    private var playBackFrag: MultiChannelPlayBackFrag? = null
    private var controller: MultiChannelPlayerController? = null

    private var mAudioTalkAnimation: AnimationDrawable? = null

    lateinit var viewBinding: FragGunballLiveBinding

    private fun bindOperateSetting() {
        // If viewModel is null, nothing is collected and the toolbar never reacts to setting
        // changes.
        viewModel?.apply {
            operateSetting.collect(lifecycleScope, operateSettingCollector(this, this@MultiChannelLiveFragment))


            operateSettingForUI.collect(lifecycleScope) {
                Logger2.log("MultiChannelLiveFragment","MultiChannelLiveFragment#bindOperateSetting- ${it}")
                // With no menu, the flags apply to every toolbar child. A null isSelected or
                // isEnabled leaves that property unchanged.
                if (it.menu == null) {
                    viewBinding.functionGroup.children.forEach { v ->
                        it.isSelected?.apply {
                            this@MultiChannelLiveFragment.setCommonSelected(
                                v,
                                this
                            )
                        }
                        it.isEnabled?.apply {
                            this@MultiChannelLiveFragment.setCommonEnabled(
                                v,
                                this
                            )
                        }
                    }
                } else {
                    // Only the child tagged with this menu is updated. If no child has the tag,
                    // the update is dropped.
                    val view = viewBinding.functionGroup.children.firstOrNull { v ->
                        v.tag == it.menu
                    }
                    if (view != null) {
                        it.isSelected?.apply { this@MultiChannelLiveFragment.setCommonSelected(view, this) }
                        it.isEnabled?.apply { this@MultiChannelLiveFragment.setCommonEnabled(view, this) }
                    }
                }

                // This runs after the generic state update above, so menu branches see the state
                // just applied, such as the AudioTalkDuplex view's isSelected.
                it.menu?.apply {
                    when (this) {
                        PlayerOperateMenu.VoiceChanger -> {
                            val view =
                                viewBinding.functionGroup.children.firstOrNull { v -> v.tag == this }
                            view?.apply {
                                // The voice type level becomes the drawable level. Nothing changes
                                // while controller or voiceType is null.
                                controller?.voiceType?.level?.let {
                                    (this as? ImageView)?.setImageLevel(
                                        it
                                    )
                                }
                            }
                        }

                        PlayerOperateMenu.Capture -> {
                            (it.list as? List<SnapshotManager.CaptureResult>)?.apply {
                                // The cast checks only that list is a List, not its element type.
                                // Any non-zero code or missing path counts as a failure. An empty
                                // list passes here and shows an empty popup.
                                if (any { r ->
                                        r.code != 0 || r.path == null
                                    }) {
                                    SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
                                } else {
                                    if (filter { r -> r.code == 0 }.size == this.size) {
                                        // In landscape a toast replaces the capture popup. In
                                        // portrait the popup opens the cloud album when used.
                                        if (isLand()) SystemUtils.showShortToast(mContext, R.string.tip_snap_pic)
                                        else LivePopCapturePresenter(context, getMCameraInfo(), true){startActivity(
                                            Intent(context, CloudAlbumActivity::class.java)
                                                .putExtra(".ALBUM_TYPE", 902)
                                                .putExtra(
                                                    ".IS_AP_MODE",
                                                    getMCameraInfo()?.isApMode
                                                )
                                        )}.showAsTopCapture(viewBinding.layoutPlayerArea.spaceRightTop,
                                            map { r -> r.path },
                                            LivePopCapturePresenter.PopLocation.Non
                                        )
                                    } else {
                                        // code 2 means the capture ran out of memory
                                        if (any { r -> r.code == 2 })
                                            SystemUtils.showShortToast(mContext, R.string.live_capture_low_memory)
                                        else
                                            SystemUtils.showShortToast(mContext, R.string.common_setting_failed)
                                    }
                                }
                            }
                        }

                        PlayerOperateMenu.Record -> {
                            // A null isSelected leaves recording state and the timer untouched.
                            // The list below is handled on its own.
                            it.isSelected?.let { record ->
                                viewModel?.setRecording(record)
                                viewBinding.txtRecordTime.visibility =
                                    if (record) View.VISIBLE else View.GONE
                                if (record) {
                                    // Restart the timer from now and prefix the minutes to its format
                                    viewBinding.txtRecordTime.base = SystemClock.elapsedRealtime()
                                    // This reads the clock right after base was set, so the gap is
                                    // a few milliseconds. For example, 3 ms / 1000 / 60 = 0, which
                                    // gives the format "00:%s".
                                    val time = SystemClock.elapsedRealtime()
                                    time.let { t ->
                                        val currTime =
                                            (t - viewBinding.txtRecordTime.base).div(1000).div(60)
                                        viewBinding.txtRecordTime.format = "0$currTime:%s"
                                    }
                                    viewBinding.txtRecordTime.start()
                                } else {
                                    viewBinding.txtRecordTime.stop()
                                }
                            }
                            (it.list as? List<String>)?.apply {
                                // The popup and toast appear whenever a list arrives, even if it
                                // is empty. The cast does not check element types.
                                LivePopCapturePresenter(context, getMCameraInfo(), true){startActivity(
                                        Intent(context, CloudAlbumActivity::class.java)
                                            .putExtra(".ALBUM_TYPE", 902)
                                            .putExtra(
                                                ".IS_AP_MODE",
                                                getMCameraInfo()?.isApMode
                                            )
                                    )}.showAsTopRecord(
                                    viewBinding.layoutPlayerArea.spaceRightTop,
                                    this,
                                    LivePopCapturePresenter.PopLocation.Non
                                )
                                SystemUtils.showShortToast(mContext, R.string.tip_snap_video)
                            }
                        }

                        PlayerOperateMenu.HD -> {
                            val hdViewGroup =
                                viewBinding.functionGroup.children.firstOrNull { v -> v.tag == this }
                            hdViewGroup?.apply {
                                // The label text becomes null when viewModel or camera info is
                                // missing.
                                findViewById<TextView>(R.id.txt_name).text =
                                    viewModel?.let { model ->
                                        getMCameraInfo()?.let { info ->
                                            model.getVideoQualityTip(info.getCurrentVideoQuality())
                                        }
                                    }
                            }
                        }


                        PlayerOperateMenu.AudioTalkDuplex -> {
                            val view =
                                viewBinding.functionGroup.children.firstOrNull { v ->
                                    v.tag == PlayerOperateMenu.AudioTalkDuplex
                                }
                            view?.apply {
                                it.isSelected?.let { audio ->
                                    if (audio && this.isSelected) {
                                        this@MultiChannelLiveFragment.startAudioTalkAnimation(
                                            this as ImageView
                                        )
                                    } else {
                                        SystemUtils.showShortToast(
                                            mContext,
                                            R.string.notification_end_of_the_call
                                        )
                                        (mAudioTalkAnimation as? AnimationDrawable)?.stop()
                                        // The reference is dropped so a stopped animation is not
                                        // reused.
                                        mAudioTalkAnimation = null
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            screenMode.collect(lifecycleScope) { mode ->
                activity?.apply {
                    if (mode == ScreenMode.Landscape) {
                        y_2.f(this)
                    } else {
                        y_2.g(this)
                        // The playback timeline is re-added only when returning to portrait while
                        // playback is showing.
                        if (showPlayBackStatus) {
                            getPlayBackFrag()?.addTimeline()
                        }
                    }
                }
            }
            showVideoDetailsInfoEvent.collect(lifecycleScope) {
                onToggleVideoDetailsInfo()
            }
        }
    }

}
