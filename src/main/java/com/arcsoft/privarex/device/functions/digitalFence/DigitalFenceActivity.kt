/*
 * Hosts an editor for a camera's digital fence, a set of points shown over the camera image. On
 * creation it reads srcId and streamId from the intent, looks up the camera and checks fence
 * support, then hands both to the view model; the activity finishes if any step fails. Portrait
 * mode shows a thumbnail with a read-only selection; tapping the hint requests landscape, where
 * live video plays and the points can be edited. Each orientation change reaching
 * onConfigurationChanged is emitted into viewModel.isLand, and its collector starts or stops
 * playback. navBarVisibility is saved on entering landscape and restored on leaving it.
 */
package com.arcsoft.privarex.device.functions.digitalFence

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.devicemodel.CameraCapabilityUtils
import com.arcsoft.closeli.Privarex
import com.arcsoft.privarex.databinding.ActivityDigitalFenceBinding
import com.arcsoft.closeli.dhlive.CLXPlayerWrapper
import com.arcsoft.privarex.dhlive.common.SingleCameraConfig
import com.arcsoft.privarex.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.privarex.dhmain.viewholder.getDeviceItemRes
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.PartialImageView
import com.privarex.devicecomponents.DeviceManager
import com.blankj.utilcode.util.BarUtils
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.VideoOrientationConstants
import kotlinx.coroutines.launch

/**
 * 电子围栏设置页面
 */
class DigitalFenceActivity : BaseFragmentActivity() {

	/**
	 * Captured in switchToFullScreen before the navigation bar is hidden and restored in
	 * switchToNormalScreen; if normal screen is requested with no prior full screen, the default
	 * false hides the bar.
	 */
	private var navBarVisibility: Boolean = false

	companion object {

		private const val TAG = "DigitalFenceActivity"

		/**
		 * streamId travels as a String and initData parses it with toIntOrNull, so "1" becomes 1
		 * while "abc" gives null and the activity finishes at once.
		 */
		fun start(context: Context, srcId: String, streamId: String, name: String) {
			Logger2.log(TAG, "DigitalFenceActivity#start- srcId: $srcId, streamId: $streamId, name: $name")
			val intent = Intent(context, DigitalFenceActivity::class.java).apply {
				putExtra("srcId", srcId)
				putExtra("streamId", streamId)
				putExtra("name", name)
			}
			context.startActivity(intent)
		}
	}

	internal val viewModel: DigitalFenceViewModel by viewModels()
	private val viewBinding: ActivityDigitalFenceBinding by ActivityBinderLazy(ActivityDigitalFenceBinding::class.java, this)

	/**
	 * Built on first access, which happens in initLandView during onCreate, after
	 * viewModel.initData has returned true, so cameraInfo and the stream config it reads are in
	 * place.
	 */
	internal val playerWrapper by lazy {
		CLXPlayerWrapper(
			this, getPlayerConfig(),
			this, viewModel.cameraInfo,
			Privarex.getInstance().createDeviceData(),
			viewBinding.layoutPlayerView, { false }, { true },
			{ false }, { false }, { false }
		)
	}

	private fun bindData() {
		// On each emission the thumbnail and portrait selection visibility are refreshed;
		// landscape starts live playback behind the partial first-frame image, and portrait stops
		// the player.
		viewModel.isLand.collect(lifecycleScope) {
			initThumb()
			refreshSelectionPortraitVisible()
			viewBinding.groupLand.isVisible = it
			if (it) {
				playerWrapper.playerViewBinding.ivFirstShowImage.isGone = true
				playerWrapper.playerViewBinding.ivFirstShowImagePartial.isVisible = true
				playerWrapper.startPlayLiveData(false)
			} else {
				playerWrapper.stopPlayer()
			}
		}
		// The same list is pushed into both selection views so portrait and landscape show
		// identical points.
		viewModel.pointsChangedEvent.collect(lifecycleScope) {
			Logger2.log(TAG, "DigitalFenceActivity#bindData- $it")
			viewBinding.selectionPortrait.initPoints(it)
			viewBinding.selectionLand.initPoints(it)
		}
	}

	private fun getPlayerConfig(): SingleCameraConfig {
		// Matches the stream config's name against each channel's streamChannel; a null
		// streamConfig or no match falls back to Channel720p, which also decides the thumbnail
		// cache key.
		return SingleCameraConfig.values().firstOrNull { it.streamChannel == viewModel.streamConfig?.name }
			?: SingleCameraConfig.Channel720p
	}

	private fun initData(): Boolean {
		val srcId = intent.getStringExtra("srcId")
		val streamId = intent.getStringExtra("streamId")?.toIntOrNull()
		intent.getStringExtra("name")
		if (srcId.isNullOrEmpty() || streamId == null) {
			Logger2.log(TAG, "DigitalFenceActivity#initData- no srcId or streamId")
			return false
		}
		val cameraInfo = DeviceManager.getInstance().getCameraInfo(srcId, Int.MIN_VALUE)
		// A missing camera or one without fence support makes initData return false, and onCreate
		// then finishes.
		if (cameraInfo == null || !CameraCapabilityUtils.isDigitalFenceSupported(cameraInfo)) {
			Logger2.log(TAG, "DigitalFenceActivity#initData- cameraInfo is not support digital fence")
			return false
		}
		return viewModel.initData(cameraInfo, streamId)
	}

	private fun initLandView() {
		// The last frame is saved before portrait is requested, because the portrait emission that
		// follows stops the player.
		viewBinding.ivCancel.onClick {
			lifecycleScope.launch {
				viewModel.resetPoints()
				playerWrapper.saveLastFrame()
				switchToNormalScreen()
			}
		}
		viewBinding.ivConfirm.onClick {
			lifecycleScope.launch {
				viewModel.savePoints()
				playerWrapper.saveLastFrame()
				switchToNormalScreen()
			}
		}
		viewBinding.selectionLand.initPoints(viewModel.points)
		// The view model's list is cleared and refilled in place rather than replaced, so anything
		// holding that list sees the edits.
		viewBinding.selectionLand.setOnPointChanged { list ->
			viewModel.points.run {
				clear()
				addAll(list)
			}
		}
		playerWrapper.init(object : PlayerStateDelegate.BasePlayerStateCallback() {
			override fun onPlayError(playerErrCode: Int) {
				super.onPlayError(playerErrCode)
				Logger2.log(TAG, "DigitalFenceActivity#onPlayError- $playerErrCode")
				playerWrapper.playerViewBinding.ivFirstShowImage.isGone = true
				playerWrapper.playerViewBinding.ivFirstShowImagePartial.isVisible = true
			}

			override fun onPlaySuccess() {
				Logger2.log(TAG, "DigitalFenceActivity#onPlaySuccess- ")
				val config = viewModel.streamConfig
				// Only parts 1 and 2 map to an orientation, e.g. part 2 gives
				// ORIENTATION_FOR_PART_2; any other part or a null config leaves orientation
				// unchanged, while the scale mode is set in every case.
				val orientation = when (config?.part) {
					1 -> VideoOrientationConstants.ORIENTATION_FOR_PART_1
					2 -> VideoOrientationConstants.ORIENTATION_FOR_PART_2
					else -> null
				}
				orientation?.let { playerWrapper.playerController?.setVideoOrientation(it) }
				playerWrapper.playerController?.setScaleMode(VideoOrientationConstants.SCALE_MODE)
				Logger2.log(TAG, "DigitalFenceActivity#onPlaySuccess, viewOrientation: $orientation")
				super.onPlaySuccess()
			}
		})
	}

	private fun initPortraitView() {
		// The spacer takes the status bar height because initView makes the status bar transparent
		// and content would otherwise sit beneath it.
		viewBinding.spaceTop.layoutParams = (viewBinding.spaceTop.layoutParams as ConstraintLayout.LayoutParams).apply {
			height = BarUtils.getStatusBarHeight()
		}
		viewBinding.ivBack.onClick { finish() }
		viewBinding.tvHint.onClick { switchToFullScreen() }
		// Portrait is display-only; points are edited only in the landscape selection.
		viewBinding.selectionPortrait.isEnabled = false
		viewBinding.selectionPortrait.initPoints(viewModel.points)
		refreshSelectionPortraitVisible()
	}

	private fun initThumb() {
		viewBinding.layoutPlayerView.ivFirstShowImage.isGone = true
		viewBinding.layoutPlayerView.ivFirstShowImagePartial.isVisible = true
		// Parts 1 to 4 select Top, Bottom, Left and Right, anything else Full; the thumbnail and
		// the player's first-frame image get the same partial so they crop the same region.
		val partial = when (viewModel.streamConfig?.part) {
			1 -> PartialImageView.Partial.Top
			2 -> PartialImageView.Partial.Bottom
			3 -> PartialImageView.Partial.Left
			4 -> PartialImageView.Partial.Right
			else -> PartialImageView.Partial.Full
		}
		viewBinding.ivThumbnail.partial = partial
		viewBinding.layoutPlayerView.ivFirstShowImagePartial.partial = partial

		// The device's default image is set first and is replaced only when the LRU cache holds a
		// bitmap under srcId plus the config's thumbKey.
		viewModel.cameraInfo.getDeviceItemRes().let {
			viewBinding.ivThumbnail.setImageResource(it.defaultImg)
			viewBinding.layoutPlayerView.ivFirstShowImagePartial.setImageResource(it.defaultImg)
		}

		val thumb =
			DHThumbnailManager.getInstace().getBitmapFromLruCache(viewModel.cameraInfo.srcId + getPlayerConfig().thumbKey)
		if (thumb != null) {
			viewBinding.ivThumbnail.setImageBitmap(thumb)
			viewBinding.layoutPlayerView.ivFirstShowImagePartial.setImageBitmap(thumb)
		}
	}

	private fun initView() {
		// initLandView runs last and is where playerWrapper is first created.
		viewBinding.apply {
			initThumb()
			BarUtils.setStatusBarColor(this@DigitalFenceActivity, Color.TRANSPARENT)
			initPortraitView()
			initLandView()
		}
	}

	private fun refreshSelectionPortraitVisible() {
		// With no available origin points the portrait selection is hidden, since there is nothing
		// to outline.
		if (!viewModel.hasAvailableOriginPoints()) {
			Logger2.log(TAG, "DigitalFenceActivity#initView- 没有点位数据，不显示电子围栏选框")
			viewBinding.selectionPortrait.isGone = true
		} else {
			viewBinding.selectionPortrait.isVisible = true
		}
	}

	private fun switchToFullScreen() {
		// Sensor landscape accepts either landscape direction.
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
		navBarVisibility = BarUtils.isNavBarVisible(this)
		BarUtils.setNavBarVisibility(this, false)
	}

	internal fun switchToNormalScreen() {
		BarUtils.setNavBarVisibility(this, navBarVisibility)
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
	}

	override fun onBackPressed() {
		// In landscape, back returns to portrait instead of leaving the page.
		if (viewModel.isLand.value) {
			switchToNormalScreen()
		} else {
			super.onBackPressed()
		}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		val currentOrientation = newConfig.orientation
		super.onConfigurationChanged(newConfig)
		// Landscape gets fullscreen window flags and portrait clears them, alongside the isLand
		// emission.
		val isLand = currentOrientation == Configuration.ORIENTATION_LANDSCAPE
		viewModel.isLand.emitBy(isLand)
		if (isLand) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// initData must succeed before views are built, since they and the player read view model
		// data; the return stops setup after finish.
		if (!initData()) {
			Logger2.log(TAG, "DigitalFenceActivity#onCreate- initData failed, finish activity")
			finish()
			return
		}
		initView()
		bindData()
	}
}
