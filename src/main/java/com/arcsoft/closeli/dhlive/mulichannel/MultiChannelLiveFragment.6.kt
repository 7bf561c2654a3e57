package com.arcsoft.closeli.dhlive.mulichannel

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.cloud.CloudManager
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.closeli.cloudalbum.ui.CloudAlbumActivity
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiChannelUIFlowHelper
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.ex.showNightSheet
import com.arcsoft.closeli.utils.ex.switchSiren
import com.arcsoft.closeli.widget.NewTimeline
import com.privarex.devicecomponents.DeviceListener
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    lateinit var viewBinding: FragGunballLiveBinding
    private var controller: MultiChannelPlayerController? = null
    private var mTimeline: NewTimeline? = null
    private var playBackFrag: MultiChannelPlayBackFrag? = null
    private val mBottomTabMenuList: ArrayList<BottomTabMenu> = ArrayList()
    private val originSort: ArrayList<BottomTabMenu> = ArrayList()

    /**
     * Guards the AddMeal tab against starting a second meal while one is still running.
     */
    private var isAddMealInProgress: Boolean = false

    private fun onTabClick(item: BottomTabMenu, ptzController: PtzController) {
        val height =
            MultiChannelUIFlowHelper.customBottomFragmentHeight(mCameraInfo, item)
        // A null height keeps whatever height the bottom frame already has, which may be the
        // height set by a previously chosen tab.
        if (height != null) {
            val params =
                viewBinding.bottomFrame.layoutParams as ConstraintLayout.LayoutParams
            // toInt truncates any fractional part of the height.
            params.height = height.toInt()
            viewBinding.bottomFrame.layoutParams = params
        }
        when (item) {

            BottomTabMenu.Ptz -> {
                showOrHideBottomFunctionFrag(true)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, MultiChannelPtzFrag(
                            mCameraInfo, controller?.getPTZPlayerController(null),
                            controller?.playerControllers, ptzController,
                        )
                    )
                    ?.commit()
            }

            BottomTabMenu.PtzList -> {
                showOrHideBottomFunctionFrag(true)
                // Differs from Ptz only in passing ptzController to getPTZPlayerController and in
                // showing the preset list alone.
                val frag = MultiChannelPtzFrag(
                    mCameraInfo, controller?.getPTZPlayerController(ptzController),
                    controller?.playerControllers, ptzController,
                )
                // Set before commit so the flag is already in place when the fragment is attached.
                frag.onlyPtzList = true
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, frag
                    )
                    ?.commit()
            }

            BottomTabMenu.SdcardPlayback -> {
                // The playback status flag is set before the playback fragment is attached.
                viewModel?.showPlayBackStatus = true
                showOrHideBottomFunctionFrag(true)
                // Falls back to one channel when there is no controller or player binder; cloud
                // playback below always passes one.
                val maxCount = controller?.playerBinder?.playersCount ?: 1
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    // The field keeps only the most recent playback fragment; each playback tab
                    // replaces it.
                    playBackFrag =
                        MultiChannelPlayBackFrag(
                            mCameraInfo, mTimeline,
                            true, maxCount
                        )
                    this.replace(
                        R.id.bottom_frame, playBackFrag!!
                    )
                        ?.commit()
                }
            }

            BottomTabMenu.CloudPlayback -> {
                viewModel?.showPlayBackStatus = true
                showOrHideBottomFunctionFrag(true)
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    playBackFrag =
                        MultiChannelPlayBackFrag(
                            mCameraInfo, mTimeline,
                            false, 1
                        )
                    this.replace(
                        R.id.bottom_frame, playBackFrag!!
                    )
                        ?.commit()
                }
            }

            BottomTabMenu.MessageNotify -> {
                // The click is logged before the settings screen opens, so it is recorded even if
                // startActivity throws.
                CLGPManager.getInstance().send(
                    "eventLog", CLGPBaseProperty(0),
                    "MessagePush", "MessagePushClick", "Event"
                )

                startActivity(
                    JumpUitl.createSettingNotifyIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.CloudAlbum -> {
                startActivity(
                    Intent().let {
                        it.putExtra(".src", mCameraInfo?.srcId)
                        it.putExtra(".ALBUM_TYPE", 901)
                        // The return inside let leaves onTabClick itself, so when the fragment has
                        // no context no intent is built and no activity starts.
                        it.setClass(context ?: return,CloudAlbumActivity::class.java)
                        it
                    }
                )
            }
            BottomTabMenu.Message -> {
                showOrHideBottomFunctionFrag(true)
                // Only the Message tab adjusts the frame's top margin, and it does so before the
                // fragment is replaced.
                MultiChannelUIFlowHelper.updateBottomFrameTopMargin(viewBinding)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, MultiChannelLiveMessageFrag(mCameraInfo)
                    )
                    ?.commit()
            }
            BottomTabMenu.AccompanyElves -> {
                try {
                    val intent = JumpUitl.createAccompanyElvesIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        0,
                    )
                    // A null intent starts nothing; any failure while building or starting it is
                    // logged instead of propagating.
                    intent?.let { startActivity(it) }
                } catch (e: Throwable) {
                    Logger2.logError(
                        "MultiChannelLiveFragment",
                        "MultiChannelLiveFragment#onTabClick",
                        e
                    )
                }
            }
            BottomTabMenu.Music -> {}

            BottomTabMenu.Share -> {
                startActivity(
                    JumpUitl.createShareIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.LinkageSettings -> {
                startActivity(
                    JumpUitl.createSettingLinkageIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.Siren -> {
                // Camera info is captured before launching so the coroutine works on one fixed
                // instance.
                val info = mCameraInfo ?: return
                lifecycleScope.launch(Dispatchers.IO) {
                    // switchSiren runs on the IO dispatcher; onSirenSwitched is posted back to
                    // Main only when the switch reports success. lifecycleScope cancels this work
                    // when the fragment's lifecycle ends.
                    activity
                        ?: return@launch
                    if (info.switchSiren(activity!!)) {
                        withContext(Dispatchers.Main) { onSirenSwitched(info)}
                    }
                }
            }
            BottomTabMenu.Switch ->
                mCameraInfo?.let {
                    this@MultiChannelLiveFragment.lifecycleScope.launch(Dispatchers.IO) {
                        runSwitch(it)
                    }
                }

            BottomTabMenu.AutoTracking -> {
                this@MultiChannelLiveFragment.mCameraInfo?.let {
                    // No dispatcher is given, so this runs on lifecycleScope's main dispatcher,
                    // unlike Switch and Siren, which run on IO.
                    this@MultiChannelLiveFragment.lifecycleScope.launch {
                        runAutoTracking(it)
                    }
                }
            }

            BottomTabMenu.PeopleDetection -> switchPeopleDetection()

            BottomTabMenu.MotionDetection -> switchMotionDetection()

            BottomTabMenu.Clock -> {
                startActivity(
                    JumpUitl.createSettingClockIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.ScreenSaver -> {
                startActivity(
                    JumpUitl.createSettingScreenSaverIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }

            BottomTabMenu.BackgroundPicture -> {
                startActivity(
                    JumpUitl.createSettingWallPaperIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }
            BottomTabMenu.ScreenOff -> {
                startActivity(
                    JumpUitl.createSettingScreenOffIntent(
                        context,
                        mCameraInfo?.srcId,
                        mCameraInfo?.channelNo ?: Int.MIN_VALUE,
                        CloudManager.getInstance().token,
                    )
                )
            }

            BottomTabMenu.FullColorNight -> {
                // Without an attached activity the night sheet cannot be shown.
                val act = activity ?: return
                mCameraInfo?.let { it.showNightSheet(act) }
            }

            // Sheet rows follow the key iteration order of nightVisionHashMap, and the clicked
            // position indexes back into this same nightItems list, so the list must not be
            // reordered between showing the sheet and handling the click.
            BottomTabMenu.Night -> {

                val nightItems = ArrayList<String>()
                mCameraInfo?.let { info ->
                    nightItems.addAll(nightVisionHashMap.keys)

                    // Stays 0, the first row, when no key's value equals the current capability
                    // value; if several keys share that value, the last match wins.
                    var selectedIndex = 0
                    nightItems.forEachIndexed { index, key ->
                        val value = nightVisionHashMap[key]
                        if (value != null && value == (CameraCapabilityUtils.getNightVisionSupportValue(info)?.value as String?)) {
                            selectedIndex = index
                        }
                    }

                    val sheet = MoreActionSheet.show(
                        activity, nightItems, selectedIndex
                    )
                    sheet.setOnActionClickListener { position ->

                        onNightVisionClick(this@MultiChannelLiveFragment, nightItems, position)
                    }
                }
            }

            BottomTabMenu.Light -> {
                // A light sheet with fewer than two choices is not shown.
                if (lightHashMap.size < 2) return
                mCameraInfo?.let { info ->
                    val nightItems = ArrayList<String>()
                    val rawValue = CameraCapabilityUtils.getLightSupportValue(info)?.value as String?
                    val selectedIndex = getLightLevelSafely(rawValue)
                    for (entry in lightHashMap.entries) {
                        nightItems.add(entry.key)
                    }
                    val sheet = MoreActionSheet.show(
                        activity, nightItems, selectedIndex
                    )
                    sheet.setOnActionClickListener { position ->
                        onLightClick(this@MultiChannelLiveFragment, nightItems, position)
                    }
                }
            }

            BottomTabMenu.FeedingRecord -> {
                showOrHideBottomFunctionFrag(true)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.bottom_frame, MultiChannelFeedingScheduleFrag(mCameraInfo)
                    )
                    ?.commit()
            }

            BottomTabMenu.FeedingSchedule -> {
                try {

                    mCameraInfo?.let {
                        // Nothing opens when the camera has no srcId.
                        it.srcId?.let { it1 ->
                            startActivity(JumpUitl.createPetFeederFeedPlanIntent(this.context ,
                                it1, null, null))
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.logError(
                        "MultiChannelLiveFragment",
                        "MultiChannelLiveFragment#onTabClick FeedingSchedule",
                        e
                    )
                }
            }

            BottomTabMenu.AddMeal -> {
                try {

                    Logger2.log("MultiChannelLiveFragment", "user_click AddMeal按钮点击")

                    // While this flag is set, a repeat tap only shows the busy message and never
                    // reaches handleAddMeal.
                    if (isAddMealInProgress) {
                        Logger2.v("MultiChannelLiveFragment", "user_click AddMeal正在进行中，显示忙碌提示")
                        val message = getString(R.string.feeder_error_food_occupied)
                        showSuccessToast(message)
                        return
                    }

                    Logger2.log("MultiChannelLiveFragment", "user_click AddMeal开始执行加餐")

                    handleAddMeal()
                } catch (e: Throwable) {
                    Logger2.d("MultiChannelLiveFragment", "user_click AddMeal按钮点击异常", e)
                }
            }

            BottomTabMenu.Sort -> {
                // The dialog receives both the current tab list and originSort; onSortApplied runs
                // only through the dialog's callback.
                val act = activity
                    ?: return // 在onClick中检查，如果为null则不弹出对话框
                val dialog = TabSortDialog(
                    act, mBottomTabMenuList, originSort, sortKey
                ) {
                    onSortApplied(this@MultiChannelLiveFragment)
                }
                dialog.show(act.supportFragmentManager, "TabSortDialog")
            }
        }

    }
}
