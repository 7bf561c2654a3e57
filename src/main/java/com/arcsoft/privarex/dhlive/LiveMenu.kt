/*
 * Describes each function button as an enum entry that carries its function type, icon and label
 * plus mutable display state, and wraps an entry in a MenuItem for the grid adapter. The page
 * writes state such as imgLevel, isSelect and isEnable on the entry. The adapter then calls
 * onBind, which copies that state onto the cell's views, so the state must be set before the list
 * is redrawn. Because entries are enum constants, their state is shared by every MenuItem and page
 * that uses the same entry.
 */
package com.arcsoft.privarex.dhlive

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.ItemPlayerFunctionMenuBinding
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.drake.brv.item.ItemDrag

/**
 * The function buttons of the live page: the portrait row under the player (…Portrait) and the
 * grid of the "controls" tab (…Bottom and the rest). Each entry is one shared instance whose state
 * (level of a many-state button, selected, enabled) the page updates before it redraws.
 */
object LiveMenu {

    /**
     * Several pairs (…Portrait and …Bottom) carry the same LiveFunctionType, icon and label but
     * are separate constants, so each keeps its own imgLevel, isSelect and isEnable. Code that
     * looks an entry up by liveFunctionType alone may land on either one.
     */
    enum class LiveFunctionMenu(
        val liveFunctionType: LiveFunctionType,
        @DrawableRes val picResId: Int,
        @StringRes val nameResId: Int
    ) {
        MenuSoundPortrait(LiveFunctionType.MENU_SOUND, R.drawable.live_fn_btn_sound, R.string.live_fn_sound),
        MenuCapturePortrait(LiveFunctionType.MENU_CAPTURE, R.drawable.live_fn_btn_capture, R.string.live_fn_capture),
        MenuAudioTalkPortrait(LiveFunctionType.MENU_AUDIOTALK, R.drawable.live_fn_btn_talk, R.string.live_fn_talk),
        MenuAudioTalkDuplexPortrait(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, R.drawable.live_fn_btn_talk, R.string.live_fn_talk),
        MenuVoiceChanger(LiveFunctionType.MENU_VOICE_CHANGER, R.drawable.level_list_voice_changer, R.string.live_fn_voice_changer),
        MenuRecordPortrait(LiveFunctionType.MENU_RECORD, R.drawable.live_fn_btn_record, R.string.live_fn_record),
        MenuFullScreenPortrait(LiveFunctionType.MENU_FULL_SCREEN, R.drawable.live_fn_btn_full_screen, R.string.live_fn_full_screen),

        MenuSoundBottom(LiveFunctionType.MENU_SOUND, R.drawable.live_fn_btn_sound, R.string.live_fn_sound),
        MenuCaptureBottom(LiveFunctionType.MENU_CAPTURE, R.drawable.live_fn_btn_capture, R.string.live_fn_capture),
        MenuAudioTalkBottom(LiveFunctionType.MENU_AUDIOTALK, R.drawable.live_fn_btn_talk, R.string.live_fn_talk),
        MenuAudioTalkDuplexBottom(LiveFunctionType.MENU_AUDIOTALK_DUPLEX, R.drawable.live_fn_btn_talk, R.string.live_fn_talk),
        MenuRecordBottom(LiveFunctionType.MENU_RECORD, R.drawable.live_fn_btn_record, R.string.live_fn_record),
        MenuFullScreenBottom(LiveFunctionType.MENU_FULL_SCREEN, R.drawable.live_fn_btn_full_screen, R.string.live_fn_full_screen),
        MenuMessageNotifyBottom(LiveFunctionType.MENU_MESSAGE_NOTIFY, R.drawable.live_fn_page, R.string.live_fn_message_notify),
        MenuCloudAlbumBottom(LiveFunctionType.MENU_CLOUD_ALBUM, R.drawable.live_fn_page, R.string.live_fn_cloud_album),
        MenuCameraSwitchBottom(LiveFunctionType.MENU_CAMERA_SWITCH, R.drawable.live_fn_placeholder, R.string.live_fn_camera_switch),
        MenuMotionDetectionBottom(LiveFunctionType.MENU_MOTION_DETECTION, R.drawable.live_fn_placeholder, R.string.live_fn_motion_detection),
        MenuPeopleDetectionBottom(LiveFunctionType.MENU_PEOPLE_DETECTION, R.drawable.live_fn_placeholder, R.string.live_fn_people_detection),
        MenuShareBottom(LiveFunctionType.MENU_SHARE, R.drawable.live_fn_page, R.string.live_fn_share),
        MenuCalibrationBottom(LiveFunctionType.MENU_CALIBRATION, R.drawable.live_fn_placeholder, R.string.live_fn_calibration),
        MenuLightBottom(LiveFunctionType.MENU_LIGHT, R.drawable.live_fn_placeholder, R.string.live_fn_light),
        MenuFocus(LiveFunctionType.MENU_FORCUS, R.drawable.live_fn_placeholder, R.string.live_fn_focus),
        MenuPIP(LiveFunctionType.MENU_PIP, R.drawable.live_fn_placeholder, R.string.live_fn_pip),
        MenuFace(LiveFunctionType.MENU_FACE, R.drawable.live_fn_page, R.string.live_fn_face),
        MenuLocation(LiveFunctionType.MENU_LOCATION, R.drawable.live_fn_page, R.string.live_fn_location),
        MenuNightBottom(LiveFunctionType.MENU_NIGHT, R.drawable.live_fn_placeholder, R.string.live_fn_night),
        MenuFullColorNightBottom(LiveFunctionType.MENU_FULL_COLOR_NIGHT, R.drawable.live_fn_placeholder, R.string.live_fn_full_color_night),
        MenuImageModBottom(LiveFunctionType.MENU_IMAGE_MOD, R.drawable.live_fn_placeholder, R.string.live_fn_image_mod),
        MenuAutoTrackingBottom(LiveFunctionType.MENU_AUTO_TRACKING, R.drawable.live_fn_placeholder, R.string.live_fn_auto_tracking),
        MenuTemperHumiBottom(LiveFunctionType.MENU_TEMPER_HUMI, R.drawable.live_fn_placeholder, R.string.live_fn_temper_humi),
        MenuOfflineMapManager(LiveFunctionType.MENU_OFFLINE_MAP_MANAGE, R.drawable.live_fn_page, R.string.live_offline_map),
        MenuSiren(LiveFunctionType.MENU_SIREN, R.drawable.live_fn_placeholder, R.string.live_fn_siren),
        MenuThermalImagingColor(LiveFunctionType.MENU_THERMAL_IMAGING_COLOR, R.drawable.live_fn_placeholder, R.string.live_fn_thermal_color),
        MenuFlatFieldCorrection(LiveFunctionType.MENU_FLAT_FIELD_CORRECTION, R.drawable.live_fn_placeholder, R.string.live_fn_flat_field),
        MenuTemperatureDetection(LiveFunctionType.MENU_TEMPERATURE_DETECTION, R.drawable.live_fn_placeholder, R.string.live_fn_temperature_detection),
        MenuSmokeDetection(LiveFunctionType.MENU_SMOKE_DETECTION, R.drawable.live_fn_placeholder, R.string.live_fn_smoke_detection),
        MenuRemoteControl(LiveFunctionType.MENU_REMOTE_CONTROL, R.drawable.live_fn_placeholder, R.string.live_fn_remote_control),
        MenuAppScene(LiveFunctionType.MENU_APP_SCENE, R.drawable.live_fn_placeholder, R.string.live_fn_app_scene);

        /** The drawable level of a many-state button (light off/on/auto, night vision mode, ...). */
        var imgLevel: Int = 0

        /**
         * Read by onBind as the icon's selected state; a change shows only after the cell is bound
         * again.
         */
        var isSelect: Boolean = false

        /**
         * When false, onBind disables the cell root and draws it at 40% opacity.
         */
        var isEnable: Boolean = true

        /** Message notify: the camera can also notify through the WeChat account. */
        var supportWx: Boolean = false

        /** The levels this camera lacks (a low-power camera has no "auto" light, say). */
        val unSupportLevelList: MutableList<Int> = mutableListOf()

        /**
         * Clears and refills the same list object rather than replacing it, so anyone holding
         * unSupportLevelList sees the new levels; an empty list leaves no level unsupported.
         */
        fun setUnSupportLevelList(list: List<Int>) {
            unSupportLevelList.clear()
            unSupportLevelList.addAll(list)
        }
    }

    /**
     * One cell of the controls grid (item_player_function_menu). Cells of a page without a talk
     * button may be dragged to reorder them (itemOrientationDrag); a talk cell is held to talk.
     */
    class MenuItem(
        val liveFunctionMenu: LiveFunctionMenu,
        override var itemOrientationDrag: Int
    ) : ItemBind, ItemDrag {

        /**
         * onBind attaches this only to the icon of a MENU_AUDIOTALK cell. Set it before the item
         * is bound, because a later assignment does not reach a cell already shown.
         */
        var itemOnLongClickListener: ImageViewWithLongClick.OnLongClickListenerEx? = null

        /** The views of the cell this item is shown in, set when it is bound. */
        var viewBinding: ItemPlayerFunctionMenuBinding? = null

        /**
         * Runs each time the adapter binds this item to a cell, which may be a recycled one, so
         * every view property is set on every pass.
         */
        override fun onBind(holder: BindingAdapter.BindingViewHolder) {
            val menu = liveFunctionMenu
            val binding = ItemPlayerFunctionMenuBinding.bind(holder.itemView)
            // Overwritten on every bind, so it refers to the most recent cell this item was bound
            // to.
            viewBinding = binding
            val icon = binding.image
            icon.setImageResource(menu.picResId)
            icon.setImageLevel(menu.imgLevel)
            icon.isSelected = menu.isSelect
            binding.tvFunctionName.setText(menu.nameResId)
            binding.root.isEnabled = menu.isEnable
            // Disabled cells stay visible but dimmed: isEnable false gives alpha 0.4, and true
            // restores 1.
            binding.root.alpha = if (menu.isEnable) 1f else 0.4f
            // Only MENU_AUDIOTALK counts here; MENU_AUDIOTALK_DUPLEX entries use the same icon and
            // label but get no long-click listener and an icon that is not clickable.
            val talk = menu.liveFunctionType == LiveFunctionType.MENU_AUDIOTALK
            // Non-talk cells are given null explicitly, since a recycled cell may earlier have
            // shown a talk item.
            icon.setOnLongClickListener(if (talk) itemOnLongClickListener else null)
            icon.isClickable = talk
        }
    }
}
