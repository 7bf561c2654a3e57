/*
 * Shows a full-screen popup with add-device and share actions by adding this view straight to the
 * window manager instead of using a Dialog. show() builds the window parameters and adds the view;
 * a background tap, either action, and the back key all call dismiss(), which removes it
 * synchronously.
 */
package com.arcsoft.closeli.dhmain.viewholder

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.HomeTopAddPopBinding
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.toAddDevicePage
import com.arcsoft.closeli.utils.ex.toSharePage

class TopHomeAddDialog(context: Context) : FrameLayout(context) {
    /**
     * show() and dismiss() both go through this one manager, taken from the constructor's context.
     */
    private val mWindowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    init {
        with(
            HomeTopAddPopBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
            )
        ) {
            // Inside with(binding) this resolves to the FrameLayout itself, so a tap that no
            // button consumes closes the popup.
            setOnClickListener {
                dismiss()
            }
            btnAdd.onClick {
                it.toAddDevicePage()
                dismiss()
            }
            btnShare.onClick {
                it.toSharePage()
                dismiss()
            }
        }
    }

    private fun dismiss() {
        mWindowManager.removeViewImmediate(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is consumed and closes the popup; other keys get default dispatch.
        if (KeyEvent.KEYCODE_BACK == event.keyCode) {
            dismiss()
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    fun show() {
        // A full-size application window with a translucent format, dimmed behind at 0.6.
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            PixelFormat.TRANSLUCENT
        ).apply {
            // Content lays out under the status bar, which uses dark icons; on API 28 and up it
            // also extends into short-edge display cutouts.
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }

            windowAnimations = R.style.anim_window_top
            dimAmount = 0.6f

            // parent is this view's; when it is still attached from an earlier show(), it is
            // removed first so addView is not handed a view that is already added.
            if (parent != null) {
                mWindowManager.removeViewImmediate(this@TopHomeAddDialog)
            }

            mWindowManager.addView(this@TopHomeAddDialog, this)
        }
    }
}
