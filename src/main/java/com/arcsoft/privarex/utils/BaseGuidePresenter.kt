/*
 * Shows a full-screen, transparent popup guide over the app, aimed at a target view, once that
 * view has a usable position on screen. Subclasses supply the popup content through
 * createContentView. A GuideView with id guide_view inside that content is given the target view
 * and its window location. Construction runs initView for a first lookup. show then polls the
 * getter on the main dispatcher until the location is valid, copies it into the GuideView, shows
 * the popup and calls updateItemMargin. dismiss closes the popup only while it is showing.
 */
package com.arcsoft.privarex.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.arcsoft.privarex.R
import com.arcsoft.privarex.widget.GuideView
import com.blankj.utilcode.util.ScreenUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * targetViewGetter is called again on every refresh, so it may return null until the target view
 * exists.
 */
open class BaseGuidePresenter(val context: Context, val targetViewGetter: () -> View?) {

    var targetView: View? = null
    /**
     * MATCH_PARENT in both directions makes the popup cover the whole window, and the transparent
     * background leaves the screen behind it visible.
     */
    var popupWindow: PopupWindow = PopupWindow(context).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        contentView = createContentView()
    }

    init {
        initView()
    }

    private fun checkLocationAvailable(location: IntArray): Boolean {
        // Both coordinates must be strictly positive and below the screen's width and height. A fresh IntArray(2)
        // is [0, 0], so it fails until a real location is written.
        return location.size == 2 && location[0] in 1..<ScreenUtils.getScreenWidth()
                && location[1] in 1..<ScreenUtils.getScreenHeight()
    }

    /**
     * When the getter returns null, the array keeps its old values and the GuideView's target is
     * cleared.
     */
    private fun refreshTargetViewAndLocation(
        guideView: GuideView, targetViewLocation: IntArray?
    ) {
        targetView = targetViewGetter.invoke()
        guideView.targetView = targetView
        targetView?.getLocationInWindow(targetViewLocation)
    }

    open fun createContentView(): View? {
        return null
    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    open fun initView() {
        // If the content has no guide_view, initView does nothing.
        val guideView: GuideView? = popupWindow.contentView.findViewById(R.id.guide_view)
        guideView?.apply {
            refreshTargetViewAndLocation(this, this.targetViewLocation)
            this.postInvalidate()
        }
    }

    suspend fun show(): Boolean {
        return withContext(Dispatchers.Main) {
            val guideView: GuideView? = popupWindow.contentView.findViewById(R.id.guide_view)
            val targetViewLocation = IntArray(2)
            var tryCount = 20

            // Poll up to 20 times, 10 ms apart, until the target view has a location on screen
            while (tryCount-- > 0 && !checkLocationAvailable(targetViewLocation)) {
                // The delay comes before each refresh, so the first check always runs on the fresh
                // [0, 0] array and fails. If guideView is null, nothing is ever refreshed: the
                // array stays [0, 0], and show returns false after about 200 ms (20 × 10 ms).
                delay(10)
                guideView?.apply {
                    refreshTargetViewAndLocation(this, targetViewLocation)
                    Logger2.debug(
                        TAG,
                        "show- tryCount=$tryCount, targetView=${this.targetView}, targetViewLocation=${
                            targetViewLocation.contentToString()
                        }"
                    )
                }
            }

            Logger2.debug(
                TAG,
                "show- targetView=${guideView?.targetView}, targetViewLocation=${
                    targetViewLocation.contentToString()
                }"
            )

            // Uses the targetView field set by the last refresh, together with the locally polled
            // coordinates.
            if (targetView != null && checkLocationAvailable(targetViewLocation)) {
                // Writes into the GuideView's own array instead of replacing it.
                guideView?.targetViewLocation?.apply {
                    this[0] = targetViewLocation[0]
                    this[1] = targetViewLocation[1]
                }

                // A second successful call does not show the popup again, but it still redraws the
                // content and updates the margins.
                if (!popupWindow.isShowing) {
                    popupWindow.showAtLocation(targetView, Gravity.CENTER, 0, 0)
                }
                popupWindow.contentView?.invalidate()
                updateItemMargin(targetViewLocation)
                true
            } else {
                false
            }
        }
    }

    /**
     * Hook that receives the target's window coordinates after the popup is shown; the default
     * does nothing.
     */
    open fun updateItemMargin(targetViewLocation: IntArray) {
    }

    companion object {
        private const val TAG = "BaseGuidePresenter"
    }
}
