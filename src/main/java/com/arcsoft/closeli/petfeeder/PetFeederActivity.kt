/*
 * Runs the home screen for one pet feeder, chosen by the ".src" intent extra, and drives it
 * through PetFeederViewModel. onCreate looks the device up first and finishes if it is missing.
 * Only after that does it register the firmware-update receiver, wire click handlers in initView
 * and attach LiveData observers in bindData. The view model's cameraInfo is the shared source of
 * srcId, channel and tokens for every screen this one opens, and its isLoading flag both shows the
 * progress overlay and swallows touches. Device callbacks from the base activity feed status and
 * camera updates back into the view model, or show dialogs that end in finish().
 */
package com.arcsoft.closeli.petfeeder

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ActivityPetFeederBinding
import com.arcsoft.closeli.devicecomponents.CLDeviceBaseActivity
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.bindLiveText
import com.arcsoft.privarex.utils.ex.bindLiveTextRes
import com.arcsoft.privarex.utils.ex.bindLiveViewVisible
import com.arcsoft.privarex.petfeeder.ManualFeedDialog
import com.arcsoft.closeli.widget.RecyclerViewFlipper
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.CameraListSource
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.XmppUpdateResponse

import app.cloud.CloudManager
import app.camera.CameraEventListener.CameraEvent
import app.analytics.EventTracker

/**
 * The base activity calls the device callbacks overridden below, and each one checks that the
 * event is for this screen's device before acting.
 */
class PetFeederActivity : CLDeviceBaseActivity() {
    /**
     * Holds the camera info and the LiveData this screen observes. It is obtained through
     * viewModels, so it outlives configuration changes of this activity.
     */
    private val viewModel by viewModels<PetFeederViewModel>()
    private val viewBinding: ActivityPetFeederBinding by ActivityBinderLazy(ActivityPetFeederBinding::class.java, this)

    /**
     * Kept so that a second tap on remove dismisses the dialog still on screen before a new one is
     * built.
     */
    private var cancelSharedDialog: Dialog? = null
    /**
     * Kept so that repeated update callbacks reuse the dialog already showing instead of stacking
     * new ones.
     */
    private var alertUpdatingDialog: ThemeAlertDialog? = null

    /**
     * Registered through LocalBroadcastManager for ".UpdateCameraFirmware" only. It closes the
     * screen when the broadcast's ".src" matches this device's srcId, ignoring case. Broadcasts
     * about other devices are ignored.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // Runs on lifecycleScope, so the check and finish() happen on the main thread and
                // are dropped once the activity is destroyed.
                lifecycleScope.launch {
                    if (".UpdateCameraFirmware".equals(it.action, true)) {
                        val srcId = it.getStringExtra(".src")
                        if (getSrcId().equals(srcId, true)) {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads through the view model, so it is null until the view model holds a camera info.
     */
    override fun getSrcId(): String? {
        return viewModel.cameraInfo.value?.srcId
    }

    /**
     * Called last in onCreate, after initView. It only pushes view-model state into views and
     * registers observers, and sets no click handlers.
     */
    private fun bindData() {
        Logger2.d(TAG, "PetFeederActivity#initView- ${viewModel.deviceName.value}")

        bindLiveText(viewModel.deviceName, viewBinding.tvDeviceName)
        bindLiveViewVisible(viewModel.showSettingButton, viewBinding.ivSetting)
        bindLiveViewVisible(viewModel.showRemoveDeviceButton, viewBinding.ivRemoveDevice)
        bindLiveViewVisible(viewModel.cloudServiceVisible, viewBinding.btnCloudCare)

        bindLiveText(viewModel.todayFeedCount, viewBinding.tvTodayFeedCount)
        bindLiveTextRes(
            viewModel.todayFeedWeight,
            viewBinding.tvTodayFeedWeight,
            R.string.weighs_about
        )

        // The same isLoading flag is read by dispatchTouchEvent, so while this overlay is visible
        // all touches are swallowed.
        bindLiveViewVisible(
            viewModel.isLoading.map { if (it) View.VISIBLE else View.GONE },
            viewBinding.flLoadingProgress
        )

        bindLiveTextRes(viewModel.todayFeedUnit, viewBinding.tvTodayFeedUnit)

        // 观察设备状态，根据设备状态来处理事件
        viewModel.deviceStatus.observe(this, this::onBindDeviceStatus)

        // 观察设备云服务状态
        viewModel.cloudServiceStatus.observe(this, this::onBindCloudServiceStatus)

        // 观察手动喂食权限
        viewModel.manualFeedEnable.observe(this) { enable ->
            Logger2.d(TAG, "PetFeederActivity#initView- manualFeedEnable=$enable")
            // This enabled state is separate from the support check in the button's click handler.
            // Both must allow it before the dialog opens.
            viewBinding.btnManualFeed.isEnabled = enable
        }

        // 观察接收语音记录权限
        viewModel.voiceRecordEnable.observe(this) { enable ->
            Logger2.d(TAG, "PetFeederActivity#initView- voiceRecordEnable=$enable")
            viewBinding.btnRecordVoice.isEnabled = enable
        }
    }

    /**
     * Does nothing without camera info. On a response that is non-null with failflag 0, it removes
     * the camera from DeviceManager and then finishes. Any other response, including null, only
     * shows a failure toast and leaves the screen open.
     */
    private fun cancelShare() {
        val cameraInfo = viewModel.cameraInfo.value ?: return
        Privarex.getInstance().cancelDeviceShare(
            cameraInfo.srcId, cameraInfo.shareId, 5,
            object : CLCallback {
                override fun onResponse(httpResponse: Any?) {
                    // A null response stays null here and takes the failure branch. A non-null
                    // object of another type would throw at this cast.
                    val result = httpResponse as EsdRequestResult?
                    if (result != null && result.failflag == 0) {
                        //返回成功
                        DeviceManager.getInstance().removeCamera(cameraInfo.srcId)
                        finish()
                    } else {
                        SystemUtils.showShortToast(
                            this@PetFeederActivity,
                            R.string.setting_share_cancel_failed_et
                        )
                    }
                }

            })
    }

    /**
     * Returns false when DeviceManager has no camera for the srcId, and onCreate then finishes at
     * once. The lookup passes -1 as its second argument. channelNo is only logged here.
     */
    private fun initDeviceInfo(): Boolean {
        val srcId: String? = intent.getStringExtra(".src")
        val channelNo: Int = intent.getIntExtra(".CHANNEL_NO", Int.MIN_VALUE)
        Logger2.d(TAG, "PetFeederActivity#initCameraConfig- srcId=$srcId, channelNo=$channelNo")

        val cameraInfo = DeviceManager.getInstance().findCameraInfo(srcId, -1)
        if (cameraInfo == null) {
            return false
        }
        // Defaults to false when the extra is absent. It is stored on the view model and later
        // forwarded to the live preview in openPlayerActivity.
        viewModel.isCloudFree = intent.getBooleanExtra(".IS_CLOUD_FREE", false)
        viewModel.updateCameraInfoFromServer(cameraInfo)
        Logger2.w(
            TAG,
            "DHPlayerActivity onCreate initCameraConfig isSupportSdcard=[" + cameraInfo.isSupportSdcard
                    + "], getSdCardStatus=[" + cameraInfo.sdCardStatus + "]"
        )
        Logger2.w(
            TAG, "updateLanIPAndPort: " + (!TextUtils.isEmpty(cameraInfo.lanIP) &&
                    cameraInfo.lanPort != 0)
        )
        return true
    }

    /**
     * Sets up click handlers and the event flipper. It must run before bindData and after
     * initDeviceInfo, because several handlers dereference the view model's cameraInfo.
     */
    private fun initView() {
        viewBinding.ivBack.setOnClickListener { finish() }
        viewBinding.ivSetting.setOnClickListener { onSettingPressed() }
        viewBinding.ivRemoveDevice.setOnClickListener { showCancelShareDialog() }
        // The flipper advances every 3000 ms, and each transition animates for 1000 ms.
        viewBinding.rvfWarning.flipInterval = 3000
        viewBinding.rvfWarning.animDuration = 1000

        // This list is the adapter's backing store. The eventList observer clears and refills it
        // in place instead of handing the adapter a new list.
        val eventList: MutableList<PetFeederEvent> = ArrayList()
        val adapter = object : RecyclerViewFlipper.Adapter<PetFeederEvent, EventViewHolder>(eventList) {
            override fun bindData(position: Int, viewHolder: EventViewHolder) {
                val event = dataList[position]
                Logger2.d(
                    TAG,
                    "PetFeederActivity#bindData- position=$position, event=$event on $viewHolder at " +
                            "${Throwable().stackTrace[1]}\r\n\t${Throwable().stackTrace[2]}"
                )
                viewHolder.textView.text = event.message
            }

            override fun createViewHolder(): EventViewHolder {
                Logger2.d(TAG, "PetFeederActivity#createViewHolder")
                val view =
                    layoutInflater.inflate(R.layout.item_pet_feeder_event, null) as TextView
                return EventViewHolder(view)
            }
        }
        viewBinding.rvfWarning.bindAdapter(adapter)
        // Flipping is stopped on every update and restarted only when there is more than one item.
        // For example, zero events hide the flipper and leave the old adapter data untouched. One
        // event is shown statically, and three events rotate.
        viewModel.eventList.observe(this) {
            Logger2.d(TAG, "PetFeederActivity#initView- event list=${it.toTypedArray().contentToString()}")
            viewBinding.rvfWarning.stopFlipping()
            if (it.isEmpty()) {
                viewBinding.rvfWarning.visibility = View.GONE
            } else {
                viewBinding.rvfWarning.visibility = View.VISIBLE
                adapter.dataList.apply {
                    clear()
                    addAll(it)
                }
                adapter.notifyDataSetChanged()
                if (adapter.itemCount > 1) {
                    viewBinding.rvfWarning.startFlipping()
                }
            }
        }

        // Opens the feed record list for this device's srcId.
        viewBinding.btnSeeMore.setOnClickListener {
            val cameraInfo = viewModel.cameraInfo.value!!
            val intent = JumpUitl.createPetFeederFeedRecordIntent(this, cameraInfo.srcId)
            startActivity(intent)
        }
        // Opens the manual feed dialog only when the feeding setting reports support "1" and has
        // args. Otherwise the tap does nothing.
        viewBinding.btnManualFeed.setOnClickListener {
            // 查看设置并显示手动喂食Dialog
            val general = viewModel.general.value
            val feeding = general?.feeding?.takeIf { it.support == "1" && it.args != null }
            if (feeding != null) {
                val cameraInfo = viewModel.cameraInfo.value!!
                ManualFeedDialog(this, cameraInfo, feeding.args!!).show()
            }
        }
        // Uses the same gate on feedingVoice. The voice alarm args are optional and are passed
        // through as null when general or voiceAlarmArgs is missing.
        viewBinding.btnRecordVoice.setOnClickListener {
            // 查看设置并显示语音录制Dialog
            val feedingVoice = viewModel.general.value?.feedingVoice
                ?.takeIf { it.support == "1" && it.args != null }
            if (feedingVoice != null) {
                val cameraInfo = viewModel.cameraInfo.value!!
                VoiceRecorderDialog(
                    this, cameraInfo, feedingVoice.args!!,
                    viewModel.general.value?.voiceAlarmArgs?.args
                ).show()
            }
        }
        // Opens ContentActivity with fragment type 5 for this device and channel. It returns
        // silently when no camera info is loaded.
        viewBinding.btnCloudCare.setOnClickListener {
            val cameraInfo = viewModel.cameraInfo.value ?: return@setOnClickListener
            val intent = Intent()
            intent.putExtra(".src", cameraInfo.srcId)
            intent.putExtra(".fragmentType", 5)
            intent.putExtra(".CHANNEL_NO", cameraInfo.channelNo)
            intent.setClass(this, ContentActivity::class.java)
            startActivity(intent)
        }
        // Opens the feed plan for this srcId. The two nulls fill the remaining parameters of
        // createPetFeederFeedPlanIntent.
        viewBinding.btnFeedPlan.setOnClickListener {
            val cameraInfo = viewModel.cameraInfo.value!!
            val intent = JumpUitl.createPetFeederFeedPlanIntent(
                this, cameraInfo.srcId, null, null
            )
            startActivity(intent)
        }

        viewBinding.btnLookAtPets.setOnClickListener { openPlayerActivity() }
    }

    /**
     * The button is shown as selected only for statuses 2 and -1. The corner label is hidden only
     * for 0 and otherwise shows the status text. Any value outside the five cases leaves both
     * views as they were.
     */
    private fun onBindCloudServiceStatus(status: Int) {
        when (status) {
            100 -> { // 试用用户
                viewBinding.btnCloudCare.isSelected = false
                viewBinding.tvCloudCareCorner.visibility = View.VISIBLE
                viewBinding.tvCloudCareCorner.text = resources
                    .getString(R.string.homepage_device_freetrail)
            }
            0 -> { // 正常服务
                viewBinding.btnCloudCare.isSelected = false
                viewBinding.tvCloudCareCorner.visibility = View.GONE
            }
            1 -> { // 即将到期
                viewBinding.btnCloudCare.isSelected = false
                viewBinding.tvCloudCareCorner.visibility = View.VISIBLE
                viewBinding.tvCloudCareCorner.text = resources
                    .getString(R.string.live_sim_package_status_expiring_service)
            }
            2 -> { // 已经过期
                viewBinding.btnCloudCare.isSelected = true
                viewBinding.tvCloudCareCorner.visibility = View.VISIBLE
                viewBinding.tvCloudCareCorner.text = resources
                    .getString(R.string.live_dvr_expired)
            }
            -1 -> { // 无
                viewBinding.btnCloudCare.isSelected = true
                viewBinding.tvCloudCareCorner.visibility = View.VISIBLE
                viewBinding.tvCloudCareCorner.text = resources
                    .getString(R.string.ai_service_null)
            }
        }
    }

    /**
     * Only 0 enables and -1 disables the feed plan button, and other values change nothing. The
     * online callback sends 0 through updateDeviceStatus, and the offline and off-by-update
     * callbacks send -1.
     */
    private fun onBindDeviceStatus(deviceStatus: Int) {
        when (deviceStatus) {
            0 -> viewBinding.btnFeedPlan.isEnabled = true
            -1 -> viewBinding.btnFeedPlan.isEnabled = false
        }
    }

    /**
     * Has three routes. AP-mode devices open ContentActivity with fragment type 7. Other devices
     * log the settings event first, then open DHSettingActivity if they are low-power, or
     * otherwise the intent from createSettingIntent built with the current cloud token.
     */
    private fun onSettingPressed() {
        val cameraInfo = viewModel.cameraInfo.value ?: return
        if (cameraInfo.isApMode) {
            val intent = Intent()
            intent.putExtra(".fragmentType", 7);
            intent.putExtra(".src", getSrcId());
            intent.setClass(this@PetFeederActivity, ContentActivity::class.java)
            startActivity(intent)
        } else {
            EventTracker.getInstance().onEvent(this@PetFeederActivity, "1_Video_CameraSettings")
            val intent = if (cameraInfo.isLowPower) {
                Intent().apply {
                    putExtra(".src", getSrcId())
                    putExtra(".isGateway", false)
                    setClass(this@PetFeederActivity, DHSettingActivity::class.java)
                    putExtra(".CHANNEL_NO", cameraInfo.channelNo)
                }
            } else {
                JumpUitl.createSettingIntent(
                    this@PetFeederActivity, cameraInfo.srcId,
                    CloudManager.getInstance().token, cameraInfo.channelNo
                )
            }
            startActivity(intent)
        }
    }

    /**
     * In the business version it writes the camera's token and unifiedId into the shared
     * CloudManager account info before launching. That changes global account state seen by other
     * screens, not just the preview.
     */
    private fun openPlayerActivity() {
        val cameraInfo = viewModel.cameraInfo.value ?: return
        if (AppSetting.IS_BUSINESS_VERSION) {
            CloudManager.getInstance().accountInfo.token = cameraInfo.token
            CloudManager.getInstance().accountInfo.unifiedId = cameraInfo.unifiedId
        }
        val intent = Intent()
        intent.putExtra(".src", cameraInfo.srcId)
        intent.putExtra(".CHANNEL_NO", cameraInfo.channelNo)
        intent.putExtra(".IS_CLOUD_FREE", viewModel.isCloudFree)
        intent.putExtra(".devicename", cameraInfo.name);
        intent.setClass(this, LivePreviewActivity::class.java)
        startActivity(intent)
    }

    private fun registerUpdateBroadcastReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(".UpdateCameraFirmware")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
    }

    /**
     * Posted to the main dispatcher and dismisses any dialog still showing before it creates the
     * next one.
     */
    private fun showCancelShareDialog() = lifecycleScope.launch(Dispatchers.Main) {
        cancelSharedDialog?.takeIf { it.isShowing }?.run { dismiss() }

        cancelSharedDialog = UIApiUtils.createAlertBuilder(this@PetFeederActivity)
            .setTitle(resources.getString(R.string.common_careful))
            .setMessage(resources.getString(R.string.live_delete_shared_camera_ed))
            .setPositiveButton(resources.getString(R.string.common_btn_continue)) { dialog, _ ->
                dialog?.run { dismiss() }
                // Set before cancelShare, so the removeDevice callback this removal triggers does
                // not also show the "device deleted" alert.
                viewModel.isManualDelete = true
                cancelShare()
            }
            .setNegativeButton(resources.getString(R.string.motion_region_cancel)) { dialog, which ->
                dialog?.run { dismiss() }
            }
            .create()
            .apply { show() }
    }

    /**
     * Returns at once if the update dialog is already showing, so repeated update callbacks show
     * at most one. The dialog cannot be cancelled by back or an outside touch, and its confirm
     * button always ends in finish().
     */
    private fun showUpdatingDialog() = lifecycleScope.launch {
        alertUpdatingDialog?.takeIf { it.isShowing }?.run { return@launch }
        alertUpdatingDialog = UIApiUtils.createAlertBuilder(this@PetFeederActivity)
            .setTopTitle(resources.getString(R.string.device_update))
            .setMessage(resources.getString(R.string.homepage_updating_tips))
            .setPositiveButton(
                resources.getString(R.string.confirm_with_count_down, 5.toString())
            ) { dialog, which ->
                dialog?.run { dismiss() }
                finish()
            }
            .create()
            .apply {
                // The dialog must be shown before the countdown job calls getButton, because the
                // button is only available after show().
                setCancelable(false); setCanceledOnTouchOutside(false); show()
            }
            .let { dialog ->
                val job = lifecycleScope.launch(Dispatchers.Main) {
                    val confirmBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    // The label starts at 5 and counts down: after 1000 ms it reads 4, then 3, 2,
                    // 1 and 0. About five seconds after the dialog appears, callOnClick runs the
                    // positive handler, which dismisses and finishes.
                    for (i in 4 downTo 0) {
                        delay(1000)
                        confirmBtn.text = resources.getString(
                            R.string.confirm_with_count_down, i.toString()
                        )
                    }
                    confirmBtn.callOnClick()
                }

                // Stops the countdown if the dialog is ever cancelled, so callOnClick does not
                // fire on a cancelled dialog.
                dialog.setOnCancelListener {
                    if (job.isActive) {
                        job.cancel()
                    }
                }
                dialog
            }
    }

    // 加载中显示加载界面，屏蔽触摸事件
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true consumes every touch event, including ones meant for the back button,
        // while isLoading is true. When it is false or null, events dispatch normally.
        if (viewModel.isLoading.value == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Camera events are deliberately ignored on this screen.
     */
    override fun onCameraMessage(
        event: CameraEvent?, msg: Any?, extraInfo: Map<String?, String?>?
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.d(TAG, "PetFeederActivity#onCreate")
        super.onCreate(savedInstanceState)

        // If device info is not found, finish this activity directly.
        if (!initDeviceInfo()) {
            Logger2.w(TAG, "Activity finished because no camera info found for ${getSrcId()}")
            finish()
            return
        }

        // Lets the layout draw under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // This is unregistered in finish() and again in onDestroy(), which also covers
        // recreation without finish().
        registerUpdateBroadcastReceiver()
        // Order matters: initView installs the adapter and click handlers before bindData starts
        // the observers that fill the views.
        initView()
        bindData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Balances registerUpdateBroadcastReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * The base class handles removal first. The alert appears only when the message concerns this
     * screen, the data is the user's own and the removal was not started by the user's own
     * cancel-share. Its OK button closes the screen.
     */
    override fun removeDevice(srcId: String, devices: String?, isSelfData: Boolean) {
        Logger2.d(TAG, "removeDevice cameraInfo srcId is $srcId")
        super.removeDevice(srcId, devices, isSelfData)
        if (isSelfMessage() && isSelfData && !viewModel.isManualDelete) {
            UIApiUtils.createAlertBuilder(this)
                .setMessage(R.string.share_device_delete)
                .setPositiveButton(R.string.common_btn_ok) { dialog, _ ->
                    dialog?.run { dismiss() }
                    finish()
                }
                .create().show()
        }
    }

    /**
     * Scans the whole list and pushes every entry whose non-null srcId equals the current device's
     * into the view model. Entries for other devices, and a null list, change nothing.
     */
    override fun notifyDeviceChange(
        cameraList: List<CameraInfo>?,
        listSource: CameraListSource?
    ) {
        super.notifyDeviceChange(cameraList, listSource)
        Logger2.d(TAG, "PetFeederActivity#notifyDeviceChange- $cameraList")
        cameraList?.run {
            for (cameraInfo in this) {
                if (cameraInfo.srcId != null && cameraInfo.srcId == viewModel.cameraInfo.value?.srcId) {
                    Logger2.d(TAG, "PetFeederActivity#notifyDeviceChange- device = $cameraInfo")
                    viewModel.updateCameraInfo(cameraInfo)
                }
            }
        }
    }

    /**
     * A device going offline for an update is marked -1, which disables the feed plan button, and
     * then gets the countdown dialog that closes this screen.
     */
    override fun offByUpdate(srcId: String?, isSelfData: Boolean) {
        super.offByUpdate(srcId, isSelfData)
        if (isSelfMessage()) {
            viewModel.updateDeviceStatus(-1)
            showUpdatingDialog()
        }
    }

    /**
     * Only the status changes here. The screen stays open with the feed plan disabled.
     */
    override fun offLineDevice(cameraInfo: CameraInfo, isSelfData: Boolean) {
        super.offLineDevice(cameraInfo, isSelfData)
        if (isSelfMessage()) {
            viewModel.updateDeviceStatus(-1)
        }
    }

    /**
     * Re-enables the feed plan button by reporting status 0.
     */
    override fun onLineDevice(cameraInfo: CameraInfo, extra: Any?) {
        super.onLineDevice(cameraInfo, extra)
        if (isSelfMessage()) {
            viewModel.updateDeviceStatus(0)
        }
    }

    override fun finish() {
        // Also unregisters here, because finish() can come from the receiver, the dialogs or
        // cancelShare before onDestroy runs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.finish()
    }

    /**
     * This and updatingStatus compare srcIds ignoring case. Repeated progress callbacks for the
     * same device fall into the isShowing check in showUpdatingDialog.
     */
    override fun updatingCamera(cameraInfo: CameraInfo, versionInfo: XmppUpdateResponse) {
        super.updatingCamera(cameraInfo, versionInfo)
        if (getSrcId().equals(cameraInfo.srcId, true)) {
            showUpdatingDialog()
        }
    }

    override fun updatingStatus(cameraInfo: CameraInfo, updateStatus: Int) {
        super.updatingStatus(cameraInfo, updateStatus)
        if (getSrcId().equals(cameraInfo.srcId, true)) {
            showUpdatingDialog()
        }
    }

    /**
     * Wraps the TextView inflated from item_pet_feeder_event so bindData can set each event's
     * message directly.
     */
    inner class EventViewHolder(val textView: TextView) : RecyclerViewFlipper.ViewHolder(textView)

    companion object {
        private const val TAG: String = "PetFeederActivity"
    }

}
