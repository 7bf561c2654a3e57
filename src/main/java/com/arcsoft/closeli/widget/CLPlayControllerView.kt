package com.arcsoft.closeli.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.arcsoft.closeli.R

/**
 * The control bar of a recorded video (an event's video, the time album): play/pause, the played
 * and the whole time, the seek bar (0 to 1000 of the video), the speed, mute and full screen; above
 * it a speed bar that the page shows and hides. The page plays the video itself: it listens to the
 * boxes and the seek bar and sets what the bar shows; setting a box from the page does not call its
 * listener back.
 */
class CLPlayControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val speedBar = LinearLayout(context).apply { visibility = GONE }
    private val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val playCheckBox = CheckBox(context).apply { setText(R.string.clpv_play) }
    private val currentText = TextView(context).apply { text = "00:00:00" }
    private val seekBar = SeekBar(context).apply { max = 1000; isEnabled = false }
    private val durationText = TextView(context).apply { text = "00:00:00" }
    private val speedText = TextView(context).apply { setText(R.string.clpv_speed) }
    private val muteCheckBox = CheckBox(context).apply { setText(R.string.clpv_mute) }
    private val fullScreenCheckBox = CheckBox(context).apply { setText(R.string.clpv_full_screen) }
    private val llLiveFullscreen = LinearLayout(context).apply { addView(fullScreenCheckBox) }

    private var playListener: CompoundButton.OnCheckedChangeListener? = null
    private var fullScreenListener: CompoundButton.OnCheckedChangeListener? = null

    /** Whether the speed can be changed (the speed bar opens). */
    var enableSpeedControlBar = true

    /** The player's state as the page last set it. */
    var playingState = 0

    init {
        orientation = VERTICAL
        bar.addView(playCheckBox)
        bar.addView(currentText)
        bar.addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(durationText)
        bar.addView(speedText)
        bar.addView(muteCheckBox)
        bar.addView(llLiveFullscreen)
        addView(speedBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setCurrentText(text: String?) {
        currentText.text = text
    }

    fun setDurationText(text: String?) {
        durationText.text = text
    }

    /** progress: 0 to 1000 of the video. */
    fun setProgress(progress: Int) {
        seekBar.progress = progress
    }

    fun setSeekBarEnable(enable: Boolean) {
        seekBar.isEnabled = enable
    }

    fun setSeekBarListener(listener: SeekBar.OnSeekBarChangeListener?) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    fun setPlayCheckBoxListener(listener: CompoundButton.OnCheckedChangeListener?) {
        playListener = listener
        playCheckBox.setOnCheckedChangeListener(listener)
    }

    fun setPlayCheckBoxChecked(checked: Boolean) {
        playCheckBox.setOnCheckedChangeListener(null)
        playCheckBox.isChecked = checked
        playCheckBox.setOnCheckedChangeListener(playListener)
    }

    fun setMuteCheckBoxListener(listener: CompoundButton.OnCheckedChangeListener?) {
        muteCheckBox.setOnCheckedChangeListener(listener)
    }

    fun enableMuteCheckBox(enable: Boolean) {
        muteCheckBox.isEnabled = enable
    }

    fun setFullScreenCheckBoxListener(listener: CompoundButton.OnCheckedChangeListener?) {
        fullScreenListener = listener
        fullScreenCheckBox.setOnCheckedChangeListener(listener)
    }

    fun setFullScreenChecked(checked: Boolean) {
        fullScreenCheckBox.setOnCheckedChangeListener(null)
        fullScreenCheckBox.isChecked = checked
        fullScreenCheckBox.setOnCheckedChangeListener(fullScreenListener)
    }

    fun enableFullScreen(enable: Boolean) {
        llLiveFullscreen.visibility = if (enable) VISIBLE else GONE
    }

    /** The full-screen control, which the pages keep clear of their own overlays. */
    fun getLlLiveFullscreen(): View = llLiveFullscreen

    /** Whether the screen point (raw x, y) falls on the full-screen control. */
    fun isTouchFullScreen(x: Float, y: Float): Boolean {
        if (llLiveFullscreen.visibility != VISIBLE || !llLiveFullscreen.isShown) return false
        val location = IntArray(2)
        llLiveFullscreen.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + llLiveFullscreen.width, location[1] + llLiveFullscreen.height)
            .contains(x.toInt(), y.toInt())
    }

    fun setSpeedTextViewListener(listener: OnClickListener?) {
        speedText.setOnClickListener(listener)
    }

    /** Shows or hides the speed control (the speed text and its bar). */
    fun enableSpeed(enable: Boolean) {
        enableSpeedControlBar = enable
        speedText.visibility = if (enable) VISIBLE else GONE
        if (!enable) hideSpeedBarControl()
    }

    fun isSpeedBarControlVisible(): Boolean = speedBar.visibility == VISIBLE

    fun showSpeedBarControl() {
        speedBar.visibility = VISIBLE
    }

    fun hideSpeedBarControl() {
        speedBar.visibility = GONE
    }

    /** Keeps the bar up: a fade that is running stops and the bar shows in full. */
    fun stopHideControlBarView() {
        clearAnimation()
        alpha = 1f
        visibility = VISIBLE
    }

    /** Landscape: the bar keeps clear of the screen's sides. */
    fun adjustLandView() {
        val side = resources.getDimensionPixelSize(R.dimen.clpv_land_padding)
        bar.setPadding(side, 0, side, 0)
    }

    fun adjustPortraitView() {
        bar.setPadding(0, 0, 0, 0)
    }
}
