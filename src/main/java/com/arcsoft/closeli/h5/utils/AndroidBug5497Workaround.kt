package com.arcsoft.closeli.h5.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import com.arcsoft.closeli.R

/**
 * Android bug 5497: in a full-screen (translucent) window, adjustResize does not shrink the
 * content when the soft keyboard shows. This resizes the content's first child to the visible
 * area, so that input fields (of web pages, among others) stay above the keyboard.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val childOfContent: View =
        (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom - r.top
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // more than a quarter of the screen hidden: the keyboard is up
            childOfContent.layoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                usableHeightSansKeyboard - heightDifference
            } else {
                FrameLayout.LayoutParams.MATCH_PARENT
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        /** Once per activity: a second call (from each onResume) finds the helper in place. */
        @JvmStatic
        fun assistActivity(activity: Activity) {
            val content = activity.findViewById<View>(android.R.id.content) as? FrameLayout ?: return
            val child = content.getChildAt(0) ?: return
            if (child.getTag(R.id.android_bug_5497_workaround) == null) {
                child.setTag(R.id.android_bug_5497_workaround, AndroidBug5497Workaround(activity))
            }
        }
    }
}
