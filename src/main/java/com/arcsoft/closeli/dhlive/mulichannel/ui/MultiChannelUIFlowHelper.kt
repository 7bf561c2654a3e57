package com.arcsoft.closeli.dhlive.mulichannel.ui

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.core.view.isVisible
import com.arcsoft.closeli.R
import app.devicemodel.isScreenCamera
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import androidx.lifecycle.ViewModel
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.MultiPlayerFlowType
import com.arcsoft.privarex.dhlive.common.MultiPlayerLandFlowType
import com.privarex.devicecomponents.CameraInfo

/**
 * The layout rules of the multi-channel live view: which parts of the screen show in portrait and
 * landscape, with the bottom function page open or closed. In portrait the header (title, back,
 * settings), the operation bar and the tab row show, and the bottom page replaces the tab row
 * while it is open; in landscape the players take the screen and only their own controls show.
 */
object MultiChannelUIFlowHelper {

    /** The operation bar can be folded away on cameras other than screen cameras. */
    fun supportHideFunctions(cameraInfo: CameraInfo?): Boolean = cameraInfo != null && !cameraInfo.isScreenCamera

    /** The flow-type button shows where the camera offers more than one arrangement of its players. */
    fun supportSwitchFlowType(cameraInfo: CameraInfo?, isLand: Boolean): Boolean {
        val camera = cameraInfo ?: return false
        val count = if (isLand) MultiPlayerLandFlowType.values().count { it.supportOnDevice(camera) }
        else MultiPlayerFlowType.values().count { it.supportOnDevice(camera) }
        return count > 1
    }

    /** The height a tab's bottom page needs, or null to keep the bottom frame's own height. */
    fun customBottomFragmentHeight(cameraInfo: CameraInfo?, item: BottomTabMenu): Number? = null

    fun initCommonUI(binding: FragGunballLiveBinding, cameraInfo: CameraInfo?) {
        binding.txtTitleName.text = cameraInfo?.name ?: ""
    }

    /** A screen camera has no operation bar of its own: its functions are tabs. */
    fun initDeviceCustomUI(binding: FragGunballLiveBinding, viewModel: ViewModel?, cameraInfo: CameraInfo) {
        if (cameraInfo.isScreenCamera) binding.functionGroup.visibility = View.GONE
    }

    fun initUIFlow(binding: FragGunballLiveBinding, cameraInfo: CameraInfo?, isLand: Boolean) {
        refreshUIFlow(binding, cameraInfo, false, isLand)
        updateHeaderView(binding, cameraInfo, isLand)
    }

    fun refreshUIFlow(binding: FragGunballLiveBinding, cameraInfo: CameraInfo?, showBottom: Boolean, isLand: Boolean) {
        binding.bottomFrame.isVisible = !isLand && showBottom
        binding.flFunctionTabsContainer.isVisible = !isLand && !showBottom
    }

    fun updateHeaderView(binding: FragGunballLiveBinding, cameraInfo: CameraInfo?, isLand: Boolean) {
        binding.liveHeader.isVisible = !isLand
    }

    fun refreshWhenConfigurationChanged(
        binding: FragGunballLiveBinding,
        cameraInfo: CameraInfo?,
        showBottom: Boolean,
        isLand: Boolean,
    ) {
        refreshUIFlow(binding, cameraInfo, showBottom, isLand)
        updateHeaderView(binding, cameraInfo, isLand)
        binding.functionGroup.isVisible = !isLand && cameraInfo?.isScreenCamera != true
        // In landscape the player area fills the screen, the title bar over it while shown; in
        // portrait it hangs under R.id.space, above the button row (as linkage_zoom is pinned).
        val area = binding.layoutPlayerArea.root
        area.layoutParams = (area.layoutParams as LayoutParams).apply {
            topToBottom = if (isLand) LayoutParams.UNSET else R.id.space
            topToTop = if (isLand) LayoutParams.PARENT_ID else LayoutParams.UNSET
            bottomToTop = if (isLand) LayoutParams.UNSET else R.id.function_group
            bottomToBottom = if (isLand) LayoutParams.PARENT_ID else LayoutParams.UNSET
            height = if (isLand) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
            constrainedHeight = !isLand
        }
        if (isLand) binding.liveHeader.bringToFront()
    }

    /** The messages page starts right under the players: the bottom frame loses its top margin. */
    fun updateBottomFrameTopMargin(binding: FragGunballLiveBinding) {
        (binding.bottomFrame.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = 0
            binding.bottomFrame.layoutParams = it
        }
    }

    /**
     * The operation bar takes its dark icons (on a white ground) while a tab's page is open under
     * the players; otherwise it keeps the light icons over the dark player area.
     */
    fun isUseDarkStyle(cameraInfo: CameraInfo?, bottomVisible: Boolean): Boolean = cameraInfo != null && bottomVisible
}
