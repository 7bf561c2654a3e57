/*
 * Models one camera row in a drag-sortable device list by wrapping a CameraInfo and mapping the
 * device's profile to a DeviceListViewHolderType, whose settings drive how the row is bound. On
 * each bind it first asks DeviceEventDispatcher and DeviceUpdateManager to refresh this device. It
 * then attaches a DeviceCommonViewBinder to the holder and runs the common and type-specific
 * binding in the order the type asks for. Last, it keeps the row's more button for later lookup.
 * contentEquals compares rows by what they show, and copyWith derives a new row from updated
 * CameraInfo.
 */
package com.arcsoft.privarex.dhmain.viewholder

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import com.drake.brv.BindingAdapter
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.device.DeviceUpdateManager
import com.arcsoft.closeli.servicepackage.isCloudFree
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.ex.constructor
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.createProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.drake.brv.item.ItemBind
import com.drake.brv.item.ItemDrag
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * itemOrientationDrag defaults to vertical-only dragging, so rows can be reordered up and down but
 * not moved sideways.
 */
class DeviceItem(
    var cameraInfo: CameraInfo,
    override var itemOrientationDrag: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
) : ItemBind, ItemDrag {

    companion object {
        private const val TAG = "DeviceItem"
    }

    /**
     * Created on first use, so the store under the "CameraConfig" name is only opened when
     * bOffByUpdateTimeout runs.
     */
    private val preferences: EncryptPreference by lazy {
        EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "CameraConfig"
        )
    }

    /**
     * Set at construction, and copyWith stamps the copy again, so it tells when this instance was
     * made rather than when the camera last changed.
     */
    var lastUpdateTime: Long = System.currentTimeMillis()
        private set

    /**
     * Holds the more button of the last view this item was bound to; it is null until onBind's
     * coroutine has run, and it starts null again in a copy.
     */
    private var settingView: View? = null

    /**
     * Built lazily from the cameraInfo held at first access; reassigning cameraInfo afterwards
     * does not rebuild it.
     */
    val deviceSession: CLXDeviceSession by lazy { CLXDeviceSession(cameraInfo) }

    /**
     * True when the long stored under srcId is earlier than now; the -1 fallback passed here is
     * below any current time, so if it comes back the device counts as timed out.
     */
    fun bOffByUpdateTimeout(): Boolean = preferences.getLong(srcId, -1) < System.currentTimeMillis()

    /**
     * Compares only id, name, the online, low-power and sleep flags, and view type. lastUpdateTime
     * and other CameraInfo fields are ignored, so rows that differ only there count as equal.
     */
    fun contentEquals(other: DeviceItem): Boolean =
        deviceSrcId == other.deviceSrcId
                && deviceName == other.deviceName
                && cameraInfo.isOnline == other.cameraInfo.isOnline
                && cameraInfo.isLowPower == other.cameraInfo.isLowPower
                && cameraInfo.isSleepOn == other.cameraInfo.isSleepOn
                && this.itemViewType == other.itemViewType

    /**
     * The copy keeps the drag directions and gets a new lastUpdateTime; lazy fields and
     * settingView are not carried over, so the copy reads them afresh.
     */
    fun copyWith(newCameraInfo: CameraInfo = this.cameraInfo): DeviceItem {
        return DeviceItem(newCameraInfo, itemOrientationDrag).apply {
            this.lastUpdateTime = System.currentTimeMillis()
        }
    }

    val deviceName: String get() = cameraInfo.name

    val deviceSrcId: String get() = cameraInfo.srcId

    val itemViewType: DeviceListViewHolderType
        get() {
            // createProfile runs once for this log and again below, so each read of itemViewType
            // builds the profile twice.
            Logger2.info("DragItemTouchHelperCallback", "getItemViewType: ${this.cameraInfo.createProfile().name} ${this.cameraInfo.name}")
            val deviceProfile = this.cameraInfo.createProfile()
            // Doorbell, portrait doorbell and low-power profiles use the low-power row unless
            // isGunBallLowPower is set. A GunBallType with isLowPower true gives
            // DEVICE_GUN_BALL_LOW_POWER. A PetFeederType not reported as a pet feeder by
            // CameraCapabilityUtils falls back to DEVICE_IPC, as does every ThermalImagingType.
            return when (deviceProfile) {
                is DeviceProfile.DoorBellType,
                is DeviceProfile.PortraitDoorbellType,
                is DeviceProfile.LowPowerType -> if (this.cameraInfo.isGunBallLowPower) DeviceListViewHolderType.DEVICE_GUN_BALL_LOW_POWER else DeviceListViewHolderType.DEVICE_LOW_POWER
                is DeviceProfile.IpcType,
                is DeviceProfile.ScreenCameraType -> DeviceListViewHolderType.DEVICE_IPC
                is DeviceProfile.ThreeChannelCameraType,
                is DeviceProfile.ThreeChannelCamera2Type,
                is DeviceProfile.ThreeChannelCamera2MergedType,
                is DeviceProfile.RealChannel3MergedType -> DeviceListViewHolderType.DEVICE_THREE_CHANNEL_CAMERA
                is DeviceProfile.FourChannelLpcCamType,
                is DeviceProfile.FourChannelCameraType -> DeviceListViewHolderType.DEVICE_FOUR_CHANNEL_CAMERA
                is DeviceProfile.FiveChannelCameraType,
                is DeviceProfile.FiveChannelCamera2Type -> DeviceListViewHolderType.DEVICE_FIVE_CHANNEL_CAMERA
                is DeviceProfile.GunBallType -> {
                    if (this.cameraInfo.isLowPower) DeviceListViewHolderType.DEVICE_GUN_BALL_LOW_POWER else DeviceListViewHolderType.DEVICE_GUN_BALL
                }
                is DeviceProfile.NvrType -> DeviceListViewHolderType.DEVICE_NVR
                is DeviceProfile.PetFeederType -> {
                    if (CameraCapabilityUtils.isPetFeeder(this.cameraInfo)) {
                        DeviceListViewHolderType.DEVICE_PET_FEEDER
                    } else {
                        DeviceListViewHolderType.DEVICE_IPC
                    }
                }
                is DeviceProfile.ThermalImagingType -> DeviceListViewHolderType.DEVICE_IPC
                is DeviceProfile.DrivingRecorderType -> DeviceListViewHolderType.DEVICE_DRIVING_RECORDER
            }
        }

    val settingsView: View?
        get() = settingView

    val srcId get() = cameraInfo.srcId

    val supportFreeCould: Boolean get() = cameraInfo.isCloudFree()

    val isFromShare: Boolean get() = cameraInfo.isPrivateShare

    override fun onBind(vh: BindingAdapter.BindingViewHolder) {
        Logger2.debug(TAG, "DeviceItem#onBind- " + vh.modelPosition + " -" + vh.binder + "- " + this)
        // Dispatchers.Main.immediate runs the block at once when onBind is already on the main
        // thread and posts it otherwise; each bind launches in a newly created scope.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            DeviceEventDispatcher.refreshDeviceStatus(cameraInfo.srcId)
            DeviceUpdateManager.refreshUpdateStatus(cameraInfo.srcId)

            // The cast on the next line needs this to yield a DeviceCommonViewBinder; any other
            // binder type throws ClassCastException.
            vh.binder = vh.binder.constructor { DeviceCommonViewBinder(vh) }
            val commonViewBinder = vh.binder as DeviceCommonViewBinder
            // Only DEVICE_LOW_POWER turns this off; for every other row the common pass runs
            // first, so whatever the type's viewBinder sets is written after it.
            if (itemViewType.commonViewBinderBefore) {
                commonViewBinder.bind()
            }
            itemViewType.viewBinder?.invoke(vh, commonViewBinder)
            // Looked up after all binding, so settingsView reflects the most recently bound view
            // of this item.
            this@DeviceItem.settingView = vh.itemView.findViewById(
                R.id.iv_btn_more
            )
        }
    }

    /**
     * Used by the onBind debug log; reading itemViewType here also builds the profile and logs.
     */
    override fun toString(): String {
        return "${cameraInfo.name} - srcId=$srcId - type=$itemViewType - mac=${cameraInfo.macAddress}"
    }
}
