/*
 * Backs a multi-channel live and playback screen. It builds the function-bar item views, whose
 * clicks and long presses are pushed into operateSetting, and it exposes many shared and state
 * flows that the screen collects for controller-bar, status, timeline and layout events. It tracks
 * separate playback speed positions for cloud and SD-card playback and emits the matching forward
 * rate on playBackSpeedEvent whenever a position changes. It shows a speed popup that is built
 * once, cached and refilled on every show. It also sends the gun-ball link value to the device,
 * then saves it, or rolls the local profile back if the device rejects it.
 */
package com.arcsoft.closeli.dhlive.mulichannel

import com.arcsoft.privarex.dhlive.mulichannel.PlayerFunType
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.RecyclerViewAdapter
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.common.MultiPlayerFlowType
import com.arcsoft.privarex.dhlive.common.MultiPlayerLandFlowType
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerLifecycle
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.common.PlayerStatus
import com.arcsoft.privarex.dhlive.common.PortraitDoorbellPlayerType
import com.arcsoft.privarex.dhlive.common.TimelineEvent
import com.arcsoft.privarex.dhlive.common.TimelineEventType
import com.arcsoft.privarex.dhlive.common.TimelineRecord
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick
import com.arcsoft.closeli.dhlive.widget.LiveTempHumiViewBinder
import com.arcsoft.closeli.oneclickcall.v2.ScreenMode
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.getPlayBackSpeed
import com.arcsoft.closeli.utils.ex.getPlayBackSpeedForwardRate
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.ArrayList

class MultiChannelLiveViewModel : LivePreviewViewModel() {

    /**
     * Returns a view only for HD and Speed; every other menu gets null, and so does HD when
     * checkCanShowVideoQuality rejects the camera. If cameraInfo is null for HD, the view is still
     * returned without its label text being set.
     */
    fun initTextItemView(playerOperateMenu: PlayerOperateMenu, root: ViewGroup, cameraInfo: CameraInfo?): View? {
        val inflater = LayoutInflater.from(root.context)
        val contentView = inflater.inflate(R.layout.item_live_function, root, false)
        // A weight of 1 makes all bar items share the row width evenly.
        val params = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        params.gravity = Gravity.CENTER
        contentView.tag = playerOperateMenu
        contentView.layoutParams = params
        when (playerOperateMenu) {
            PlayerOperateMenu.HD -> {
                cameraInfo?.let {
                    if (!checkCanShowVideoQuality(it)) {
                        // Returning null tells the caller to leave the HD button out of the bar.
                        return null
                    }
                    val txtName = contentView.findViewById<View>(R.id.txt_name) as TextView
                    initVideoQuality(txtName, it)
                }
            }
            PlayerOperateMenu.Speed -> {
                val txtName = contentView.findViewById<View>(R.id.txt_name) as TextView
                // Index 1 matches the default cloud speed position, so the label starts at the
                // default speed.
                txtName.text = getPlayBackSpeed(1, false)
            }
            else -> return null
        }
        // The selected state is read at click time, so the emitted pair carries whatever state the
        // view has when tapped.
        contentView.setOnClickListener { operateSetting.emitBy(playerOperateMenu to contentView.isSelected) }
        return contentView
    }


    /**
     * Unlike initTextItemView, this always returns a view, and every image item is tagged with its
     * menu.
     */
    fun initImageItemView(menu: PlayerOperateMenu, root: ViewGroup, newTimeline: NewTimeline?): View {
        val context = root.context
        val click = ImageViewWithLongClick(context)
        val params = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        click.setImageResource(menu.iconRes)
        click.tag = menu
        click.layoutParams = params

        // Talk is push-to-hold: the long press emits true and releasing emits false. onLongClick
        // returns false, so the event is not marked as consumed.
        if (menu == PlayerOperateMenu.AudioTalk) {
            click.setOnLongClickListener(object : ImageViewWithLongClick.OnLongClickListenerEx {
                override fun onLongClick(v: View): Boolean {
                    operateSetting.emitBy(menu to true)
                    return false
                }

                override fun onLongClickEnd(v: View) {
                    operateSetting.emitBy(menu to false)
                }

            })
        } else {
            // This UI event is emitted once, while the view is being built, not on a click.
            if (menu == PlayerOperateMenu.VoiceChanger) {
                operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.VoiceChanger))
            }
            click.setOnClickListener {
                operateSetting.emitBy(menu to click.isSelected)
            }
        }
        // StartAndPause starts out selected, and it is hidden when there is no timeline or when
        // the timeline is in live mode.
        if (menu == PlayerOperateMenu.StartAndPause) {
            click.isSelected = true
            click.visibility = if (newTimeline == null || newTimeline.isbLiveMode()) View.GONE else View.VISIBLE
        }
        return click
    }


    /**
     * Both fields are created lazily by the first showSpeedPop call and reused on later calls.
     */
    private var mBackSpeedPop: PopupWindow? = null
    private var mSpeedAdapter: RecyclerViewAdapter<String, *>? = null
    // Playback source of the most recent showSpeedPop call.
    private var mSpeedPopWithSDCard = false
    var showPlayBackStatus = false
    var toSetting = false

    /**
     * Each assignment logs and re-emits the value, even when it has not changed.
     */
    var isShowControllerBar: Boolean = true
        set(value) {
            field = value
            Logger2.a(TAG, "MultiChannelLiveViewModel#showControllerBarEvent- emit $value")
            showControllerBarEvent.emitBy(value)
        }

    /**
     * Live state is also published as a BLive player status so that collectors of
     * playerStatusEvent see the change.
     */
    var isLive = true
        set(value) {
            field = value
            playerStatusEvent.emitBy(PlayerStatus.BLive to value)
        }

    val closeTabEvent = MutableSharedFlow<Boolean>()
    val goToCloudPlayback = MutableSharedFlow<Boolean>()
    val goToPtzList = MutableSharedFlow<String>()
    val directToPtzListFrag = MutableSharedFlow<PtzController>()

    val hideSmallPlayer = MutableSharedFlow<Boolean>()

    /**
     * The payload is Any; the views built here always send a Boolean (the selected state, or the
     * long-press start or end).
     */
    val operateSetting = MutableSharedFlow<Pair<PlayerOperateMenu, Any>>()
    val operateSettingForUI = MutableSharedFlow<PlayerFunctionUI>()
    val lifecycleEvent = MutableSharedFlow<PlayerLifecycle>()
    val playerStatusEvent = MutableSharedFlow<Pair<PlayerStatus, Any?>>()

    /**
     * -1 marks that no signal reading has arrived yet.
     */
    val deviceSignalLevel = MutableStateFlow(-1)
    val deviceBatteryInfo = MutableStateFlow<DeviceBatteryInfo?>(null)

    val playingState = MutableStateFlow(false)
    val timelineRecordSelected = MutableSharedFlow<TimelineRecord>()
    val timelineEvent = MutableSharedFlow<Pair<TimelineEventType, TimelineEvent>>()
    val picFocus = MutableSharedFlow<Boolean>()
    val opticalZoom = MutableSharedFlow<Boolean>()
    val scaleRationEvent = MutableSharedFlow<Float>()
    val enablePicFocusEvent = MutableSharedFlow<PicFocusWrapper>()
    val playFunctionEvent = MutableSharedFlow<PlayerFunType>()
    val addMealClickEvent = MutableSharedFlow<Unit>()
    val refreshPlayerEvent = MutableSharedFlow<Boolean>()


    val cancelHideControllerBarTime = MutableSharedFlow<Long>()
    val showControllerBarEvent = MutableSharedFlow<Boolean>()

    val mainStatusViewFlow = MutableStateFlow(0)
    val bottomFragState = MutableStateFlow(false)

    val showVideoDetailsInfoEvent = MutableSharedFlow<Long>()
    val showStatusView = MutableSharedFlow<Boolean>()
    val showFunctions = MutableStateFlow(true)

    var idleInLand = false
    val multiPlayerFlowType = MutableStateFlow<MultiPlayerFlowType>(MultiPlayerFlowType.Linear)
    val multiPlayerLandFlowType = MutableStateFlow<MultiPlayerLandFlowType>(MultiPlayerLandFlowType.Grid)
    val portraitDoorbellPlayerType = MutableStateFlow<PortraitDoorbellPlayerType>(PortraitDoorbellPlayerType.Full)
    val realChannel3MergedPtzState = MutableSharedFlow<Int>()
    val merged4To2channelPtzState = MutableSharedFlow<Int>()


    fun onToggleVideoDetailsInfo() {
        showVideoDetailsInfoEvent.emitBy(System.currentTimeMillis())
    }


    /**
     * Both positions default to index 1, the same value resetCurrentSpeedPosition restores.
     */
    var mCurrentCloudSpeedPosition = 1//云录影播放速度
    var mCurrentSDCardSpeedPosition = 1//SD卡录影播放速度


    /**
     * Both positions are reset, but only the cloud rate is emitted, because
     * getCurrentSpeedPosition defaults to the cloud player.
     */
    fun resetCurrentSpeedPosition() {
        mCurrentCloudSpeedPosition = 1
        mCurrentSDCardSpeedPosition = 1
        playBackSpeedEvent.emitBy(getPlayBackSpeedForwardRate(getCurrentSpeedPosition(), false))
    }

    fun getCurrentSpeedPosition(isSDCardPlayer: Boolean = false): Int {
        return if (isSDCardPlayer) mCurrentSDCardSpeedPosition else mCurrentCloudSpeedPosition
    }

    /**
     * The position is an index into the getPlayBackSpeed list; the speed popup passes the clicked
     * row here. Only the chosen player's position changes, and then its forward rate is emitted.
     */
    fun setCurrentSpeedPosition(position: Int, isSDCardPlayer: Boolean = false) {
        if (isSDCardPlayer) {
            mCurrentSDCardSpeedPosition = position
        } else {
            mCurrentCloudSpeedPosition = position
        }
        playBackSpeedEvent.emitBy(getPlayBackSpeedForwardRate(getCurrentSpeedPosition(isSDCardPlayer), isSDCardPlayer))
    }

    /**
     * Label text comes from getMHDStrTip indexed by the current quality. HD3-capable cameras use
     * initHDVideo3Supports; other cameras need both the support string and the current quality to
     * be non-empty, or the label stays untouched. The HD UI event is emitted in every case, even
     * when cameraInfo is null.
     */
    private fun initVideoQuality(txtName: TextView, cameraInfo: CameraInfo?) {
        cameraInfo?.let {
            if (CameraCapabilityUtils.isDualQualityCamera(it)) {
                val index = initHDVideo3Supports(it)
                txtName.text = mHDStrTip?.get(index)
            } else {
                if (!TextUtils.isEmpty(it.getVideoQualitySupports()) && !TextUtils.isEmpty(it.getCurrentVideoQuality())) {
                    Logger2.a("MultiChannelLiveFragment", "cameraInfo hd: " + it.getCurrentVideoQuality())
                    val currentVideoQuality = it.getCurrentVideoQuality()
                    val supports = it.videoQualitySupports

                    val index = initVideoQualitySupports(supports, currentVideoQuality)
                    txtName.text = mHDStrTip?.get(index)
                }
            }
        }

        operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.HD, true))
    }


    /**
     * The local profile is updated before the device call, so readers see the new value right
     * away; a non-zero result restores the old one. If any part of the settingProfile chain is
     * null, nothing is written locally, but the device call is still made.
     */
    suspend fun setGunBallLink(value: String, cameraInfo: CameraInfo) {

        // The old value is captured so it can be restored if the device rejects the change.
        val oldValue = cameraInfo.settingProfile?.general?.dvc_gblzoom?.value
        cameraInfo.settingProfile?.general?.dvc_gblzoom?.value = value

        val session = CLXDeviceSession(cameraInfo)
        val channel3Stream = session.getBusyStream()
        val result = channel3Stream.setGunballLink(cameraInfo.srcId, value)
        Logger2.a("GunballViewModel", "setGunBallLink result: $result")
        // Only a result of 0 counts as success; then the value is also saved under the profile
        // path.
        if (result == 0) {
            val dvcGblZoom = DvcGblZoom().apply {
                setValue(value)
            }
            val settings = Privarex.getInstance()
            // The save callback only logs failflag, and a failure here does not roll back the
            // local value.
            settings.saveSettingByPath(cameraInfo.srcId, cameraInfo.channelNo, "profile/general/dvc_gblzoom", dvcGblZoom) {
                val camerChannelConfOutput = it as EsdRequestResult?
                Logger2.a("saveSettingByPath", "result ${camerChannelConfOutput?.failflag}")
            }
        } else {
            // Restore the previous value when the device rejected the change
            cameraInfo.settingProfile?.general?.dvc_gblzoom?.value = oldValue
        }
    }

    val screenMode = MutableStateFlow<ScreenMode>(ScreenMode.Portrait)


    val tempHumiNotifyEvent = MutableSharedFlow<ArrayList<LiveTempHumiViewBinder.TemperHumidityNotifyType>>()
    var currentPlaySpeed: Double = 1.0
    val playBackSpeedEvent = MutableSharedFlow<Float>()

    /**
     * The popup is dismissed only when the flag is false; true leaves it open.
     */
    fun hideBackSpeedPop(hide起_play_mode: Boolean) {
        if (!hide起_play_mode) {
            mBackSpeedPop?.dismiss()
        }
    }


    fun showSpeedPop(anchor: View, cameraInfo: CameraInfo?) {
        val playWithSDCard = isPlayWithSDCard(cameraInfo)
        mSpeedPopWithSDCard = playWithSDCard
        // The popup, recycler view and adapter are built once. Later calls skip this block and
        // only refresh the data.
        if (mBackSpeedPop == null) {
            val popupWindow = PopupWindow(anchor.context)
            popupWindow.isFocusable = true
            // A BitmapDrawable with no bitmap gives the popup a background that draws nothing.
            popupWindow.setBackgroundDrawable(BitmapDrawable(anchor.context.resources, null as Bitmap?))

            popupWindow.isOutsideTouchable = false
            popupWindow.animationStyle = R.style.MessagePopupWindowAnimRevert
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.contentView = LayoutInflater.from(anchor.context).inflate(R.layout.dh_ref_live_pop_list, null)

            val recyclerView = popupWindow.contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(anchor.context)
            val value = RecyclerViewAdapter<String, SpeedPopItemViewHolder>(anchor.context, getPlayBackSpeed(playWithSDCard).toList(), {
                group, _ -> SpeedPopItemViewHolder(LayoutInflater.from(anchor.context).inflate(R.layout.dh_ref_live_pop_list_item, group, false), this, playWithSDCard)
            })
            value.setOnItemClickListener(object : RecyclerViewAdapter.OnItemClickListener<String> {
                override fun onItemLongClick(holder: RecyclerView.ViewHolder?, position: Int, t: String?) {
                }

                // A tap stores the row index as the speed position, redraws the rows so the
                // selection updates, then closes the popup.
                override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int, t: String?) {
                    setCurrentSpeedPosition(position, mSpeedPopWithSDCard)
                    mSpeedAdapter?.notifyDataSetChanged()
                    mBackSpeedPop?.dismiss()
                }

            })
            mSpeedAdapter = value
            recyclerView.setAdapter(mSpeedAdapter)
            mBackSpeedPop = popupWindow
        }
        mBackSpeedPop?.run {
            // The speed list is reloaded on every show, because cloud and SD-card playback offer
            // different speed lists.
            mSpeedAdapter?.setDatas(getPlayBackSpeed(playWithSDCard).toList(), true)
            mSpeedAdapter?.notifyDataSetChanged()
            // Measuring with zero specs (UNSPECIFIED) gives the content's natural size before the
            // popup is on screen, which the offsets below need.
            contentView.measure(0, 0)
            val height = contentView.measuredHeight
            val width = contentView.measuredWidth
            // The x offset centers the popup on the anchor: an anchor 100 px wide and a popup 60
            // px wide give 50 - 30 = 20. The y offset lifts the popup above the anchor: an anchor
            // 40 px high, a popup 200 px high and an 8 px radius give -248.
            showAsDropDown(anchor, (anchor.getMeasuredWidth() / 2) - width / 2, -anchor.getMeasuredHeight() - height - anchor.context.resources.getDimension(R.dimen.default_corner_radius).toInt())
        }
    }

    companion object {
        /**
         * Tag used by the controller-bar setter's log line.
         */
        private const val TAG = "MultiChannelLiveViewModel"
    }

    /** The stream channel the PTZ rocker steers, as picked in its channel list. */
    var channelName: String? = null

    /** The big player changed: the HD item shows the camera's quality label again. */
    fun shownStartConfigValueUI() {
        operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.HD, true))
    }

    /** The big player changed: the record item shows again whether a recording runs. */
    fun shownIsSmarRecordView() {
        operateSettingForUI.emitBy(PlayerFunctionUI(PlayerOperateMenu.Record, isRecording))
    }
}
