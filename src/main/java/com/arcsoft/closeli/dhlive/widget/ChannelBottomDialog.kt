/*
 * Shows a bottom-sheet dialog with one tappable text row for each entry of channelNameList, and
 * highlights the row whose zero-based index equals currentChannelIndex. onCreate sets the layout
 * first, so initView can find the container and Cancel views in it and add the rows. It then pins
 * the window to the bottom and stretches it to the display width. Tapping a row sends its name and
 * index to the listener and dismisses the dialog, while Cancel only dismisses.
 */
package com.arcsoft.closeli.dhlive.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.arcsoft.closeli.R

class ChannelBottomDialog(
    context: Context,
    private val currentChannelIndex: Int,
    private val channelNameList: List<String>?,
    private val onChannelClickListener: OnChannelClickListener
) : Dialog(context, R.style.ActionSheetDialogStyle) {

    /**
     * Receives the channel name of the tapped row and its zero-based position, not the one-based
     * number shown in its label.
     */
    fun interface OnChannelClickListener {
        fun onChannelClick(channelName: String, channelIndex: Int)
    }

    /**
     * Must run after setContentView, because both views are looked up in the inflated layout;
     * calling it twice would append a second set of rows, since nothing removes the old ones.
     */
    @SuppressLint("SetTextI18n")
    fun initView() {
        // 获取 buttonContainer 父布局
        val buttonContainer = findViewById<LinearLayout>(R.id.buttonContainer)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)

        // 动态生成
        channelNameList?.forEachIndexed { index, channelName ->
            val nameIndex = index + 1 // 保证从 1 开始

            val button = TextView(context).apply {
                // For example, index 0 gives nameIndex 1, which is put into the nvr_channel_title
                // format.
                text = String.format(context.getString(R.string.nvr_channel_title), "${nameIndex}")

                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                gravity = Gravity.CENTER
                textSize = 17f
                // Only the row matching currentChannelIndex gets the highlight colour; an
                // out-of-range index leaves every row in the default colour.
                setTextColor(
                    Color.parseColor(
                        if (index == currentChannelIndex) "#1079FF" else "#333333"
                    )
                )

                // 统一内边距（17 dp）
                val padding = resources.getDimensionPixelSize(R.dimen.hiad_17_dp)
                setPadding(padding, padding, padding, padding)

                // 添加点击事件
                setOnClickListener {
                    // The listener is called before dismiss, with the raw zero-based index.
                    onChannelClickListener.onChannelClick(channelName, index)
                    dismiss()
                }
            }

            buttonContainer.addView(button)
        }

        // Cancel 按钮关闭弹窗
        tvCancel.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.channel_bottom_dialog_layout)

        initView()

        val window: Window = window!!
        window.setGravity(Gravity.BOTTOM)

        val dm = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(dm)
        val wl: WindowManager.LayoutParams = window.attributes
        // Overrides the style's width with the full display width in pixels; a 1080-pixel-wide
        // display gives a 1080-pixel-wide sheet.
        wl.width = dm.widthPixels
        window.attributes = wl
    }
}
