/*
 * Lists every row kind of the device list, each pairing a model class with a layout name and, for
 * device rows, optional extra binding. DeviceItem.itemViewType picks a device entry. Its onBind
 * then reads commonViewBinderBefore and viewBinder to decide whether the common binder runs first
 * and what runs after it. layoutId resolves layoutName through getThemeResourceId each time it is
 * called.
 */
package com.arcsoft.privarex.dhmain.viewholder

import android.annotation.SuppressLint
import com.drake.brv.BindingAdapter
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder
import com.arcsoft.closeli.dhmain.viewholder.FooterInformationFlowAdViewBinder
import com.arcsoft.closeli.dhmain.viewholder.FooterTimeAlbumViewBinder
import com.arcsoft.closeli.dhmain.viewholder.HeaderAddNewViewBinder
import com.arcsoft.closeli.dhmain.viewholder.HeaderBannerViewBinder
import com.arcsoft.closeli.dhmain.viewholder.HeaderTopViewBinder
import com.arcsoft.closeli.dhmain.viewholder.HeaderWeatherViewBinder

/**
 * commonViewBinderBefore defaults to true and viewBinder to null, so an entry given only a class
 * and a layout gets the common binding alone.
 */
@SuppressLint("NonConstantResourceId")
enum class DeviceListViewHolderType(
    val modelClass: Class<*>,
    val layoutName: String,
    val commonViewBinderBefore: Boolean = true,
    val viewBinder: (BindingAdapter.BindingViewHolder.(DeviceCommonViewBinder) -> Unit)? = null
) {
    /**
     * Header and footer rows name their own binder class as the model; only the DEVICE_ entries
     * use DeviceItem.
     */
    HEADER_TOP_WEATHER(HeaderWeatherViewBinder::class.java, "header_device_list_top_weather"),

    HEADER_TOP(HeaderTopViewBinder::class.java, "header_device_list_top"),

    HEADER_FUNCTIONS(HeaderFunctionsViewBinder::class.java, "header_device_list_functions"),

    HEADER_BANNER(HeaderBannerViewBinder::class.java, "header_device_list_banner"),

    HEADER_NETWORK_ERROR(HeaderNetworkErrorViewBinder::class.java, "header_device_list_network_error"),

    HEADER_GUIDE(HeaderGuideViewBinder::class.java, "header_device_list_guide"),

    HEADER_ADD_NEW(HeaderAddNewViewBinder::class.java, "header_device_list_add_new"),

    FOOTER_EMPTY(FooterEmptyViewBinder::class.java, "footer_device_list_empty"),

    FOOTER_TIME_ALBUM(FooterTimeAlbumViewBinder::class.java, "footer_time_album"),

    FOOTER_INFORMATION_FLOW_AD(FooterInformationFlowAdViewBinder::class.java, "footer_empty_container"),

    DEVICE_IPC(DeviceItem::class.java, "item_device_list_ipc"),

    /**
     * The only entry that skips the common bind, so only deviceLowPowerViewBinder binds this row's
     * views; it still receives the common binder as its argument.
     */
    DEVICE_LOW_POWER(
        DeviceItem::class.java,
        "item_device_list_low_power",
        false,
        deviceLowPowerViewBinder()
    ),

    DEVICE_NVR(
        DeviceItem::class.java,
        "item_device_list_nvr",
        true,
        deviceNVRViewBinder()
    ),

    DEVICE_GUN_BALL(DeviceItem::class.java, "item_device_list_gun_ball"),


    /**
     * Shares the gun-ball layout, but unlike DEVICE_GUN_BALL it runs the low-power binder after
     * the common bind.
     */
    DEVICE_GUN_BALL_LOW_POWER(
        DeviceItem::class.java,
        "item_device_list_gun_ball",
        true,
        deviceLowPowerViewBinder()
    ),

    /**
     * The common card with today's feedings under it.
     */
    DEVICE_PET_FEEDER(
        DeviceItem::class.java,
        "item_device_list_pet_feeder",
        true,
        devicePetFeederViewBinder()
    ),

    /**
     * The driving recorder and multi-channel rows reuse the IPC layout with no extra binder, so
     * they bind like DEVICE_IPC while keeping distinct entries.
     */
    DEVICE_DRIVING_RECORDER(DeviceItem::class.java, "item_device_list_ipc"),

    DEVICE_THREE_CHANNEL_CAMERA(DeviceItem::class.java, "item_device_list_ipc"),

    DEVICE_FOUR_CHANNEL_CAMERA(DeviceItem::class.java, "item_device_list_ipc"),

    DEVICE_FIVE_CHANNEL_CAMERA(DeviceItem::class.java, "item_device_list_ipc");

    /**
     * Resolved on each call, so unlike the theme lookups in DeviceItemRes it follows whatever
     * getThemeResourceId returns at call time.
     */
    fun layoutId(): Int = getThemeResourceId(layoutName, "layout")
}
