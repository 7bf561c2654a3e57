/*
 * Serves the IPlayerViewBinding calls for a single player from an inflated
 * LayoutSinglePlayerBinding, plus a details TextView added over it. The play, pause, stop and
 * record calls mostly show or hide the progress sign and set whether the screen stays on. Scale
 * mode and volume go to the player view's controller, which may be null; those calls then do
 * nothing.
 */
package com.arcsoft.closeli.dhlive.playerviewbinding

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.arcsoft.privarex.databinding.LayoutSinglePlayerBinding
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView

/**
 * The player area of a one-lens camera (layout_single_player): one player view, its click cover,
 * the first picture and the progress sign, and a details panel over the video.
 */
class NormalPlayerViewBinding(context: Context, parentView: ViewGroup) : IPlayerViewBinding {

    /**
     * Inflated without attaching to parentView; the caller places getRoot() itself.
     */
    private val binding = LayoutSinglePlayerBinding.inflate(LayoutInflater.from(context), parentView, false)

    private val videoInfo = TextView(context).apply {
        setTextColor(Color.WHITE)
        // Half-transparent black behind the white text, hidden until shown.
        setBackgroundColor(0x80000000.toInt())
        textSize = 11f
        visibility = View.GONE
    }

    /**
     * The details panel goes into the root only when the root is a ViewGroup; otherwise
     * getVideoInfoView returns a view that is never attached.
     */
    init {
        (binding.root as? ViewGroup)?.addView(
            videoInfo, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    override fun getRoot(): View = binding.root

    override fun getPlayerView(): CLXPlayerView = binding.playerView

    override fun getPlayerController(): CLXPlayerController? = binding.playerView.playerController

    override fun getPlayerViewCover(): View = binding.viewClicker

    override fun getPlayerFirstShowImage(): ImageView = binding.ivFirstShowImage

    override fun getPlayerbarProgressbar(): View = binding.svgProgressBar

    override fun getVideoInfoView(): TextView = videoInfo

    override fun initPlayer() {
        binding.playerView.setTouchEnabled(true)
        binding.svgProgressBar.visibility = View.VISIBLE
    }

    override fun setOnPlayerViewClick(listener: View.OnClickListener?) {
        binding.playerView.setOnClickListener(listener)
    }

    override fun onSmallViewClick(view: View?, controller: CLXPlayerController?) {}

    override fun startPlayLiveData() {
        binding.svgProgressBar.visibility = View.VISIBLE
    }

    override fun startPlayTimelineData(timeline: LongArray?, server: String?) {
        binding.svgProgressBar.visibility = View.VISIBLE
    }

    override fun pausePlayer() {
        binding.svgProgressBar.visibility = View.GONE
    }

    override fun stopPlayer() {
        binding.svgProgressBar.visibility = View.GONE
        // Stopping, like ending a recording, lets the screen turn off again.
        binding.root.keepScreenOn = false
    }

    override fun setScaleMode(land: Boolean) {
        // Passes 1 for landscape and 0 for portrait; without a controller nothing changes.
        getPlayerController()?.setScaleMode(if (land) 1 else 0)
    }

    override fun setVolume(volume: Float) {
        getPlayerController()?.setVolume(volume)
    }

    /** A short flash over the picture, as a camera shutter. */
    override fun doSnapShot() {
        binding.playerView.alpha = 0.3f
        binding.playerView.animate().alpha(1f).setDuration(200).start()
    }

    override fun onStartRecord() {
        binding.root.keepScreenOn = true
    }

    override fun onStopRecord() {
        binding.root.keepScreenOn = false
    }

    override fun onScreenWillChange() {
        // The details panel is hidden before a rotation, so it must be asked for again afterwards.
        videoInfo.visibility = View.GONE
    }

    override fun onScreenChanged() {
        binding.root.requestLayout()
    }

    override fun hidePlayerBarProgressbar() {
        binding.svgProgressBar.visibility = View.GONE
    }
}
