/*
 * Shows full-screen guide overlays that point at a target view, all through one shared
 * PopupWindow. Each show method inflates its guide layout and makes it the window's content. It
 * then sizes or positions a highlight view from the target's geometry and shows the window over
 * the target, unless the window is already showing. In every guide, the confirm button dismisses
 * the window first and then runs the caller's callback. Settings changed on the shared window,
 * such as clipping, stay in place for the guides shown after it.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.arcsoft.privarex.databinding.GuideGunballLinkageZoomBinding
import com.arcsoft.privarex.databinding.GuideGunballTabsBinding
import com.arcsoft.privarex.databinding.GuideMultiPlayerHideFunctionBinding
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils

class MultiChannelLiveGuidePresenter(val context: Context) {
    private val TAG: String = "MultiChannelLiveGuidePresenter"
    /**
     * The window is transparent and fills the parent, so the inflated layout covers the whole
     * window. It is focusable and ignores outside touches, so taps are handled by the guide until
     * it is dismissed.
     */
    private val popupWindow: PopupWindow = PopupWindow(context).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
    }

    private fun initHideFunctionView(
        binding: GuideMultiPlayerHideFunctionBinding,
        anchor: View,
        confirmClick: () -> Unit
    ) {
        // The tabs highlight becomes the anchor's bounds grown by 26dp on the left and right and
        // by 12dp on the top and bottom.
        val tabsLayoutParams = binding.tabs.layoutParams as ConstraintLayout.LayoutParams
        val horizontalOffset = SizeUtils.dp2px(26f)
        val verticalOffset = SizeUtils.dp2px(12f)

        // 获取 anchor 的完整屏幕坐标，包括状态栏
        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)

        // 父视图 binding.root 的屏幕坐标
        val parentLocation = IntArray(2)
        // Both positions are screen coordinates, so subtracting the root's y gives a top margin
        // relative to the overlay. For example, an anchor at y 400px, a root at y 80px and 12dp as
        // 36px give a top margin of 284.
        binding.root.getLocationOnScreen(parentLocation)

        // 计算子视图的 x 坐标
        tabsLayoutParams.marginStart = anchorLocation[0] - horizontalOffset

        // 计算子视图的 y 坐标
        tabsLayoutParams.topMargin = anchorLocation[1] - verticalOffset - parentLocation[1]

        // 设置子视图的宽度和高度（四周向外扩大）
        tabsLayoutParams.width = anchor.width + 2 * horizontalOffset
        // For example, a 100x40px anchor at density 3 gives a highlight of 100+2*78 = 256px by
        // 40+2*36 = 112px.
        tabsLayoutParams.height = anchor.height + 2 * verticalOffset

        // Assigning the params back makes the view lay itself out again with the new margins and
        // size.
        binding.tabs.layoutParams = tabsLayoutParams

        // The window is dismissed before the callback runs, so the callback can open the next
        // guide on the same window.
        binding.tvConfirm.onClick {
            popupWindow.dismiss()
            confirmClick()
        }
    }

    /**
     * Only the vertical placement follows the anchor: the top margin is the anchor's window y
     * minus the status bar height, and the heights match. The horizontal placement comes from the
     * layout.
     */
    private fun initLinkageZoomView(
        binding: GuideGunballLinkageZoomBinding,
        anchor: View,
        confirmClick: () -> Unit
    ) {
        // 获取目标view相对窗口的位置
        val location = IntArray(2)
        anchor.getLocationInWindow(location)

        val layoutParams = binding.linkageZoom.layoutParams as ConstraintLayout.LayoutParams
        // 减去状态栏高度
        layoutParams.topMargin = location[1] - BarUtils.getStatusBarHeight()
        layoutParams.height = anchor.height
        binding.linkageZoom.layoutParams = layoutParams

        binding.confirm.onClick {
            popupWindow.dismiss()
            confirmClick()
        }
    }

    /**
     * Only the highlight's height is matched to the anchor; its position comes from the guide
     * layout.
     */
    private fun initTabsView(
        binding: GuideGunballTabsBinding,
        anchor: View,
        confirmClick: () -> Unit
    ) {
        val layoutParams = binding.tabs.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = anchor.height
        binding.tabs.layoutParams = layoutParams

        binding.confirm.onClick {
            popupWindow.dismiss()
            confirmClick()
        }
    }

    fun showHideFunctionsGuide(target: View, then: () -> Unit) {
        val binding = GuideMultiPlayerHideFunctionBinding.inflate(LayoutInflater.from(context))
        popupWindow.contentView = binding.root
        initHideFunctionView(binding, target, then)
        // Clipping is turned off here so the overlay can reach the screen edges that the
        // screen-coordinate math above assumes. Because the window is shared, clipping stays off
        // for the guides shown later.
        popupWindow.isClippingEnabled = false
        // Gravity.CENTER with zero offsets, together with the full-parent size, lays the overlay
        // over the target's whole window.
        popupWindow.takeIf { !it.isShowing }?.showAtLocation(target, Gravity.CENTER, 0, 0)
    }

    fun showLinkageZoomGuide(target: View, then: () -> Unit) {
        val binding = GuideGunballLinkageZoomBinding.inflate(LayoutInflater.from(context))
        popupWindow.contentView = binding.root
        initLinkageZoomView(binding, target, then)
        popupWindow.takeIf { !it.isShowing }?.showAtLocation(target, Gravity.CENTER, 0, 0)
    }

    fun showTabTipsGuide(target: View, then: () -> Unit) {
        val binding = GuideGunballTabsBinding.inflate(LayoutInflater.from(context))
        popupWindow.contentView = binding.root
        initTabsView(binding, target, then)
        popupWindow.takeIf { !it.isShowing }?.showAtLocation(target, Gravity.CENTER, 0, 0)
    }
}
