/*
 * Runs the playback screen of a live camera view. It switches between an entrance panel, cloud
 * playback and SD-card playback, hosts the shared timeline view, and offers clipping, deleting,
 * saving, date jumps, event filtering and a map. The active mode lives in the function
 * controller's playBackMode flow: setPlayBackMode emits into it, and the collector set up in
 * initPlayBackModeEntrance re-lays out the screen. That collector then calls changePlayBackType,
 * which updates the view model, selects the record under the timeline centre and refreshes the
 * status tips and bottom buttons. Every callback that touches viewBinding checks isInitialize
 * first, because the binding exists only after onCreateView. Clip mode is owned by onClipMode,
 * which toggles the controller, the timeline's manager mode and the LivePopClipPresenter popup
 * together.
 */
package com.arcsoft.closeli.dhlive.functionfrag

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.ViewConfigurationCompat
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevice.utils.StaticGuideUtil
import com.arcsoft.closeli.cloud.TimeLineMakeClipTask
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.cloudalbum.ui.CloudAlbumActivity
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.data.SimpleEventInfo
import com.arcsoft.closeli.databinding.FragLivePlaybackBinding
import com.arcsoft.closeli.debug.TimelineDataChecker
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.closeli.dhlive.download.SdCardDownerActivity
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionDelegate
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionFrag
import com.arcsoft.privarex.dhlive.presenter.LiveLocationPresenter
import com.arcsoft.privarex.dhlive.functionfrag.LivePlayBackFragSrcIdFilterFlow
import com.arcsoft.privarex.dhlive.functionfrag.showFormatSdCardDialogTask
import com.arcsoft.privarex.dhlive.functionfrag.updatePlayBackModeEntrance
import com.arcsoft.closeli.dhlive.presenter.LivePopClipPresenter
import com.arcsoft.closeli.dhlive.widget.EventTypePopupWindow
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.eventType2IconResId
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPDeviceProperty
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.currentCloudPkg
import com.arcsoft.closeli.servicepackage.dvrDays
import com.arcsoft.closeli.servicepackage.getLeastDay
import com.arcsoft.closeli.servicepackage.getTotalDay
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.isCloudFree
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.DateTimerPopupHelper
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.ex.bringToFirst
import com.arcsoft.privarex.utils.ex.clCallBack
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitIn
import com.arcsoft.closeli.utils.ex.getFullLinkPkgType
import com.arcsoft.closeli.utils.ex.getPkgTypeDesc
import com.arcsoft.closeli.utils.ex.getTimelineScaleDay
import com.arcsoft.closeli.utils.ex.hasSDCardGuidePurchase
import com.arcsoft.closeli.utils.ex.isChineseCharacters
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.supportCloudPlayBack
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.arcsoft.privarex.widget.NewTimeline
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.privarex.devicecomponents.CameraInfo
import com.cmmf.Raw2Mp4.CMMFRaw2Mp4
import com.v2.cldevicedata.protocol.IDeviceData
import com.v2.clhttpclient.api.model.BaseResponse
import com.v2.clsdk.player.ChannelName
import com.v2.clsdk.common.LogUtil
import com.v3.clsdk.model.SdcardStatusInfo
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.createProfile
import app.devicemodel.isDrivingRecorder
import java.util.Date
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 回看功能
 */
class LivePlayBackFrag : LiveFunctionFrag {
    /**
     * Log tag shared by every LogUtil call in this class.
     */
    private val TAG = "LivePlayBackFrag"

    @SuppressLint("NonConstantResourceId")
    private lateinit var viewBinding: FragLivePlaybackBinding

    // 视图创建后置为 true，之前的回调直接忽略
    private var isInitialize = false

    /**
     * Created on the first showMapView call and reused afterwards; while it is null, the location
     * updates from the timeline and player callbacks do nothing.
     */
    private var locationPresenter: LiveLocationPresenter? = null
    /**
     * Cached by getFadeOutAnim, so the listener is attached once and the same instance is
     * restarted at every scroll end.
     */
    var mFadeoutAnimation: Animation? = null
    /**
     * Replaced on every showDateSelectedDlg call after the previous popup is hidden, so at most
     * one date popup is held at a time.
     */
    private var mDateTimerPopupHelper: DateTimerPopupHelper? = null
    /**
     * Built lazily on the first onClipMode call and kept for the fragment's life; its user actions
     * come back through onClipCallback.
     */
    private var mClipPresenter: LivePopClipPresenter? = null
    /**
     * Device-data handle created when the fragment is constructed; it is used for deleting
     * timeline sections and for cloud clip tasks.
     */
    private var mDeviceData: IDeviceData = Privarex.getInstance().createDeviceData()

    /**
     * Receives the clip popup's actions. Most handlers return early before the view exists,
     * because they reach viewBinding or the timeline, directly or through onClipMode.
     */
    private val onClipCallback = object : LivePopClipPresenter.OnClipCallback {
        override fun onSaveToAlbumClick(startTime: Long, endTime: Long, des: String) {
            // Not guarded by isInitialize; makeSaveTaskExecute does its own range check and
            // silently drops empty, reversed or over-long ranges.
            makeSaveTaskExecute(startTime, endTime, des)
        }

        override fun onClipClick(isClip: Boolean) {
            if (!isInitialize) return
            onClipMode(isClip)
        }

        override fun setSelectedEndTime(endTime: Long) {
            if (!isInitialize) return
            getMPlayerFunctionController()?.getTimeline()?.setSelectedEndTime(endTime)
        }

        override fun onSaveSdCardRaw(
            startTime: Long,
            endTime: Long,
            title: String?
        ) {
            // 10 * 60 * 1000 ms is ten minutes. For example, 09:00:00 to 09:10:01 is 601,000 ms
            // and is refused with a toast, while exactly 600,000 ms is accepted.
            if (endTime - startTime > 10 * 60 * 1000) {
                ToastUtils.showShort(R.string.video_to_long)
            } else {
                // Clip mode is closed first, so the popup, the overlay and the timeline's manager
                // mode are reset before the download screen opens.
                onClipMode(false)
                SdCardDownerActivity.start(getActivity(), getMCameraInfo()?.srcId, startTime, endTime, title, 1)
            }
        }

        override fun updateSelectedTimeByChoose(time: Long) {
            if (!isInitialize) return
            getMPlayerFunctionController()?.getTimeline()?.updateSelectedTimeByChoose(time)
        }

        override fun onDeleteTimeline(startTime: Long, endTime: Long) {
            if (!isInitialize) return
            makeDeleteTaskExecute(startTime, endTime)
        }

        // Lets the popup follow the current source without keeping its own copy; it reads the same
        // flag as the rest of this class.
        override fun onIsPlayWithSDCard(): Boolean {
            return isPlayWithSDCard()
        }
    }

    /**
     * Built on first use from the debug button, so it captures the camera info present at that
     * moment and runs its work in the fragment's lifecycle scope.
     */
    private val timelineDateChecker by lazy {
        TimelineDataChecker(getMCameraInfo(), lifecycleScope)
    }

    constructor(delegate: LiveFunctionDelegate) : super(delegate)

    /**
     * No-argument constructor, which Android uses when it recreates a fragment; this code passes
     * no delegate on this path.
     */
    constructor()

    /**
     * Sets the visibility of the cloud-album, local-review, clip and back-to-live buttons from the
     * current source and camera flags. It is called from initView, changePlayBackType and
     * playBackModeChanged, and it recomputes everything on each call.
     */
    private fun refreshBottomButtons() {
        val cameraInfo = getMCameraInfo() ?: return

        // 如果已经切换到SDCard播放，则不在回看功能可以点哪些按钮
        // playBackModeChanged() 方法里面有区分调用
        val sdcard = isPlayWithSDCard()
        // In SD-card mode the local album and clip are always offered and the cloud album never
        // is, whatever the app-store, share or AP flags say.
        if (sdcard) {
            viewBinding.btnCloudAlbum?.visibility = View.GONE
            viewBinding.btnLocalReview?.visibility = View.VISIBLE
            viewBinding.btnClip?.visibility = View.VISIBLE
        } else {
            // G4 IoT cameras hide the cloud album unless isJuhuiyanSIMCardCompanyInfo holds; this
            // extra check applies only to the album, not to clip.
            val cameraSpecialIot =
                cameraInfo.isG4IOTCamera && !cameraInfo.isJuhuiyanSIMCardCompanyInfo()
            viewBinding.btnCloudAlbum?.visibility =
                if (AppSetting.isForAppStore || cameraInfo.isPrivateShare || cameraInfo.isApMode || cameraSpecialIot) View.GONE else View.VISIBLE
            viewBinding.btnLocalReview?.visibility = View.GONE
            viewBinding.btnClip?.visibility =
                if (AppSetting.isForAppStore || cameraInfo.isPrivateShare || cameraInfo.isApMode) View.GONE else View.VISIBLE
        }

        // Any mode other than NONE means the screen was entered straight into playback.
        val autoPlayBackMode = getViewModel().getAutoPlayBackMode(getMCameraInfo())
        val autoPlayBackWithoutShareVideo = autoPlayBackMode != PlayBackMode.NONE


        viewBinding.btnToLive?.apply {
            // Back-to-live is hidden only when all of these hold: a privately shared camera,
            // automatic playback, and none of the message, operate or PTZ tabs visible. If any one
            // of them fails, the button is shown.
            visibility = if (cameraInfo.isPrivateShare
                && autoPlayBackWithoutShareVideo
                && !getViewModel().messageTabVisible
                && !getViewModel().operateTabVisible
                && !getViewModel().ptzTabVisible
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated before the flag is set, and the flag is set before initView.
        // This order matters because initView starts flow collectors whose callbacks check
        // isInitialize and then use viewBinding.
        viewBinding = FragLivePlaybackBinding.inflate(inflater, container, false)
        isInitialize = true
        initView()
        return viewBinding.root
    }

    private fun initView() {
        // When camera info is null, nothing is wired except the optional debug checker, so every
        // button is left without a handler.
        getMCameraInfo()?.let { cameraInfo ->
            initPurchaseCloudGuideView()
            // Starts collecting the playback-mode flow. Its first value may run changePlayBackType
            // at once, so the views it touches must already be inflated.
            initPlayBackModeEntrance(cameraInfo)
            showNearEndPurchaseView(cameraInfo)
            // Re-runs the near-expiry banner check whenever the service packages refresh for this
            // camera's srcId; refresh events for other devices are filtered out.
            LivePlayBackFragSrcIdFilterFlow(ServicePackageManager.deviceServicePackageRefreshEvent, cameraInfo)
                .collect(lifecycleScope) {
                    showNearEndPurchaseView(cameraInfo)
                }
            // Attaches the shared timeline view to flTimeline, in portrait only.
            addTimeLine()
            viewBinding.btnDate.setOnClickListener {
                showDateSelectedDlg()
            }
            viewBinding.eventsFilter.onClick { showEventTypeFilterDialog() }
            viewBinding.btnTimelinePurchase.setOnClickListener {
                // 非私有分享，或私有分享但查看权限不为 1
                val needShow = getMCameraInfo()?.isPrivateShare == false
                        || (getMCameraInfo()?.isPrivateShare == true && getMCameraInfo()?.privView != 1)
                // needShow is true for non-shared devices, or for shares whose privView is not 1.
                // With null camera info both parts are false, so the click leads to the purchase
                // path.
                val playBackMode =
                    getMPlayerFunctionController()?.playBackMode?.value
                // Status 4 in SD mode opens the format dialog. The same value selects the format
                // text in updateTimelineUnusableTip, so the two checks must change together.
                if (playBackMode == PlayBackMode.SDCARD && getSdCardStatus() == 4) {
                    showFormatSDCardDialog()
                } else if (hasService() && needShow){
                    LogUtil.d(TAG, "LivePlayBackFrag#initView- hasService, show cloud play back")
                    setPlayBackMode(PlayBackMode.CLOUD)
                } else {
                    LogUtil.d(TAG, "LivePlayBackFrag#initView- no Service, go to purchase")
                    getMPlayerFunctionController()?.goToPurchaseActivity()
                }
            }
            refreshBottomButtons()
            // The cloud album is delegated to the controller as a menu item, while local review
            // opens the album screen directly with the extras given here.
            viewBinding.btnCloudAlbum.setOnClickListener {
                getMPlayerFunctionController()?.onClickItem(LiveFunctionType.MENU_CLOUD_ALBUM)
            }
            viewBinding.btnLocalReview.setOnClickListener {
                val intent = Intent(mContext, CloudAlbumActivity::class.java)
                    .putExtra(".ALBUM_TYPE", 902)
                    .putExtra(".IS_AP_MODE", getMCameraInfo()?.isApMode)
                startActivity(intent)
            }
            // The mode is reset to NONE before the controller is asked to go live, so the
            // collector restores the entrance panel.
            viewBinding.btnToLive.setOnClickListener {
                setPlayBackMode(PlayBackMode.NONE)
                getMPlayerFunctionController()?.onGotoLivePressed()
            }
            viewBinding.btnClip.setOnClickListener { onClipMode(true) }
            // Sets the initial visibility of the cloud/SD switch and routes its checks into
            // setPlayBackMode.
            initTimelineChangeSwitch()
            if ("CLOUD".equals("Cloud", true)) {
                viewBinding.includeCloudPlayBack.root.bringToFirst()
            }
            // The clip button's initial state mirrors the controller's current MENU_CLIP
            // enablement; later changes arrive through onItemEnabled.
            enabledClipBtn(getMPlayerFunctionController()?.getItemEnabled(LiveFunctionType.MENU_CLIP) == true)
        }
        // The timeline data checker button appears only when AppSetting.controlOpen is true.
        if (AppSetting.controlOpen) {
            initTimelineChecker()
        }
    }

    private fun initTimelineChecker() {
        viewBinding.btCheckTimelineData?.visibility = View.VISIBLE
        // Each check reads the view model's current timeline worker and whether SD-card playback
        // is active at the moment of the click.
        viewBinding.btCheckTimelineData?.onClick(1000) {
            timelineDateChecker.checkTimelineDataAndShow(
                mActivity, getViewModel().timelineWorker, isPlayWithSDCard()
            )
        }
    }

    private fun initTimelineChangeSwitch() {
        refreshTimelineChangeSwitchVisible()
        // Only the two known ids map to modes; any other checked id is ignored. When the mode
        // collector checks a button, that check also lands here and emits the same mode again.
        viewBinding.btnTimelineChange.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.btnTimelineCloud -> setPlayBackMode(PlayBackMode.CLOUD)
                R.id.btnTimelineSDCard -> setPlayBackMode(PlayBackMode.SDCARD)
            }
        }
    }

    /**
     * Applies a cloud/SD source switch in a fixed order. Buttons are refreshed first, then the
     * view-model flag is set, then the controller is told, and only then is a record chosen. This
     * order ensures that lookups and isPlayWithSDCard already see the new source.
     */
    private fun changePlayBackType(isCardPlayBack: Boolean) {
        getMCameraInfo()?.let { cameraInfo ->
            LogUtil.d(TAG, "LivePlayBackFrag#changePlayBackType isCardPlayBack=$isCardPlayBack")
            refreshBottomButtons()
            getViewModel().setPlayBackSDCardMode(isCardPlayBack)
            getMPlayerFunctionController()?.playBackModeChanged()
            getMPlayerFunctionController()?.getTimeline()?.let { timeline ->
                timeline.stopScrolling()
                // Scrolling is stopped first so centerTime is stable. If the player is live, or
                // the timeline still reports scrolling, the view jumps to the end instead of
                // selecting a record.
                if (getMPlayerFunctionController()?.isLive == false && !timeline.isScrolling) {
                    val centerTime = timeline.centerTime
                    // Event parts take priority over plain sections at the same time. If neither
                    // covers centerTime, the record stays null and onRecordSelected receives null.
                    var record: ArchiveRecord? =
                        TimelineDataManager.findRecEventPartByTime(centerTime, cameraInfo.channelNo, isCardPlayBack)
                            ?: TimelineDataManager.findRecSectionByTime(centerTime, cameraInfo.channelNo, isCardPlayBack)
                    // 需引导购买时不播放SD卡录像
                    if (isCardPlayBack && !cameraInfo.isPrivateShare && cameraInfo.hasSDCardGuidePurchase()) {
                        record = null
                    }
                    LogUtil.d(TAG, "LivePlayBackFrag#changePlayBackType- record=$record, timestamp=$centerTime")
                    getMPlayerFunctionController()?.onRecordSelected(timeline, record, centerTime, true)
                } else {
                    getMPlayerFunctionController()?.onScrollToEnd(true)
                }
            }
            // Both tips depend on isPlayWithSDCard, so they are refreshed only after the source
            // flag has changed.
            updateTimelineUnusableTip()
            updateSdCardIOSlowTip()
        }
    }

    /**
     * Deletes a timeline range on the device through the device-data API and then mirrors the
     * deletion locally. A progress circle covers the request, and the result is handled on the UI
     * thread.
     */
    private fun makeDeleteTaskExecute(startTime: Long, endTime: Long) {
        getMCameraInfo()?.let { mFavorate ->
            SystemUtils.showProgressCircle(getActivity())
            // The channel is taken from getChannelId(false), and the range is the start and end
            // chosen in the clip popup.
            mDeviceData.deleteTimelineSection(
                mFavorate.srcId,
                mFavorate.getChannelId(false),
                false,
                startTime,
                endTime,
                clCallBack<BaseResponse> { result ->
                    getActivity()?.runOnUiThread {
                        SystemUtils.hideProgressCircle()
                        // Only result code 0 counts as success. A null result or any other code
                        // shows the failure toast and leaves local timeline data untouched.
                        if (result != null && result.code == 0) {
                            TimelineDataManager.deleteTimelineData(
                                startTime,
                                endTime,
                                mFavorate.channelNo
                            )
                            // Local data is removed before the controller is notified, so the
                            // redraw no longer contains the deleted range.
                            getMPlayerFunctionController()?.timelineEventDataChanged(-1)
                            SystemUtils.showShortToast(getActivity(), getString(R.string.live_timeline_deleted))
                        } else {
                            SystemUtils.showShortToast(
                                getActivity(),
                                getString(R.string.live_video_delete_failed_et)
                            )
                        }
                        // Whatever the outcome, clip mode closes and the timeline moves to the
                        // nearest section to the right of the deleted one.
                        onClipMode(false)
                        getMPlayerFunctionController()?.scrollToDeleteTimelineRightNearestSection()
                    }
                })
        }
    }


    /**
     * Turns a selected range into a saved clip. The range must be positive and at most ten
     * minutes: for example, 100,000 to 100,000, or 0 to 700,000, returns without any feedback.
     */
    private fun makeSaveTaskExecute(startTime: Long, endTime: Long, fileTitle: String?) {
        if (startTime >= endTime || endTime - startTime > 10 * 60 * 1000) return
        getMCameraInfo()?.let {
            // AP-mode cameras save locally through saveClipByAp; all others start a cloud clip
            // task.
            if (it.isApMode) {
                saveClipByAp(startTime, endTime, fileTitle)
            } else {
                // If no timeline record covers the range, nothing happens and no progress circle
                // is shown.
                getMPlayerFunctionController()?.getTimelineRecord(startTime, endTime)?.let { record ->
                    val downloadParam = SimpleEventInfo(
                        it.srcId, startTime, endTime, fileTitle, record.isEvent, it.region
                    )
                    SystemUtils.showProgressCircle(
                        getActivity(),
                        getString(R.string.record_page_file_save)
                    )
                    // The formatted start time becomes the title when the popup supplied an empty
                    // or null one.
                    val fileName = DateTimeHelper.formatClipTitle(getActivity(), downloadParam.startTime)

                    if (TextUtils.isEmpty(downloadParam.title)) {
                        downloadParam.title = fileName // 设置默认值
                    }
                    // The completion callback ignores its arguments, so the same toast appears
                    // whatever the task reports; it also closes clip mode.
                    TimeLineMakeClipTask("2", mDeviceData, downloadParam, it) { _, _, _ ->
                        getActivity()?.runOnUiThread {
                            SystemUtils.hideProgressCircle()
                            ToastUtils.showShort(R.string.processed_check_it_later_in_the_cloud_album)
                            onClipMode(false)
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * Enters or leaves clip mode; it is used by the clip button, the clip callback, deletion,
     * saving and the switch to live. The controller is told first, then the popup and timeline are
     * set up.
     */
    fun onClipMode(isClip: Boolean) {
        getMPlayerFunctionController()?.clipMode = isClip
        if (!isClip) {
            // Re-enabled on exit, although enabledClipBtn still keeps the button disabled while
            // the player is live.
            enabledClipBtn(true)
        }
        // Built once with the camera info present at that time; later calls reuse the same
        // presenter.
        if (mClipPresenter == null) {
            mClipPresenter = LivePopClipPresenter(getActivity(), getMCameraInfo(),onClipCallback)
        }
        // Without a timeline the popup is neither shown nor dismissed, even though the controller
        // has already been told the new clip state.
        getMPlayerFunctionController()?.getTimeline()?.let {
            if (isClip) {
                // The bar height is capped at 50.
                val navBarHeight = Math.min(BarUtils.getNavBarHeight(), 50)
                // The offset from the bottom of the root is the root height minus the timeline's
                // bottom, the root's top padding and the capped bar height. For example, a root of
                // 1000, a timeline bottom of 700, padding of 20 and a bar of 50 give 230.
                mClipPresenter?.showAsBottom(
                    viewBinding.flTimeline,
                    viewBinding.root.height - viewBinding.flTimeline.bottom - viewBinding.root.paddingTop - navBarHeight
                )
                // Manager mode with the selection starting at the current centre time gives the
                // popup a range to adjust. Other functions are disabled, and the overlay covers
                // the area above the timeline.
                it.isManagerMode = true
                it.selectedStartTime = it.centerTime
                getMPlayerFunctionController()?.disableFunctions()
                viewBinding.viewTimelineTopMongolia.visibility = View.VISIBLE
            } else {
                if (it.isManagerMode) {
                    it.isManagerMode = false
                }
                // Leaving clip mode reverses the entry steps: the popup is dismissed, functions
                // are enabled again and the overlay is hidden.
                mClipPresenter?.dismiss()
                getMPlayerFunctionController()?.enabledFunctions()
                viewBinding.viewTimelineTopMongolia.visibility = View.GONE
            }
        }
    }

    /**
     * Sets up the SD and cloud entry cards and subscribes the layout to the playback-mode flow.
     * Null camera info counts as supporting both, since only an explicit false hides a card.
     */
    private fun initPlayBackModeEntrance(cameraInfo: CameraInfo) {
        //sd card
        if (getMCameraInfo()?.supportSDCardPlayBack() != false) {
            LogUtil.d(TAG, "LivePlayBackFrag#initPlayBackModeEntrance- support sdcard")
            viewBinding.includeCardPlayBack?.root?.visibility = View.VISIBLE
            viewBinding.includeCardPlayBack?.tvPlayBackTitle?.setText(R.string.sdcard_play_back)
            viewBinding.includeCardPlayBack?.tvPlayBackDesc?.visibility =
                if (AppSetting.hideCloud()) View.GONE else View.VISIBLE
            // SD status changes refresh the SD card's entrance card (icon, hint, tap), then the
            // unusable-card and slow-IO tips; this subscription exists only when SD playback is
            // supported.
            getViewModel().sdcardStatus.collect(lifecycleScope) { info ->
                info?.let { updatePlayBackModeEntrance(viewBinding, cameraInfo, it) }
            }
        } else {
            LogUtil.d(TAG, "LivePlayBackFrag#initPlayBackModeEntrance- no support sdcard")
            viewBinding.includeCardPlayBack?.root?.visibility = View.GONE
        }

        //cloud
        if (getMCameraInfo()?.supportCloudPlayBack() != false) {
            LogUtil.d(TAG, "LivePlayBackFrag#initPlayBackModeEntrance- support cloud")
            viewBinding.includeCloudPlayBack?.root?.visibility = View.VISIBLE
            viewBinding.includeCloudPlayBack.ivIconPlayBack.setImageResource(R.mipmap.icn_live_back_cloud_normal)
            viewBinding.includeCloudPlayBack.tvPlayBackTitle.setText(R.string.cloud_play_back)
            // The cloud card's description depends on whether the camera has an available cloud
            // service, read once during setup.
            viewBinding.includeCloudPlayBack.tvPlayBackDesc.setText(
                if (cameraInfo.hasAvailableCloudService()) {
                    R.string.cloud_play_back_hint
                } else {
                    R.string.cloud_play_back_no_service_hint
                }
            )
            // The card always requests CLOUD mode; a missing service is handled afterwards by the
            // timeline status tip.
            viewBinding.includeCloudPlayBack.root.onClick(500L, true) {
                setPlayBackMode(PlayBackMode.CLOUD)
            }
        } else {
            LogUtil.d(TAG, "LivePlayBackFrag#initPlayBackModeEntrance- no support cloud")
            viewBinding.includeCloudPlayBack?.root?.visibility = View.GONE
        }

        // playback entrance
        val initializer: (PlayBackMode) -> Unit = initializer@{ playBackMode ->
            LogUtil.d(TAG, "LivePlayBackFrag#initPlayBackModeEntrance- initializer- playbackMode=$playBackMode")
            // Runs for each mode value. Common views are reset first, then the per-mode layout is
            // applied: NONE shows the entrance panel, while SDCARD and CLOUD show the main
            // container, switch the source and check the matching switch button.
            viewBinding.layTimelineStatus?.visibility = View.GONE
            viewBinding.llTimeLineSpecialEventHint?.visibility =
                if (getMCameraInfo()?.isSupportPeopleDetection() == true) View.VISIBLE else View.GONE
            updateSdCardIOSlowTip()
            viewBinding.eventsFilter?.visibility = when (playBackMode) {
                PlayBackMode.CLOUD -> {
                    View.VISIBLE
                }
                PlayBackMode.SDCARD -> {
                    // The SD-card event filter needs settingProfile.general.dvc_sdmkevent.support
                    // greater than 0; a missing profile or a value of 0 hides it.
                    val supportEventsFilter =
                        cameraInfo.settingProfile?.general?.dvc_sdmkevent?.support?.let {
                            it > 0 } ?: false
                    if (supportEventsFilter) View.VISIBLE else View.GONE
                }
                PlayBackMode.NONE -> View.GONE
            }
            when (playBackMode) {
                PlayBackMode.NONE -> {
                    viewBinding.layCloudNearEnd?.visibility = View.GONE
                    // For a private share that enters playback automatically, the initializer
                    // returns here, so the entrance panel is never shown and the previous layout
                    // stays.
                    if (cameraInfo.isPrivateShare) {
                        val autoPlayBackMode =
                            getViewModel().getAutoPlayBackMode(cameraInfo)
                        if (autoPlayBackMode != PlayBackMode.NONE) {
                            return@initializer
                        }
                    }
                    // INVISIBLE keeps the main container's layout space while the entrance panel
                    // is shown on top.
                    viewBinding.clMainContainer?.visibility = View.INVISIBLE
                    viewBinding.llPlayBackEntranceContainer?.visibility = View.VISIBLE
                    viewBinding.bottomToolsShadow?.visibility = View.GONE
                    // Each branch re-evaluates the bottom tabs after swapping containers.
                    getMPlayerFunctionController()?.notifyBottomTabsVisibleChanged()

                    updateTimelineUnusableTip()
                }
                PlayBackMode.SDCARD -> {
                    viewBinding.layCloudNearEnd?.visibility = View.GONE
                    viewBinding.clMainContainer?.visibility = View.VISIBLE
                    viewBinding.llPlayBackEntranceContainer?.visibility = View.GONE
                    viewBinding.bottomToolsShadow?.visibility = View.VISIBLE
                    getMPlayerFunctionController()?.notifyBottomTabsVisibleChanged()
                    // changePlayBackType runs before the switch is checked. Checking the button
                    // can fire the switch listener, which emits SDCARD again.
                    changePlayBackType(true)
                    viewBinding.btnTimelineChange.check(R.id.btnTimelineSDCard)
                }
                PlayBackMode.CLOUD -> {
                    viewBinding.clMainContainer?.visibility = View.VISIBLE
                    viewBinding.llPlayBackEntranceContainer?.visibility = View.GONE
                    viewBinding.bottomToolsShadow?.visibility = View.VISIBLE
                    getMPlayerFunctionController()?.notifyBottomTabsVisibleChanged()
                    changePlayBackType(false)
                    viewBinding.btnTimelineChange.check(R.id.btnTimelineCloud)
                    // Only the cloud branch can show the near-expiry banner; the NONE and SDCARD
                    // branches hide it.
                    getMCameraInfo()?.let {
                        showNearEndPurchaseView(it)
                    }
                }
            }
        }
        // When the controller exposes the flow, every value drives the initializer and the method
        // returns here. initializer(NONE) runs only when there is no flow.
        getMPlayerFunctionController()?.playBackMode?.let {
            it.collect(lifecycleScope) { playBackMode ->
                LogUtil.d(TAG, "LivePlayBackFrag#initPlayBackModeEntrance- collect playbackMode=$playBackMode")
                initializer(playBackMode)
            }
            return
        }
        initializer(PlayBackMode.NONE)
    }

    /**
     * Sizes the cloud-guide texts by language (14 and 10 sp for Chinese, 12 and 9 sp otherwise)
     * and wires the close and tap actions.
     */
    private fun initPurchaseCloudGuideView() {
        val isChineseCharacters: Boolean = isChineseCharacters()

        viewBinding.cloudGuideTitle?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (isChineseCharacters) 14F else 12F
        )
        viewBinding.cloudGuideDesc?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (isChineseCharacters) 10F else 9F
        )
        // Closing calls hideCloudGuide and hides the view. isShowCloudGuide later decides, in
        // updateTimelineUnusableTip, whether the guide is shown again.
        viewBinding.guideClose?.onClick {
            hideCloudGuide()
            viewBinding.purchaseCloudGuide?.visibility = View.GONE
        }

        viewBinding.purchaseCloudGuide?.onClick {
            // Logs an event with the camera srcId (or an empty string when camera info is null)
            // before opening payment; the intent is built only when camera info exists.
            CLGPManager.getInstance().send("eventLog", CLGPDeviceProperty(getMCameraInfo()?.srcId ?: ""), "CardStorage", "CloudStorageGuide", "Event")
            getMCameraInfo()?.let {
                getContext()?.startActivity(Jump2PayUtil.createIntent(
                    getContext(), it.srcId, it.channelNo, 62
                )
                )
            }
        }
    }

    // 如果在APP第一次进入播放界面的时候是有云服务的话, 那么有SD卡也默认显示切换按钮
    private fun refreshTimelineChangeSwitchVisible() {
        LogUtil.d(
            TAG,
            "LivePlayBackFrag#refreshTimelineChangeSwitchVisible- hasService=${hasCloudServiceWhenFirstEnterLive()}"
        )
        // The switch always starts hidden, so each refresh recomputes it from scratch. A child
        // button hidden in a private-share branch is not made visible again by this method.
        viewBinding.btnTimelineChange.apply {
            visibility = View.GONE
            when {
                // 未自动进入回看模式
                getViewModel().getAutoPlayBackMode(getMCameraInfo()) == PlayBackMode.NONE -> {}
                // When playback was not entered automatically, the first branch keeps the switch
                // hidden. Private shares get the switch when at least one source is supported,
                // with the unsupported side's button hidden. If both support checks return false
                // or null, no inner branch matches and the switch stays hidden.
                getMCameraInfo()?.isPrivateShare == true -> {
                    when {
                        // 有享看视频 && 有云服务 && 有SD卡
                        getMCameraInfo()?.supportSDCardPlayBack() == true
                                && getMCameraInfo()?.supportCloudPlayBack() == true -> {
                            visibility = View.VISIBLE
                        }

                        // 有SD卡 && 未开通云存储服务
                        getMCameraInfo()?.supportSDCardPlayBack() == true
                                && getMCameraInfo()?.supportCloudPlayBack() == false -> {
                            visibility = View.VISIBLE
                            viewBinding.btnTimelineCloud.visibility = View.GONE
                        }

                        // 不支持SD卡回看 && 有云服务
                        getMCameraInfo()?.supportSDCardPlayBack() == false
                                && getMCameraInfo()?.supportCloudPlayBack() == true -> {
                            visibility = View.VISIBLE
                            viewBinding.btnTimelineSDCard.visibility = View.GONE
                        }
                    }
                }

                // 第一次进入直播时有云服务 && 支持SD卡
                hasCloudServiceWhenFirstEnterLive() -> {
                    // For non-shared devices the switch appears only when cloud service existed at
                    // first entry and the camera reports isSupportSdcard.
                    visibility = if (getMCameraInfo()?.isSupportSdcard == true) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun hasCloudServiceWhenFirstEnterLive(): Boolean {
        return getViewModel().hasCloudServiceWhenFirstEnterLive
    }

    /**
     * Only driving recorders get the location button; for other cameras this call does nothing.
     * Each call installs the map click handler again.
     */
    private fun setLocationButtonVisible(isVisible: Boolean) {
        if (getMCameraInfo()?.isDrivingRecorder == true) {
            viewBinding.btnLocation?.visibility = if (isVisible) View.VISIBLE else View.GONE
            viewBinding.btnLocation?.onClick {
                showMapView()
            }
        }
    }

    /**
     * Reads the status from the view model's SD status first, then from the NVR camera info, then
     * from the camera info, and returns 0 when all of them are null.
     */
    fun getSdCardStatus(): Int {
        return getViewModel().sdcardStatus.value?.status
            ?: (getMCameraInfoNVR() ?: getMCameraInfo())?.sdCardStatus
            ?: 0
    }

    /** The card's status as getSdCardStatus reads it, for the entrance card (PlayBackModeEntrance). */
    val sdCardStatus: Int
        @JvmName("sdCardStatusOfCard") get() = getSdCardStatus()

    /** The card can be played back from: the device reports it ready. */
    fun isSDCardUsable(info: SdcardStatusInfo?): Boolean = info.isSDCardUsable()

    /** The controller's playback mode; setting it requests the change through setPlayBackMode. */
    var playBackMode: PlayBackMode?
        get() = getMPlayerFunctionController()?.playBackMode?.value
        @JvmName("playBackModeRequest") set(mode) { mode?.let { setPlayBackMode(it) } }

    /**
     * Requests a mode change by emitting into the controller's flow within lifecycleScope. It
     * returns Unit when the flow exists and null when there is no controller or flow, so callers
     * can tell whether the request was sent.
     */
    fun setPlayBackMode(mode: PlayBackMode): Unit? {
        LogUtil.d(TAG, "LivePlayBackFrag#setPlayBackMode- $mode")
        return getMPlayerFunctionController()?.playBackMode?.let {
            it.emitIn(mode, lifecycleScope)
            Unit
        }
    }

    /**
     * Reports gesture navigation when there is no permanent menu key and the decor view's
     * systemUiVisibility has SYSTEM_UI_FLAG_HIDE_NAVIGATION set; it returns false when there is no
     * activity.
     */
    private fun isGestureNavigation(): Boolean {
        val activity = mActivity ?: return false
        val hasPermanentMenuKey = ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(mContext))
        // 导航栏处于隐藏状态
        val navigationHidden =
            (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
        return !hasPermanentMenuKey && navigationHidden
    }

    private fun updateBottomTools() {
        if (mContext == null) {
            return
        }
        // Posted to the root view, so the check and resize run after the current layout pass
        // instead of during this call.
        viewBinding.root.post {
            if (isGestureNavigation()) {
                val navBarHeight = Math.min(BarUtils.getNavBarHeight(), 50)
                LogUtil.d(TAG, "navBarHeight is $navBarHeight")
                // The height is 80 times the density, truncated to an integer, plus the capped bar
                // height. For example, a density of 2.75 gives 220, so with a bar of 50 the height
                // is 220 + 50 = 270, and the same 50 becomes the bottom padding.
                viewBinding.bottomTools.layoutParams.height =
                    (80 * SystemUtils.getDeviceDensity(mContext)).toInt() + navBarHeight
                viewBinding.bottomTools.setPadding(0, 0, 0, navBarHeight)
                viewBinding.bottomTools.requestLayout()
            }
        }
    }

    /**
     * Shows a renewal banner for a cloud package that is close to ending. Every return@showTip
     * falls through to the line that hides the banner; the method leaves before that line only
     * after all checks pass or through the two plain returns.
     */
    private fun showNearEndPurchaseView(cameraInfo: CameraInfo) {
        run showTip@{
            // The banner is skipped for private shares, while the entrance panel is visible or
            // missing, for non-IPC profiles, for G4 IoT cameras without
            // isJuhuiyanSIMCardCompanyInfo, and outside CLOUD mode.
            if (cameraInfo.isPrivateShare) return@showTip

            viewBinding.llPlayBackEntranceContainer?.let {
                // 已经进入“点击选择要观看的时间”页面，不用显示快过期提示
                if (it.visibility == View.VISIBLE) return@showTip
            } ?: return@showTip

            if (cameraInfo.createProfile() !is DeviceProfile.IpcType) return@showTip
            if (cameraInfo.createProfile().isG4IotCamera
                && !cameraInfo.isJuhuiyanSIMCardCompanyInfo()
            ) return@showTip

            val playBackMode = getMPlayerFunctionController()?.playBackMode?.value
            if (playBackMode != PlayBackMode.CLOUD) return@showTip

            // The package must be neither auto-renewing nor on standby, and its remaining days
            // must be from 1 to 15; otherwise the method returns without changing the banner.
            val pkg = cameraInfo.currentCloudPkg()?.takeIf { !it.autoPayment && !it.isStandby } ?: return
            val leastDay = pkg.getLeastDay()?.toInt()?.takeIf { it in 1..15 } ?: return

            viewBinding.apply {
                layCloudNearEnd?.visibility = View.VISIBLE
                // The tag marks the banner as already reported, so the count event is sent once
                // per view rather than on every refresh.
                if (layCloudNearEnd.tag == null) {
                    StaticGuideUtil.onClick(
                        "CloudReplayGuideCount", cameraInfo.srcId, pkg.getFullLinkPkgType()?.toString(), leastDay.toString()
                    )
                    layCloudNearEnd.tag = "CloudReplayGuideCount"
                }
                txtCloudName.text = getString(R.string.tip_cloud_name, cameraInfo.dvrDays.toString(), pkg.getPkgTypeDesc(getResources()))
                txtCloudDayTip.text = getString(R.string.tip_day_least, leastDay.toString())
                pkg.getTotalDay()?.toInt()?.let {
                    // Progress is the remaining days as a percentage of the total days, rounded
                    // up: 10 days left of 30 gives ceil(1000 / 30) = 34.
                    progressBarCloud?.progress = ceil((leastDay * 100).toDouble().div(it)).toInt()
                }
                // Click handlers are attached again on each call. Closing only hides the banner,
                // so a later refresh can show it again.
                imgCloudClose.onClick {
                    StaticGuideUtil.onClick(
                        "CloudReplayGuideClose", cameraInfo.srcId
                    )
                    layCloudNearEnd?.visibility = View.GONE
                }
                btnCloudBuy.onClick {
                    StaticGuideUtil.onClick(
                        "CloudReplayGuideClick", cameraInfo.srcId, pkg.getFullLinkPkgType()?.toString(), leastDay.toString()
                    )
                    getContext()?.startActivity(
                        Jump2PayUtil.createIntent(
                            getContext(), cameraInfo.srcId, cameraInfo.channelNo, 63
                        )
                    )
                }
            }
            return
        }
        viewBinding.layCloudNearEnd?.visibility = View.GONE
    }

    /**
     * Adds the shared timeline to flTimeline in portrait only, filling it, and returns null when
     * there is no controller or timeline. onScreenWillChange removes it before landscape, and
     * onScreenChanged adds it back in portrait.
     */
    private fun addTimeLine(): Unit? = getMPlayerFunctionController()?.getTimeline()?.let {
        getMPlayerFunctionController()?.let { functionController ->
            if (!functionController.isLand) {
                viewBinding.flTimeline.addView(
                    it,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    /**
     * Builds the time label's fade-out once. It starts after a 1000 ms offset and keeps its end
     * state through fillAfter, and its end listener may also set the label to GONE.
     */
    private fun getFadeOutAnim(): Animation? {
        if (mFadeoutAnimation == null) {
            mFadeoutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out)
            mFadeoutAnimation?.startOffset = 1000
            mFadeoutAnimation?.fillAfter = true
            mFadeoutAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (ScreenUtils.isPortrait()) {
                        viewBinding.txtPopTimelineTypeTime.visibility = View.GONE
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
        }
        return mFadeoutAnimation
    }

    /**
     * Updates the date button, the floating time label and its event icons for the timeline
     * position, and the map during playback. super runs first, and the views are touched only when
     * initialized and attached.
     */
    override fun updateTimelineDayTip(timestamp: Long) {
        super.updateTimelineDayTip(timestamp)
        if (!isInitialize || !isAdded) return
        getMCameraInfo()?.let { cam ->
            val date = DateTimeHelper.formatScrollDateDay(timestamp)
            viewBinding.btnDate.text = if (SystemUtils.isToday(timestamp)) {
                resources.getText(R.string.common_today)
            } else {
                date
            }
            val time = DateTimeHelper.formatScrollDate(timestamp)

            val record = getMPlayerFunctionController()?.getTimeline()?.findRecordByTime(timestamp)
            // Icons come from the event types at this time, limited to the timeline's available
            // types; if there is no record or no icon ids, the icons are cleared.
            if (record != null) {
                TimelineDataManager.searchEventTypes(
                    timestamp,
                    cam.channelNo,
                    isPlayWithSDCard(),
                    getMPlayerFunctionController()?.getTimeline()?.getAvailableEventTypes()
                ).eventType2IconResId()?.let { resId ->
                    viewBinding.txtPopTimelineTypeTime.setLeftDrawables(*resId)
                } ?: run {
                    viewBinding.txtPopTimelineTypeTime.clearLeftDrawables()
                }
            } else {
                viewBinding.txtPopTimelineTypeTime.clearLeftDrawables()
            }

            viewBinding.txtPopTimelineTypeTime.text = time
        }
        // The location follows the timeline only while not live. This also runs before
        // initialization, and then does nothing because locationPresenter is still null.
        if (getMPlayerFunctionController()?.isLive != true) {
            locationPresenter?.showLookBackLocation(timestamp)
        }
    }

    /**
     * The shadow shows while editing; otherwise it is hidden only in NONE mode, so a null mode
     * shows it.
     */
    override fun inEditMode(isEdit: Boolean, isEditUpdateUI: Boolean) {
        if (!isInitialize) return
        viewBinding.bottomToolsShadow?.visibility = if (isEdit) {
            View.VISIBLE
        } else {
            when (getMPlayerFunctionController()?.playBackMode?.value) {
                PlayBackMode.NONE -> View.GONE
                else -> View.VISIBLE
            }
        }
    }

    /**
     * The view model is told about the pause after the fragment's own handling.
     */
    override fun onPause() {
        super.onPause()
        getViewModel().onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        // Upper accounts skip the floating ad; all others have it set up in the ad container on
        // every resume.
        if(!AppSetting.isUpperAccount) {
            getViewModel().initFloatAd(
                activity,
                viewBinding.includeAdPlayBack.root
            )
        } else {
            LogUtil.d(TAG, "onResume: isUpperAccount账号 不显示广告")
        }
        getViewModel().onActivityResume()
    }

    /**
     * Refreshes the source switch and both tips on player resume, so they reflect the service and
     * SD values read at that moment.
     */
    override fun onPlayerResume() {
        LogUtil.d(TAG, "LivePlayBackFrag#onPlayerResume- isInitialize=$isInitialize")
        super.onPlayerResume()
        if (!isInitialize) return
        refreshTimelineChangeSwitchVisible()
        updateTimelineUnusableTip()
        updateSdCardIOSlowTip()
    }

    /**
     * Any open map is closed on rotation. Back in portrait, the timeline is reattached and the
     * bottom bar is resized.
     */
    override fun onScreenChanged(isLand: Boolean) {
        super.onScreenChanged(isLand)
        if (!isInitialize) return
        locationPresenter?.dismiss()
        if (!isLand) {
            addTimeLine()
            updateBottomTools()
        }
    }

    /**
     * Switching to live starts live location and leaves clip mode, which matches enabledClipBtn
     * keeping clip disabled while live.
     */
    override fun onPlayTypeChanged(isLive: Boolean) {
        super.onPlayTypeChanged(isLive)
        if (isLive) {
            locationPresenter?.startLiveLocation()
            getMPlayerFunctionController()?.let {
                if (it.clipMode) {
                    mClipPresenter?.dismiss()
                    onClipMode(false)
                }
            }
        }
    }

    /**
     * The time label appears when scrolling starts.
     */
    override fun onTimelineScrollStart() {
        super.onTimelineScrollStart()
        if (isInitialize && isAdded) {
            viewBinding.txtPopTimelineTypeTime?.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the animation cancels any pending fade, so the label stays visible while scrolling
     * continues.
     */
    override fun onTimelineScrolling() {
        super.onTimelineScrolling()
        if (isInitialize && isAdded) {
            viewBinding.txtPopTimelineTypeTime.clearAnimation()
            viewBinding.txtPopTimelineTypeTime.visibility = View.VISIBLE
        }
    }

    /**
     * At the end of a scroll the fade restarts; it begins after the 1000 ms offset set in
     * getFadeOutAnim.
     */
    override fun onTimelineScrollEnd() {
        super.onTimelineScrollEnd()
        if (isInitialize && isAdded) {
            viewBinding.txtPopTimelineTypeTime.clearAnimation()
            viewBinding.txtPopTimelineTypeTime.startAnimation(getFadeOutAnim())
        }
    }

    /**
     * Only MENU_CLIP changes affect this fragment's button.
     */
    override fun onItemEnabled(liveFunctionType: LiveFunctionType, enabled: Boolean) {
        super.onItemEnabled(liveFunctionType, enabled)
        if (!isInitialize) return
        if (liveFunctionType == LiveFunctionType.MENU_CLIP) {
            enabledClipBtn(enabled)
        }
    }

    /**
     * Before landscape, the timeline is detached from flTimeline; addTimeLine re-adds it when the
     * screen returns to portrait.
     */
    override fun onScreenWillChange(isLand: Boolean) {
        super.onScreenWillChange(isLand)
        if (!isInitialize) return
        getMPlayerFunctionController()?.getTimeline()?.let {
            if (isLand) {
                viewBinding.flTimeline.removeView(it)
            }
        }
    }

    /**
     * The button is enabled only when the request is true and, if a controller exists, the player
     * is not live.
     */
    private fun enabledClipBtn(enabled: Boolean) {
        var itemEnable = enabled
        getMPlayerFunctionController()?.let { player ->
            val mCameraInfo = getMCameraInfo()
            if (mCameraInfo != null && mCameraInfo.isDrivingRecorder) {
                itemEnable = itemEnable && !player.isLive
            } else {
                itemEnable = itemEnable && !player.isLive
            }
        }
        viewBinding.btnClip.isEnabled = itemEnable
    }

    /**
     * Drag changes on the timeline are forwarded to the clip popup, when it exists, so it can
     * update its displayed range.
     */
    override fun onSelectedTimeChanged(dragInfo: NewTimeline.ClipDragInfo, timerMargin: ArchiveRecord?) {
        super.onSelectedTimeChanged(dragInfo, timerMargin)
        mClipPresenter?.onSelectedTimeChanged(dragInfo, timerMargin)
    }

    /**
     * Also called from updateTimelineUnusableTip; the guard keeps it from touching views before
     * inflation.
     */
    override fun playBackModeChanged() {
        super.playBackModeChanged()
        LogUtil.i("btnClip", "isInitialize:$isInitialize")
        if (!isInitialize) return
        refreshBottomButtons()
    }

    /**
     * Shows the slow-storage warning only for non-shared devices in SD mode whose status has
     * storageStatus 0. Null camera info, a null status or cloud mode hide it.
     */
    fun updateSdCardIOSlowTip() {
        val newStatus =
            if (getMCameraInfo()?.isPrivateShare == false && isPlayWithSDCard()) {
                getViewModel().sdcardStatus.value?.let { it.storageStatus == 0 } ?: false
            } else {
                false
            }
        viewBinding.llSdcardIoSlow?.visibility = if (newStatus) View.VISIBLE else View.GONE
    }

    /**
     * Shows a blocking status panel over the timeline for the first matching case: SD mode with an
     * unusable card, SD mode that needs a purchase, or cloud mode without service. Otherwise it
     * hides the panel and enables the date button, then refreshes the bottom buttons and applies
     * hideCloud.
     */
    fun updateTimelineUnusableTip() {
        getMCameraInfo()?.let { cameraInfo ->
            viewBinding.apply {
                if (isPlayWithSDCard() && !getViewModel().sdcardStatus.value.isSDCardUsable()) {
                    layTimelineStatus?.visibility = View.VISIBLE
                    imgTimelineStatus.setImageResource(R.drawable.pic_nosdcard)
                    // App-store builds show only the picture, with no text and no button.
                    if (AppSetting.isForAppStore) {
                        txtTimelineTip?.visibility = View.GONE
                        btnTimelinePurchase?.visibility = View.GONE
                    } else {
                        txtTimelineTip?.visibility = View.VISIBLE
                        if (getSdCardStatus() == 4) {
                            txtTimelineTip.setText(R.string.detected_sdcard_format_abnormality)
                            btnTimelinePurchase.setText(R.string.sdcard_status_format_ed)
                        } else {
                            // The G4 IoT text takes priority over the status-2 text when both
                            // apply.
                            if (cameraInfo.isG4IOTCamera) {
                                txtTimelineTip.setText(R.string.sdcard_play_back_no_card_hint_4G)
                            } else if (getSdCardStatus() == 2) {
                                txtTimelineTip.setText(R.string.sdcard_error_hint_for_dropcoocam)
                            } else {
                                txtTimelineTip.setText(R.string.sdcard_play_back_no_card_hint2)
                            }
                            btnTimelinePurchase.setText(if (!cameraInfo.isCloudFree()) R.string.tip_purchase_try else R.string.tip_purchase_free)
                        }
                        // AP-mode and G4 IoT cameras never get the action button in this case.
                        btnTimelinePurchase?.visibility =
                            if (cameraInfo.isApMode || cameraInfo.isG4IOTCamera) View.GONE else View.VISIBLE
                    }
                    btnDate.isEnabled = false
                    setLocationButtonVisible(true)
                } else if (isPlayWithSDCard() && !cameraInfo.isPrivateShare && cameraInfo.hasSDCardGuidePurchase()) {
                    layTimelineStatus?.visibility = View.VISIBLE
                    // The tag ensures the failure count is reported once per view.
                    if (layTimelineStatus.tag == null) {
                        StaticGuideUtil.onClick("CardPlaybackFailedCount", getMCameraInfo()?.srcId)
                        layTimelineStatus.tag = "CardPlaybackFailedCount"
                    }
                    imgTimelineStatus.setImageResource(R.drawable.live_pic_carddamage)
                    txtTimelineTip.setText(R.string.tip_sdcard_guide_purchase)
                    btnTimelinePurchase.setText(R.string.tip_go_purchase)
                    btnDate.isEnabled = false
                    // Attaches a purchase-only handler to the same button that initView wired.
                    btnTimelinePurchase.onClick {
                        LogUtil.d(TAG, "LivePlayBackFrag#initView- no Service, go to purchase")
                        StaticGuideUtil.onClick("BuyClick", getMCameraInfo()?.srcId)
                        getMPlayerFunctionController()?.goToPurchaseActivity()
                    }
                } else if (!isPlayWithSDCard() && !hasService()) {
                    layTimelineStatus?.visibility = View.VISIBLE
                    imgTimelineStatus.setImageResource(R.drawable.pic_nocloud)
                    txtTimelineTip?.visibility = View.VISIBLE
                    txtTimelineTip.setText(
                        if (cameraInfo.isPrivateShare)
                            R.string.tip_from_private_share_no_cloud
                        else
                            R.string.tip_no_cloud
                    )
                    btnTimelinePurchase?.setText(if (!cameraInfo.isCloudFree()) R.string.tip_purchase else R.string.tip_purchase_free)
                    // Private shares see the no-cloud text but no purchase button.
                    btnTimelinePurchase?.visibility = if (cameraInfo.isPrivateShare) View.GONE else View.VISIBLE
                    btnDate.isEnabled = false
                    setLocationButtonVisible(true)
                } else {
                    btnDate.isEnabled = true
                    layTimelineStatus?.visibility = View.GONE
                    setLocationButtonVisible(true)
                }
                // Cloud-guide visibility is set in every case, and the guide is always hidden in
                // AP mode.
                purchaseCloudGuide?.visibility =
                    if (isShowCloudGuide() && !cameraInfo.isApMode) View.VISIBLE else View.GONE
            }

            // Calls this class's playBackModeChanged, which refreshes the bottom buttons.
            playBackModeChanged()
            // hideCloud overrides the texts set above and hides the tip and button in every case.
            if (AppSetting.hideCloud()) {
                viewBinding.txtTimelineTip?.visibility = View.GONE
                viewBinding.btnTimelinePurchase?.visibility = View.GONE
                setLocationButtonVisible(true)
            }
        }
    }

    /**
     * Opens the calendar for jumping to a day. A new helper is created on each call, after the old
     * one is hidden.
     */
    private fun showDateSelectedDlg() {
        getMCameraInfo() ?: return
        mDateTimerPopupHelper?.hideDateDialog()
        mDateTimerPopupHelper = null
        // Days before the retention window are refused with a toast. With a getTimelineScaleDay of
        // 7, anything earlier than now minus 604,800,000 ms is rejected; a null value gives 0 and
        // rejects every time before now.
        mDateTimerPopupHelper =
            DateTimerPopupHelper(getActivity(), getMCameraInfo(), true, true) { timestamp ->
                if (timestamp < Date().time - (getMCameraInfo()?.getTimelineScaleDay()
                        ?: 0) * 24 * 60 * 60 * 1000L
                ) {
                    UIApiUtils.showNewStyleToast(
                        mContext,
                        mContext.getString(R.string.live_no_video_available),
                        Toast.LENGTH_SHORT
                    )
                } else {
                    val date = DateTimeHelper.formatScrollDateDay(timestamp)
                    viewBinding.btnDate.text = if (SystemUtils.isToday(timestamp)) {
                        resources.getText(R.string.common_today)
                    } else {
                        date
                    }
                    // Otherwise the date button is updated and the timeline scrolls to the chosen
                    // day.
                    getMPlayerFunctionController()?.getTimeline()?.scrollToDay(timestamp, true)
                }
            }
        // The controller bar's auto-hide countdown is paused while the calendar is open and reset
        // when it is dismissed.
        getMPlayerFunctionController()?.cancelHideControllerBarTime()
        LogUtil.i(
            TAG,
            "layout_debug 日历显示，取消控制栏自动隐藏倒计时"
        )
        mDateTimerPopupHelper?.setOnDismissListener {
            LogUtil.i(
                TAG,
                "layout_debug 日历关闭，恢复控制栏自动隐藏逻辑"
            )
            getMPlayerFunctionController()?.resetHideControllerBarTime()
        }
        // The calendar opens at the timeline centre (or -1 when there is no timeline), using the
        // current source and the SD event days to mark.
        mDateTimerPopupHelper?.show(
            viewBinding.root,
            getMPlayerFunctionController()?.getTimeline()?.centerTime ?: -1L,
            getViewModel().isPlayWithSDCard(getMCameraInfo()),
            getViewModel().sdCardEventDays
        )
    }

    /**
     * Filters the timeline by event type: the popup starts from the timeline's current filter and
     * writes the chosen set back.
     */
    private fun showEventTypeFilterDialog() {
        getMCameraInfo()?.let { cameraInfo ->
            val activity = getActivity()
            // The SD-card option set is used only in SDCARD mode; a null mode or any other mode
            // uses the cloud set.
            val isSdCard = getMPlayerFunctionController()?.playBackMode?.value == PlayBackMode.SDCARD
            val filterEventTypes = getMPlayerFunctionController()?.getTimeline()?.getFilterEventTypes()
            EventTypePopupWindow(activity, cameraInfo, isSdCard, filterEventTypes) { eventTypes ->
                getMPlayerFunctionController()?.getTimeline()?.setFilterEventTypes(eventTypes)
            }.showAsDropUp(viewBinding.root)
        }
    }

    /**
     * Opens the map over mainContainer when the status panel is visible, otherwise over
     * flMapParent. The presenter is created once with the container chosen at that time and then
     * reused, while showAt always receives the current choice.
     */
    private fun showMapView() {
        context?.let {
            val mainContainer = if (viewBinding.layTimelineStatus?.visibility == View.VISIBLE) {
                viewBinding.mainContainer
            } else {
                viewBinding.flMapParent
            }
            (locationPresenter ?: LiveLocationPresenter(it, mainContainer, this, getMCameraInfo()!!).also {
                locationPresenter = it
            }).apply {
                showAt(mainContainer)
                LogUtil.d(TAG, "LivePlayBackFrag#showMapView- isLive=${getMPlayerFunctionController()?.isLive}")
                // In live play, live location starts at once; during playback the position comes
                // from updateTimelineDayTip and updatePlayerTime.
                if (getMPlayerFunctionController()?.isLive == true) {
                    startLiveLocation()
                }
            }
            // The controller is told that the location item is enabled once the map is shown.
            getMPlayerFunctionController()?.onItemEnabled(LiveFunctionType.MENU_LOCATION, true)
        }
    }


    /**
     * Asks for confirmation before formatting the SD card, preferring the NVR camera info when
     * present, as getSdCardStatus does.
     */
    private fun showFormatSDCardDialog() {
        CommonAlertDialog(mActivity) {
            setTitle(R.string.group_tips_title)
            setMessage(R.string.sdcard_should_format)
            setOnPositiveClickListener {
                (getMCameraInfoNVR() ?: getMCameraInfo())?.let { cameraInfo ->
                    lifecycleScope.launch(Dispatchers.Main.immediate) {
                        // With Main.immediate, the format call and the tip refresh run on the main
                        // thread, and the refresh runs after the format task returns.
                        showFormatSdCardDialogTask(lifecycleScope, cameraInfo)
                        updateTimelineUnusableTip()
                    }
                }
                // The dialog is dismissed right after the coroutine is launched, not after the
                // format finishes.
                dismiss()
            }
        }.show()
    }

    /**
     * During playback the map follows the player's timestamp; live updates and null timestamps are
     * ignored.
     */
    override fun updatePlayerTime(timeStamp: Long?, duration: String?, mimeTypeAndData: IntArray?) {
        super.updatePlayerTime(timeStamp, duration, mimeTypeAndData)
        if (getMPlayerFunctionController()?.isLive != true && timeStamp != null) {
            locationPresenter?.showLookBackLocation(timeStamp)
        }
    }

    /**
     * Saves a range from an AP-mode camera straight into the local record directory through
     * downItemAP, passing the range in a long array after a leading 1.
     */
    private fun saveClipByAp(startTime: Long, endTime: Long, customerName: String?) {
        getMCameraInfo()?.let {
            SystemUtils.showProgressCircle(
                getActivity(), getString(R.string.record_page_file_save)
            )
            Privarex.getInstance().downItemAP(
                getContext(),
                it,
                LiveUtils.getRecordDir(requireContext()),
                customerName,
                longArrayOf(1, startTime, endTime),
                ChannelName.CHANNELNAME_NULL,
                object : CMMFRaw2Mp4.OnConvertListener {
                    override fun onProgressChange(process: Long, isFinish: Boolean) {
                        LogUtil.d(
                            TAG,
                            "LivePlayBackFrag#onProgressChange- progress=$process, finish=$isFinish"
                        )
                        // Only the final progress call hides the circle and shows success,
                        // switched onto the main thread through lifecycleScope.
                        if (isFinish) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                SystemUtils.hideProgressCircle()
                                ToastUtils.showShort(R.string.download_ok)
                            }
                        }
                    }

                    // The produced path is only logged.
                    override fun onFilePath(filePath: String?, isFinish: Boolean) {
                        LogUtil.d(TAG, "LivePlayBackFrag#onFilePath- $filePath")
                    }
                })
        }
    }

}
