/*
 * Maps each device kind to its set of resources: list icon, default preview image, large preview
 * icon, multi-play icon, optional sub-icons and an optional thumbnail background. getDeviceItemRes
 * picks the entry from the CameraInfo's profile, with extra checks for low-power and snapshot-less
 * gun-ball devices. This mapping is finer than the one DeviceItem.itemViewType uses, so rows that
 * share a view type can still show different icons; thermal devices, for example, get THERMAL here
 * but DEVICE_IPC as a row.
 */
package com.arcsoft.privarex.dhmain.viewholder

import com.arcsoft.privarex.R
import com.arcsoft.closeli.getThemeResourceId
import com.privarex.devicecomponents.CameraInfo
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.createProfile

/**
 * subIcons defaults to empty and thumbBackground to null. Only PORTRAIT_DOOR_BELL sets a
 * thumbBackground, and only the gun-ball and multi-channel entries have sub-icons.
 */
enum class DeviceItemRes(
    val icon: Int,
    val defaultImg: Int,
    val bigIcon1: Int,
    val multiPlayIcon: Int,
    val subIcons: IntArray = intArrayOf(),
    val thumbBackground: Int? = null,
) {
    /**
     * The default image is resolved by name through getThemeResourceId when the enum is first
     * initialized, and whatever it returns then is kept for the life of the process; SCREEN_CAMERA
     * does the same.
     */
    IPC(
        R.mipmap.ico_home_camera,
        getThemeResourceId("home_list_preview_ipc_camera", "mipmap"),
        R.mipmap.preview_ico_camera,
        R.drawable.multi_device_icon_ipc,
    ),

    /**
     * Shares the doorbell multi-play icon but uses the generic camera preview image.
     */
    LOW_POWER(
        R.mipmap.home_ico_doorbell1,
        R.mipmap.home_list_preview_camera,
        R.mipmap.preview_ico_camera2,
        R.drawable.multi_device_icon_doorbell,
    ),

    /**
     * Chosen for every DoorBellType whatever isGunBallLowPower says, whereas the row type sends
     * doorbells through that check.
     */
    DOOR_BELL(
        R.mipmap.home_ico_doorbell2,
        R.mipmap.home_list_preview_doorbell,
        R.mipmap.preview_ico_doorbell,
        R.drawable.multi_device_icon_doorbell,
    ),

    /**
     * Same list, large and multi-play icons as DOOR_BELL, with its own preview image and the only
     * thumbBackground in the enum.
     */
    PORTRAIT_DOOR_BELL(
        icon = R.mipmap.home_ico_doorbell2,
        defaultImg = R.mipmap.home_list_preview_portrait_doorbell,
        bigIcon1 = R.mipmap.preview_ico_doorbell,
        multiPlayIcon = R.drawable.multi_device_icon_doorbell,
        thumbBackground = R.mipmap.home_list_preview_portrait_doorbell_background,
    ),

    NVR(
        R.mipmap.home_ico_nvr,
        R.mipmap.home_list_preview_camera,
        R.mipmap.preview_ico_nvr,
        R.drawable.icn_nvr_normal,
    ),

    /**
     * GUN_BALL, GUN_BALL_LOW_POWER and GUN_BALL_MERGED share bigIcon1, the multi-play icon and
     * their single sub-icon. They differ only in the list icon (low-power) or the default image
     * (merged uses the linkage preview).
     */
    GUN_BALL(
        R.mipmap.home_ico_gun_ball,
        R.mipmap.home_list_preview_camera,
        R.mipmap.preview_ico_gunball2,
        R.drawable.multi_device_icon_gunball,
        subIcons = intArrayOf(R.mipmap.preview_ico_gunball1)
    ),

    /**
     * Also chosen for a LowPowerType device with isGunBallLowPower set, not only for GunBallType.
     */
    GUN_BALL_LOW_POWER(
        R.mipmap.home_ico_gun_ball_lp,
        R.mipmap.home_list_preview_camera,
        R.mipmap.preview_ico_gunball2,
        R.drawable.multi_device_icon_gunball,
        subIcons = intArrayOf(R.mipmap.preview_ico_gunball1)
    ),

    /**
     * Picked for a GunBallType that is neither low-power nor has a snapshot.
     */
    GUN_BALL_MERGED(
        R.mipmap.home_ico_gun_ball,
        R.mipmap.home_list_preview_linkage,
        R.mipmap.preview_ico_gunball2,
        R.drawable.multi_device_icon_gunball,
        subIcons = intArrayOf(R.mipmap.preview_ico_gunball1)
    ),

    /**
     * Chosen for every PetFeederType, including ones the row type sends to DEVICE_IPC because
     * CameraCapabilityUtils does not report them as pet feeders.
     */
    PET_FEEDER(
        R.mipmap.home_list_ico_feeder,
        R.mipmap.home_list_preview_feeder,
        R.mipmap.preview_ico_feeder,
        R.drawable.multi_device_icon_feeder,
    ),

    DRIVING_RECORDER_4G(
        icon = R.mipmap.home_list_ico_car,
        defaultImg = R.mipmap.home_list_preview_car,
        bigIcon1 = R.mipmap.preview_ico_car,
        multiPlayIcon = R.drawable.multi_device_icon_smart_car,
    ),

    /**
     * Thermal devices get their own icons here even though their rows use the IPC view type.
     */
    THERMAL(
        R.mipmap.ico_home_thermal,
        R.mipmap.home_list_preview_camera,
        R.mipmap.preview_ico_thermal,
        R.drawable.multi_device_icon_thum,
    ),

    /**
     * Two sub-icons; the merged entry below keeps the same list icon, default image and bigIcon1
     * but lists only one sub-icon.
     */
    THREE_CHANNEL_CAMERA(
        icon = R.mipmap.home_ico_three_channel,
        defaultImg = R.mipmap.home_list_preview_camera,
        bigIcon1 = R.mipmap.preview_ico_gunball2,
        multiPlayIcon = R.drawable.multi_device_icon_three_channel,
        subIcons = intArrayOf(R.mipmap.preview_ico_gunball2, R.mipmap.preview_ico_gunball1)
    ),

    MERGED_THREE_CHANNEL_CAMERA(
        icon = R.mipmap.home_ico_three_channel,
        defaultImg = R.mipmap.home_list_preview_camera,
        bigIcon1 = R.mipmap.preview_ico_gunball2,
        multiPlayIcon = R.drawable.multi_device_icon_three_channel,
        subIcons = intArrayOf(R.mipmap.preview_ico_gunball1)
    ),

    /**
     * Three sub-icons, with the last one differing from the first two.
     */
    FOUR_CHANNEL_CAMERA(
        icon = R.mipmap.home_ico_four_channel,
        defaultImg = R.mipmap.home_list_preview_camera,
        bigIcon1 = R.mipmap.preview_ico_gunball2,
        multiPlayIcon = R.drawable.multi_device_icon_four_channel,
        subIcons = intArrayOf(
            R.mipmap.preview_ico_gunball2,
            R.mipmap.preview_ico_gunball2,
            R.mipmap.preview_ico_gunball1
        )
    ),

    /**
     * The only entry whose bigIcon1 is preview_ico_gunball1; all four of its sub-icons are
     * preview_ico_gunball2.
     */
    FIVE_CHANNEL_CAMERA(
        icon = R.mipmap.home_ico_five_channel,
        defaultImg = R.mipmap.home_list_preview_camera,
        bigIcon1 = R.mipmap.preview_ico_gunball1,
        multiPlayIcon = R.drawable.multi_device_icon_five_channel,
        subIcons = intArrayOf(
            R.mipmap.preview_ico_gunball2,
            R.mipmap.preview_ico_gunball2,
            R.mipmap.preview_ico_gunball2,
            R.mipmap.preview_ico_gunball2
        )
    ),

    /**
     * Chosen for FiveChannelCamera2Type; it swaps in the linkage preview image and has three
     * sub-icons, the first being preview_ico_gunball1.
     */
    MERGED_FIVE_CHANNEL_CAMERA(
        icon = R.mipmap.home_ico_five_channel,
        defaultImg = R.mipmap.home_list_preview_linkage,
        bigIcon1 = R.mipmap.preview_ico_gunball2,
        multiPlayIcon = R.drawable.multi_device_icon_five_channel,
        subIcons = intArrayOf(
            R.mipmap.preview_ico_gunball1,
            R.mipmap.preview_ico_gunball2,
            R.mipmap.preview_ico_gunball2
        )
    ),

    /**
     * The default image comes from the same theme lookup as IPC, done once at enum initialization.
     */
    SCREEN_CAMERA(
        icon = R.mipmap.home_ico_screen_camera,
        defaultImg = getThemeResourceId("home_list_preview_ipc_camera", "mipmap"),
        bigIcon1 = R.mipmap.preview_ico_camera,
        multiPlayIcon = R.drawable.multi_device_icon_screen_camera,
    ),
}

/**
 * The icon and image set for this device's kind, from its profile. Merged variants (gun-ball type
 * A, merged three- and five-channel cameras) get their merged set; a low-power gun-ball gets its
 * own list icon.
 */
fun CameraInfo.getDeviceItemRes(): DeviceItemRes =
    when (val profile = createProfile()) {
        is DeviceProfile.DoorBellType -> DeviceItemRes.DOOR_BELL
        is DeviceProfile.PortraitDoorbellType -> DeviceItemRes.PORTRAIT_DOOR_BELL
        is DeviceProfile.LowPowerType ->
            if (isGunBallLowPower) DeviceItemRes.GUN_BALL_LOW_POWER else DeviceItemRes.LOW_POWER
        is DeviceProfile.IpcType -> DeviceItemRes.IPC
        is DeviceProfile.ScreenCameraType -> DeviceItemRes.SCREEN_CAMERA
        is DeviceProfile.ThreeChannelCameraType,
        is DeviceProfile.ThreeChannelCamera2Type -> DeviceItemRes.THREE_CHANNEL_CAMERA
        is DeviceProfile.ThreeChannelCamera2MergedType,
        is DeviceProfile.RealChannel3MergedType -> DeviceItemRes.MERGED_THREE_CHANNEL_CAMERA
        is DeviceProfile.FourChannelLpcCamType,
        is DeviceProfile.FourChannelCameraType -> DeviceItemRes.FOUR_CHANNEL_CAMERA
        is DeviceProfile.FiveChannelCameraType -> DeviceItemRes.FIVE_CHANNEL_CAMERA
        is DeviceProfile.FiveChannelCamera2Type -> DeviceItemRes.MERGED_FIVE_CHANNEL_CAMERA
        is DeviceProfile.GunBallType -> when {
            // Low power is tested first, so a low-power gun-ball that also has a snapshot still
            // gets GUN_BALL_LOW_POWER.
            isLowPower -> DeviceItemRes.GUN_BALL_LOW_POWER
            // With a snapshot the plain set is used; without one, the merged set with the linkage
            // preview image.
            profile.hasSnapshot -> DeviceItemRes.GUN_BALL
            else -> DeviceItemRes.GUN_BALL_MERGED
        }
        is DeviceProfile.NvrType -> DeviceItemRes.NVR
        is DeviceProfile.PetFeederType -> DeviceItemRes.PET_FEEDER
        is DeviceProfile.ThermalImagingType -> DeviceItemRes.THERMAL
        is DeviceProfile.DrivingRecorderType -> DeviceItemRes.DRIVING_RECORDER_4G
    }
