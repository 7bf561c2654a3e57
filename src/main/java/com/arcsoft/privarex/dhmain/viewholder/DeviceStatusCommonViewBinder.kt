package com.arcsoft.privarex.dhmain.viewholder

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding
import com.arcsoft.privarex.R
import com.arcsoft.privarex.dhlive.common.IMultiPlayerConfig
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo

/**
 * The status cover of a device card: a text over the card's picture that tells why there is no
 * picture (offline, turned off, asleep, updating...), with the switch that turns a turned-off
 * camera on. show() lays it over itemGroupView; hide() takes it away and tells the onHide
 * callback.
 */
class DeviceStatusCommonViewBinder private constructor(
    private val itemGroupView: ViewGroup,
    private val onBinderClickListener: OnBinderClickListener?,
    givenBinding: LayoutDeviceListItemStatusBinding?,
) {
    @JvmOverloads
    constructor(itemGroupView: ViewGroup, onBinderClickListener: OnBinderClickListener? = null) :
        this(itemGroupView, onBinderClickListener, null)

    /** The states of a device that cover its picture, with their text. */
    enum class DeviceStatusViewType(val textRes: Int) {
        DEVICE_OFFLINE(R.string.devicelist_status_offline),
        DEVICE_OFF(R.string.devicelist_status_off),
        DEVICE_SLEEP(R.string.devicelist_status_sleep),
        DEVICE_DOORBELL_SLEEP(R.string.devicelist_status_sleep),
        DEVICE_POWER_SAVING_MODE_SLEEP(R.string.devicelist_status_power_saving),
        DEVICE_UPDATING(R.string.devicelist_status_updating),
        DEVICE_PASSIVE_UPDATE(R.string.devicelist_status_updating),
        DEVICE_UPDATE_FINISH(R.string.devicelist_status_update_finish),
        DEVICE_UPDATE_FAIL(R.string.devicelist_status_update_fail),
        DEVICE_UPDATABLE(R.string.devicelist_status_updatable),
        DEVICE_INITIALIZING(R.string.devicelist_status_initializing),
        DEVICE_NONE_SIM_PACKAGE(R.string.devicelist_status_no_sim_package),
    }

    /** The states of a player that cover its picture. */
    enum class PlayerStatusViewType {
        PLAYER_FAIL,
        PLAYER_NETWORK_ERROR,
        PLAYER_NO_VIDEO,
        PLAYER_UNUSED,
        PLAY_FAILED_RETRY,
    }

    /** The actions that a status cover offers. */
    interface OnBinderClickListener {
        fun onRetryPlayBack() {}
        fun onUnUsedClick() {}
        fun onWakeUpCamera() {}
    }

    val viewBinding: LayoutDeviceListItemStatusBinding = givenBinding
        ?: LayoutDeviceListItemStatusBinding.inflate(LayoutInflater.from(itemGroupView.context), itemGroupView, false)

    private val coverView: View get() = viewBinding.root

    private var currentViewType: DeviceStatusViewType? = null
    private var onHideCallback: ((Boolean) -> Unit)? = null

    val isShowing: Boolean
        get() = coverView.parent != null && coverView.visibility == View.VISIBLE

    fun getCurrentViewType(): DeviceStatusViewType? = currentViewType

    fun getStatusView(): View = coverView

    fun show(viewType: DeviceStatusViewType, cameraInfo: CameraInfo) {
        // a state newly shown offers its switch unselected, ready for a tap
        if (viewType != currentViewType) viewBinding.switchTurnOnOff.run { isSelected = false; isClickable = true }
        currentViewType = viewType
        viewBinding.tvDeviceStatus.setText(viewType.textRes)
        viewBinding.switchTurnOnOff.visibility =
            if (viewType == DeviceStatusViewType.DEVICE_OFF && !cameraInfo.isPrivateShare) View.VISIBLE else View.GONE
        val sleeping = viewType == DeviceStatusViewType.DEVICE_SLEEP
                || viewType == DeviceStatusViewType.DEVICE_DOORBELL_SLEEP
        // A cover without its own click listener wakes a sleeping device when tapped.
        if (sleeping && onBinderClickListener != null && !cameraInfo.isPrivateShare) {
            coverView.setOnClickListener { onBinderClickListener.onWakeUpCamera() }
        } else if (onBinderClickListener != null) {
            coverView.setOnClickListener(null)
        }
        if (coverView.parent == null) itemGroupView.addView(coverView)
        coverView.visibility = View.VISIBLE
        onShowCallback?.invoke()
    }

    /**
     * Takes the cover away; result tells the callback whether the device's state should be read
     * again.
     */
    @JvmOverloads
    fun hide(result: Boolean = false) {
        val wasShowing = isShowing
        currentViewType = null
        coverView.visibility = View.GONE
        if (wasShowing) onHideCallback?.invoke(result)
    }

    fun onHide(callback: (Boolean) -> Unit) {
        onHideCallback = callback
    }

    // The covers over the players of the multi-channel live view.

    /** Whether the cover is over a player of several channels, which player it covers, and the battery the device told. */
    var isMultiChannel: Boolean = false
        private set
    var playerConfig: IMultiPlayerConfig? = null
        private set
    var batteryInfo: DeviceBatteryInfo? = null
        private set
    private var onShowCallback: (() -> Unit)? = null

    /** A cover already laid in a player's layout (its binding), over the player of config. */
    constructor(
        binding: LayoutDeviceListItemStatusBinding,
        onBinderClickListener: OnBinderClickListener?,
        isMultiChannel: Boolean,
        config: IMultiPlayerConfig?,
        batteryInfo: DeviceBatteryInfo?,
    ) : this(binding.root.parent as ViewGroup, onBinderClickListener, binding) {
        this.isMultiChannel = isMultiChannel
        this.playerConfig = config
        this.batteryInfo = batteryInfo
    }

    /** A tap on the cover also runs block (the live view shows or hides its controller bar). */
    @SuppressLint("ClickableViewAccessibility")
    fun interceptTouch(block: () -> Unit) {
        coverView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) block()
            false
        }
    }

    /** Runs callback each time a device state covers the picture. */
    fun onShow(callback: () -> Unit) {
        onShowCallback = callback
    }

    /** A player state over a player of the multi-channel view, laid out for the orientation. */
    fun show(viewType: PlayerStatusViewType, cameraInfo: CameraInfo, textRes: Int = 0, isLand: Boolean) {
        updateOrientation(isLand)
        show(viewType, cameraInfo, textRes)
        onShowCallback?.invoke()
    }

    /** The cover's text is larger in landscape, where the player fills the screen. */
    fun updateOrientation(isLand: Boolean) {
        viewBinding.tvDeviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isLand) 16f else 14f)
    }

    /** Only the cover of the main player offers the turn-on switch. */
    fun updateIsMain(isMain: Boolean) {
        if (!isMain) viewBinding.switchTurnOnOff.visibility = View.GONE
    }

    // What the live page's function bar covers its player with.

    /** The device state shown, null while a player state or nothing shows. */
    val currentStatusType: DeviceStatusViewType? get() = currentViewType

    /**
     * Covers the picture with a player state: its text (textRes instead when given, as the no
     * video reasons are), and a tap goes on (PLAYER_UNUSED) or retries the play (the others).
     */
    @JvmOverloads
    fun show(viewType: PlayerStatusViewType, cameraInfo: CameraInfo, textRes: Int = 0) {
        currentViewType = null
        viewBinding.tvDeviceStatus.setText(if (textRes != 0) textRes else when (viewType) {
            PlayerStatusViewType.PLAYER_FAIL, PlayerStatusViewType.PLAY_FAILED_RETRY -> R.string.player_status_fail
            PlayerStatusViewType.PLAYER_NETWORK_ERROR -> R.string.player_status_network_error
            PlayerStatusViewType.PLAYER_NO_VIDEO -> R.string.player_status_no_video
            PlayerStatusViewType.PLAYER_UNUSED -> R.string.player_status_unused
        })
        viewBinding.switchTurnOnOff.visibility = View.GONE
        coverView.setOnClickListener {
            if (viewType == PlayerStatusViewType.PLAYER_UNUSED) onBinderClickListener?.onUnUsedClick()
            else onBinderClickListener?.onRetryPlayBack()
        }
        if (coverView.parent == null) itemGroupView.addView(coverView)
        coverView.visibility = View.VISIBLE
    }

    private var updateConfirmDialog: android.app.Dialog? = null

    /**
     * Offers the camera's firmware update: Update starts it; a forced update can't be put off, else
     * Later closes the offer. onDismiss runs when the offer closes either way.
     */
    fun showUpdateCameraTipDialog(cameraInfo: CameraInfo, force: Boolean, onDismiss: () -> Unit) {
        dismissUpdateConfirmDialog()
        val builder = com.arcsoft.closeli.utils.UIApiUtils.createAlertBuilder(itemGroupView.context)
            .setMessage(R.string.devicelist_status_updatable)
            .setCancelable(!force)
            .setPositiveButton(R.string.player_update_now) { dialog, _ ->
                com.arcsoft.privarex.device.DeviceUpdateManager.updateCamera(cameraInfo)
                dialog.dismiss()
            }
        if (!force) builder.setNegativeButton(R.string.player_update_later) { dialog, _ -> dialog.dismiss() }
        updateConfirmDialog = builder.create().apply {
            setOnDismissListener { onDismiss() }
            show()
        }
    }

    fun dismissUpdateConfirmDialog() {
        updateConfirmDialog?.takeIf { it.isShowing }?.dismiss()
        updateConfirmDialog = null
    }
}
