/*
 * Fills the image area of one device list item: default images and icons first, then cached
 * thumbnail bitmaps laid out according to the camera's profile, in the main preview, the merged
 * gun-ball view and up to four small thumbnails. bind() must run before anything else, because it
 * sets the lateinit deviceItem, cameraInfo and deviceRes that every other method reads. After the
 * first draw, bind() adds a lifecycle observer and flow collectors in the holder's lifecycle
 * scope. Online, turn-on and successful preview-update events redraw through reloadPreviewImage().
 * Offline, turn-off and lifecycle stop stop the preview refresh for the camera's srcId. Every
 * redraw starts from resetImages(), so views that an earlier profile showed or resized are
 * restored first.
 */
package com.arcsoft.privarex.dhmain.viewholder

import android.graphics.Bitmap
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.LayoutDeviceListItemImageBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.common.FakeThreeChannelCameraConfig
import com.arcsoft.privarex.dhlive.common.MultiPlayerConfig
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.operation.GetDevicePreviewManager
import com.arcsoft.privarex.ui.DevicePreviewImageView
import com.arcsoft.privarex.ui.PreviewType
import com.arcsoft.privarex.utils.PreviewBitmapUtils
import com.arcsoft.privarex.utils.ex.collect
import com.blankj.utilcode.util.SizeUtils
import com.privarex.constant.isPTZ
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2

import com.drake.brv.BindingAdapter

import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.CameraInfo as DeviceProfile
import app.devicemodel.createProfile
import app.devicemodel.isGunBallOfTypeA

/**
 * Everything is tied to the holder: its lifecycle receives the refresh observer, and its
 * lifecycleScope runs every collector and redraw, so they are cancelled when that lifecycle is
 * destroyed.
 */
open class DeviceCommonImageViewBinder(val holder: BindingAdapter.BindingViewHolder, rootView: ViewGroup) {
    private val viewBinding: LayoutDeviceListItemImageBinding = LayoutDeviceListItemImageBinding.bind(rootView)
    private val lifecycleCoroutineScope: LifecycleCoroutineScope = holder.lifecycleScope

    /**
     * Each small preview is paired with the placeholder icon shown when it has no bitmap. Index i
     * matches deviceRes.subIcons[i] and, in the multi-channel layouts, the i-th non-main config
     * sorted by thumbKey. Only four slots exist, so a fifth icon or config is never displayed.
     */
    private val smallThumbs = arrayOf<Pair<DevicePreviewImageView, ImageView>>(
        viewBinding.ivPreviewSub to viewBinding.ivDeviceBigIconSub,
        viewBinding.ivPreviewThird to viewBinding.ivDeviceBigIconThird,
        viewBinding.ivPreviewFourth to viewBinding.ivDeviceBigIconFourth,
        viewBinding.ivPreviewFifth to viewBinding.ivDeviceBigIconFifth,

    )
    /**
     * Set only by bind(). Reading it earlier throws UninitializedPropertyAccessException, and the
     * same holds for cameraInfo and deviceRes.
     */
    private lateinit var deviceItem: DeviceItem

    internal lateinit var cameraInfo: CameraInfo

    internal lateinit var deviceRes: DeviceItemRes

    /**
     * Kept so that a rebind can remove the previous observer before adding a new one, leaving at
     * most one per binder.
     */
    private var refreshObserver: DefaultLifecycleObserver? = null

    /**
     * Event collectors of the current binding. They are cancelled and cleared on rebind, so events
     * filtered on an earlier srcId no longer start or stop refreshes.
     */
    private val refreshJobs = mutableListOf<Job>()

    /**
     * Held apart from refreshJobs because bind() replaces it on its own, after
     * bindRefreshPreview().
     */
    private var previewUpdateJob: Job? = null

    /**
     * The old observer and jobs are removed before new ones are registered. When an observer is
     * added to a lifecycle that is already resumed, it receives the callbacks up to onResume at
     * once, so refresh starts immediately for a visible holder.
     */
    private fun bindRefreshPreview() {
        refreshObserver?.let { holder.lifecycle.removeObserver(it) }
        refreshJobs.forEach { it.cancel() }
        refreshJobs.clear()
        refreshObserver = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // The result of startRefresh is only logged; nothing here depends on it.
                val startRefresh = GetDevicePreviewManager.startRefresh(cameraInfo)
                Logger2.log(TAG, "DeviceCommonImageViewBinder#lifecycle-onResume- ${cameraInfo.name} startRefreshPreview for ${viewBinding.ivPreviewMain.hashCode()} $startRefresh")
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                Logger2.log(TAG, "DeviceCommonImageViewBinder#lifecycle-onStop- ${cameraInfo.name} clear ${viewBinding.ivPreviewMain.hashCode()}")

                // On stop the merged gun-ball view is hidden and refresh for this srcId is
                // stopped. The observer then removes itself, so a later resume does not restart
                // refresh unless bind() runs again.
                viewBinding.mergedGunballPreview.isGone = true
                GetDevicePreviewManager.stop(cameraInfo.srcId)

                holder.lifecycle.removeObserver(this)
            }
        }.also { holder.lifecycle.addObserver(it) }

        // Only events whose first element carries this camera's srcId pass the filter. The refresh
        // restarts and the redraw is posted to the main dispatcher, because reloadPreviewImage
        // touches views.
        refreshJobs += DeviceEventDispatcher.onLineEvent.filter { it.first.srcId == cameraInfo.srcId }.collect(lifecycleCoroutineScope) {
            val startRefresh = GetDevicePreviewManager.startRefresh(cameraInfo)
            Logger2.log(TAG, "DeviceCommonImageViewBinder#onLineEvent - startRefreshPreview ${cameraInfo.name} $startRefresh")
            lifecycleCoroutineScope.launch(Dispatchers.Main) {
                reloadPreviewImage()
            }
        }
        // deviceItem.cameraInfo is the same object that bind() stored in cameraInfo, so the stop
        // uses the same srcId the filter checked.
        refreshJobs += DeviceEventDispatcher.offLineEvent.filter { it.first.srcId == cameraInfo.srcId }.collect(lifecycleCoroutineScope) {
            Logger2.log(TAG, "DeviceCommonImageViewBinder#offLineEvent- stopRefreshPreview")
            GetDevicePreviewManager.stop(deviceItem.cameraInfo.srcId)
        }
        // Turn-on events carry the srcId directly rather than inside a pair, and they are handled
        // the same way as coming online.
        refreshJobs += DeviceEventDispatcher.turnOnEvent.filter { it.srcId == cameraInfo.srcId }.collect(lifecycleCoroutineScope) {
            val startRefresh = GetDevicePreviewManager.startRefresh(cameraInfo)
            Logger2.log(TAG, "DeviceCommonImageViewBinder#turnOnEvent - startRefreshPreview ${cameraInfo.name} $startRefresh")
            lifecycleCoroutineScope.launch(Dispatchers.Main) {
                reloadPreviewImage()
            }
        }
        refreshJobs += DeviceEventDispatcher.turnOffEvent.filter { it.srcId == cameraInfo.srcId }.collect(lifecycleCoroutineScope) {
            Logger2.log(TAG, "DeviceCommonImageViewBinder#turnOffEvent- stopRefreshPreview")
            GetDevicePreviewManager.stop(deviceItem.cameraInfo.srcId)
        }
    }

    /**
     * Every preview image, main and small, starts with deviceRes.defaultImg. The main big icon
     * uses bigIcon1.
     */
    private fun initDefaultImageAndIcon() {
        viewBinding.ivDeviceImageMain.setImageResource(deviceRes.defaultImg)
        viewBinding.ivPreviewSub.setImageResource(deviceRes.defaultImg)
        viewBinding.ivPreviewThird.setImageResource(deviceRes.defaultImg)
        viewBinding.ivPreviewFourth.setImageResource(deviceRes.defaultImg)
        viewBinding.ivPreviewFifth.setImageResource(deviceRes.defaultImg)

        viewBinding.ivDeviceBigIconMain.setImageResource(deviceRes.bigIcon1)


        // Icons are matched to subIcons by index. Entries equal to 0 and slots beyond
        // subIcons.size are skipped, leaving that icon's drawable unchanged. Each icon is set in a
        // new main-dispatcher coroutine instead of inline.
        smallThumbs.forEachIndexed { index, (_, icon) ->
            if (deviceRes.subIcons.size > index) {
                if (deviceRes.subIcons[index] != 0) {
                    CoroutineScope(Dispatchers.Main).launch {
                        icon.setImageResource(deviceRes.subIcons[index])
                    }
                }
            }
        }
        // With more than three sub icons the flow wraps two per row, giving a 2x2 grid, and the
        // big main icon is anchored below ivPreviewFourth. Otherwise all sub icons share one row
        // (for example, size 2 gives wrap 2) and the icon is top-aligned to ivPreviewMain. The
        // value -1 clears the constraint it replaces (UNSET), so the two anchors never both apply.
        if (deviceRes.subIcons.size > 3) {
            viewBinding.flowSmallThumb.setMaxElementsWrap(2)

            viewBinding.ivDeviceBigIconMain.layoutParams =
                (viewBinding.ivDeviceBigIconMain.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToTop = -1
                    topToBottom = viewBinding.ivPreviewFourth.id
                }

        } else {
            viewBinding.flowSmallThumb.setMaxElementsWrap(deviceRes.subIcons.size)
            viewBinding.ivDeviceBigIconMain.layoutParams =
                (viewBinding.ivDeviceBigIconMain.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topToTop = viewBinding.ivPreviewMain.id
                    topToBottom = -1
                }
        }
    }

    /**
     * Redraws from cache only; it never fetches. NVR devices show their lowest online channel, and
     * other devices show their own channelNo. showMainPreview runs for every profile, and the
     * bitmap it returns is reused by the merged and split branches.
     */
    internal fun reloadPreviewImage() {
        resetImages()
        val showSubPreviewImage = showSubPreviewImage()
        val deviceName = cameraInfo.name
        Logger2.log(TAG, "DeviceCommonImageViewBinder#$this reloadPreviewImage- device $deviceName showSubPreviewImage=$showSubPreviewImage")

        val showChannelNo =
            if (cameraInfo.isNVRDevice) {
                cameraInfo.minOnlineChannelNo
            } else {
                cameraInfo.channelNo
            }

        val previewBitmap = showMainPreview(showChannelNo)
        // The three- to five-channel profiles that are not merged or LPC share one thumbnail-grid
        // path. Any profile not listed falls back to showNormalPreview.
        when (cameraInfo.createProfile()) {
            is DeviceProfile.FiveChannelCamera2Type -> {
                showMergedFiveChannelCameraPreview(showChannelNo, previewBitmap)
            }

            is DeviceProfile.ThreeChannelCamera2MergedType -> {
                showMergedThreeChannelCameraPreview(showChannelNo, previewBitmap)
            }

            is DeviceProfile.ThreeChannelCamera2Type -> {
                showFakeThreeChannelCameraPreview(showChannelNo, previewBitmap)
            }

            is DeviceProfile.RealChannel3MergedType -> {
                showRealChannel3MergedCameraPreview(showChannelNo, previewBitmap)
            }
            is DeviceProfile.FourChannelLpcCamType -> {
                showMerged4To2ChannelLPCCameraPreview(showChannelNo)
            }

            is DeviceProfile.FiveChannelCameraType,
            is DeviceProfile.FourChannelCameraType,
            is DeviceProfile.ThreeChannelCameraType,
            -> {
                showMultiChannelCameraPreview(showChannelNo)
            }


            else -> {
                showNormalPreview(showChannelNo, showSubPreviewImage(), previewBitmap)
            }
        }
    }

    /**
     * Undoes what the profile-specific branches change: the ball icon variant, merged view
     * visibility, preview types, visibility, and the 46dp thumb height set when three or more
     * configs exist. Each thumb returns to Normal, hidden, 67dp.
     */
    private fun resetImages() {
        viewBinding.ivDeviceBigBall.setImageResource(R.mipmap.preview_ico_gunball1)
        viewBinding.mergedGunballPreview.isGone = true
        smallThumbs.forEach { (preview, icon) ->
            preview.previewType = PreviewType.Normal
            preview.isGone = true
            icon.isGone = true
            preview.updateLayoutParams {
                height = SizeUtils.dp2px(67.0f)
            }
        }
    }

    /**
     * Returns null and draws nothing when there is no main bitmap; the small thumbs stay hidden
     * from resetImages. Otherwise the bitmap is split into three vertical parts for main, sub and
     * third. showMainPreview skips setting the main image for this profile, so the first part is
     * what appears there.
     */
    private fun showRealChannel3MergedCameraPreview(showChannelNo: Int, previewBitmap: Bitmap?): Unit? {
        Logger2.log(TAG, "DeviceCommonImageViewBinder#showRealChannel3MergedCameraPreview")
        return previewBitmap?.let {
            val (b1, b2, b3) = PreviewBitmapUtils.splitBitmapVerticallyFor3(previewBitmap)
            viewBinding.ivPreviewMain.isVisible = true
            viewBinding.ivPreviewMain.setImageBitmap(b1)
            viewBinding.ivPreviewSub.isVisible = true
            viewBinding.ivPreviewSub.setImageBitmap(b2)
            viewBinding.ivPreviewThird.isVisible = true
            viewBinding.ivPreviewThird.setImageBitmap(b3)
        }

    }

    /**
     * The main bitmap goes into the merged gun-ball view as FakeThreeChannelMain. ivPreviewSub
     * shows the ball channel's own thumbnail, cached under srcId plus the Ball thumbKey, or its
     * placeholder icon when that entry is missing.
     */
    private fun showFakeThreeChannelCameraPreview(showChannelNo: Int, previewBitmap: Bitmap?) {
        viewBinding.let {
            it.mergedGunballPreview.isVisible = true
            it.mergedGunball.isVisible = previewBitmap != null
            it.mergedGunball.previewType = PreviewType.FakeThreeChannelMain
            previewBitmap?.let { bmp -> it.mergedGunball.setBitmap(bmp) }

            // All small thumbs are hidden first; only ivPreviewSub is made visible again below.
            smallThumbs.forEachIndexed { index, (preview, icon) ->
                preview.isGone = true
                icon.isGone = true
            }
            it.ivPreviewSub.isVisible = true
            val thumbBitmapKey = cameraInfo.srcId + FakeThreeChannelCameraConfig.Ball.thumbKey
            val previewBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(thumbBitmapKey, showChannelNo)
            Logger2.log(TAG, "DeviceCommonImageViewBinder#showFakeThreeChannelCameraPreview- previewBitmap=$previewBitmap")
            if (previewBitmap != null) {
                it.ivPreviewSub.setImageBitmap(previewBitmap)
                it.ivDeviceBigIconSub.isGone = true
            } else {
                it.ivDeviceBigIconSub.isVisible = true
            }
        }

    }

    /**
     * The cache key is srcId plus the main config's thumbKey, or srcId alone when no config is
     * marked main. For example, srcId "A" with thumbKey "_m" looks up "A_m" on showChannelNo. The
     * returned bitmap may be null.
     */
    private fun showMainPreview(showChannelNo: Int): Bitmap? {
        val configs = MultiPlayerConfig.getConfig(cameraInfo).configs
        val mainPreviewConfig = configs.find { it.isMain }
        val thumbBitmapKey =
            mainPreviewConfig?.let {
                cameraInfo.srcId + it.thumbKey
            } ?: cameraInfo.srcId
        val previewBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(thumbBitmapKey, showChannelNo)
        Logger2.log(TAG, "DeviceCommonImageViewBinder#showMainPreview- ${cameraInfo.name}-${cameraInfo.srcId}-${this.hashCode()} find mainPreviewBitmap=${previewBitmap?.hashCode() ?: 0} into ${viewBinding.ivPreviewMain.hashCode()}")

        when (cameraInfo.createProfile()) {
            is DeviceProfile.PortraitDoorbellType -> {
                viewBinding.ivPreviewMain.scaleType = ImageView.ScaleType.FIT_CENTER
            }

            else -> {
                viewBinding.ivPreviewMain.scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }

        if (previewBitmap != null) {
            viewBinding.ivIconPlay.isVisible = true
            // For the two split profiles the full bitmap is not put in the main view, because
            // their branches set the split parts. The play icon still shows and the default image
            // is still hidden.
            if (cameraInfo.createProfile() !is DeviceProfile.RealChannel3MergedType && cameraInfo.createProfile() !is DeviceProfile.FourChannelLpcCamType) {
                // A non-null thumbBackground resource wins. Otherwise PTZ cameras get opaque black
                // (0xff shl 24 is 0xFF000000) and others get a transparent background.
                deviceRes.thumbBackground?.apply {
                    viewBinding.ivPreviewMain.setBackgroundResource(this)
                } ?: viewBinding.ivPreviewMain.apply {
                    setBackgroundColor(if (cameraInfo.ptzFeature.isPTZ) (0xff shl 24) else Color.TRANSPARENT)
                }
                viewBinding.ivPreviewMain.setImageBitmap(previewBitmap)
            }
            viewBinding.ivDeviceImageMain.isGone = true
        } else {
            viewBinding.ivIconPlay.isGone = true
            // Clearing the image keeps a bitmap from an earlier binding off screen while the
            // default device image is shown.
            viewBinding.ivPreviewMain.setImageBitmap(null)
            viewBinding.ivDeviceImageMain.isVisible = true
        }
        return previewBitmap
    }

    /**
     * 4-2通道摄像机的预览图
     */
    private fun showMerged4To2ChannelLPCCameraPreview(nvrChannelNo: Int): Unit? {
        Logger2.log(TAG, "DeviceCommonImageViewBinder#showMerged4To2ChannelLPCCameraPreview")
        // Only the number of non-main configs is used here, to pick the thumb height: three or
        // more gives 46dp, fewer gives 67dp. Visibility of each thumb is set only by the two
        // cached bitmaps below.
        val configs = MultiPlayerConfig.getConfig(cameraInfo)
            .configs.filter { !it.isMain }
        val sorted = configs.sortedBy { it.thumbKey }
        val h = if (sorted.size >= 3) SizeUtils.dp2px(46.0f) else SizeUtils.dp2px(67.0f)
        smallThumbs.forEach { (preview, icon) ->
            preview.updateLayoutParams {
                height = h
            }
        }

        // The first merged bitmap is cached under srcId on cameraInfo.channelNo, not on the
        // nvrChannelNo argument. Its two vertical halves fill main and sub.
        val bmpMerge1 = DHThumbnailManager.getInstace().getBitmapFromLruCache(cameraInfo.srcId, cameraInfo.channelNo)
        bmpMerge1?.let {
            val splitBmps = PreviewBitmapUtils.splitBitmapVerticallyFor2(it)
            val (b1, b2) = splitBmps
            viewBinding.ivPreviewMain.isVisible = true
            viewBinding.ivPreviewMain.setImageBitmap(b1)

            viewBinding.ivPreviewSub.isVisible = true
            viewBinding.ivPreviewSub.setImageBitmap(b2)

        }

        // The second merged bitmap uses the QVGA suffix key and fills third and fourth. The method
        // returns null when it is missing, even if the first one was drawn.
        val bmpMerge2 = DHThumbnailManager.getInstace().getBitmapFromLruCache(cameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), cameraInfo.channelNo)
        return bmpMerge2?.let {
            val splitBmps = PreviewBitmapUtils.splitBitmapVerticallyFor2(it)
            val (b1, b2) = splitBmps
            viewBinding.ivPreviewThird.isVisible = true
            viewBinding.ivPreviewThird.setImageBitmap(b1)

            viewBinding.ivPreviewFourth.isVisible = true
            viewBinding.ivPreviewFourth.setImageBitmap(b2)

        }
    }

    /**
     * The main bitmap goes to the merged gun-ball view with the second ball icon. The small thumbs
     * then follow the non-main configs. For example, four configs show all four thumbs at 46dp,
     * while two configs show sub and third at 67dp and hide fourth and fifth.
     */
    private fun showMergedFiveChannelCameraPreview(nvrChannelNo: Int, previewBitmap: Bitmap?) {
        viewBinding.let {
            it.mergedGunballPreview.isVisible = true
            it.ivDeviceBigBall.setImageResource(R.mipmap.preview_ico_gunball2)
            it.mergedGunball.isVisible = previewBitmap != null
            it.mergedGunball.previewType = PreviewType.FakeThreeChannelMain
            previewBitmap?.let { bmp -> it.mergedGunball.setBitmap(bmp) }

            smallThumbs.forEachIndexed { index, (preview, icon) ->
                preview.isGone = true
                icon.isGone = true
            }
            val configs = MultiPlayerConfig.getConfig(cameraInfo)
                .configs.filter { !it.isMain }
            val sorted = configs.sortedBy { it.thumbKey }
            val h = if (sorted.size >= 3) SizeUtils.dp2px(46.0f) else SizeUtils.dp2px(67.0f)
            smallThumbs.forEachIndexed { index, (preview, icon) ->
                preview.isVisible = sorted.size > index
                icon.isVisible = sorted.size > index
                preview.updateLayoutParams {
                    height = h
                }
                sorted.elementAtOrNull(index)?.apply {
                    val thumbBitmapKey = cameraInfo.srcId + thumbKey
                    val previewBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(thumbBitmapKey, nvrChannelNo)
                    if (previewBitmap != null) {
                        preview.setImageBitmap(previewBitmap)
                        icon.isGone = true
                    } else {
                        icon.isVisible = true
                    }
                }
            }

        }
    }


    /**
     * The same main bitmap is given to both the merged view and ivPreviewSub, distinguished only
     * by their preview types. Without a bitmap, ivPreviewSub shows its placeholder icon instead.
     */
    private fun showMergedThreeChannelCameraPreview(showChannelNo: Int, previewBitmap: Bitmap?) {
        viewBinding.let {
            it.mergedGunballPreview.isVisible = true
            it.ivDeviceBigBall.setImageResource(R.mipmap.preview_ico_gunball2)
            it.mergedGunball.isVisible = previewBitmap != null
            it.mergedGunball.previewType = PreviewType.MergedThreeChannelMain
            previewBitmap?.let { bmp -> it.mergedGunball.setBitmap(bmp) }

            smallThumbs.forEachIndexed { index, (preview, icon) ->
                preview.isGone = true
                icon.isGone = true
            }
            it.ivPreviewSub.isVisible = true
            Logger2.log(TAG, "DeviceCommonImageViewBinder#showMergedThreeChannelCameraPreview- previewBitmap=$previewBitmap")
            if (previewBitmap != null) {
                it.ivPreviewSub.previewType = PreviewType.MergedThreeChannelSub
                it.ivPreviewSub.setImageBitmap(previewBitmap)
                it.ivDeviceBigIconSub.isGone = true
            } else {
                it.ivDeviceBigIconSub.isVisible = true
            }
        }

    }

    /**
     * Slot i shows config i after sorting by thumbKey, cached under srcId plus that thumbKey on
     * nvrChannelNo. A slot whose cache entry is missing shows its icon, and slots past the config
     * count are hidden. Three or more configs shrink every thumb to 46dp.
     */
    private fun showMultiChannelCameraPreview(nvrChannelNo: Int) {
        Logger2.log(TAG, "DeviceCommonImageViewBinder#showMultiChannelCameraPreview")
        val configs = MultiPlayerConfig.getConfig(cameraInfo)
            .configs.filter { !it.isMain }
        val sorted = configs.sortedBy { it.thumbKey }
        val h = if (sorted.size >= 3) SizeUtils.dp2px(46.0f) else SizeUtils.dp2px(67.0f)
        smallThumbs.forEachIndexed { index, (preview, icon) ->
            preview.isVisible = sorted.size > index
            icon.isVisible = sorted.size > index
            preview.updateLayoutParams {
                height = h
            }
            sorted.elementAtOrNull(index)?.apply {
                val thumbBitmapKey = cameraInfo.srcId + thumbKey
                val previewBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(thumbBitmapKey, nvrChannelNo)
                if (previewBitmap != null) {
                    preview.setImageBitmap(previewBitmap)
                    icon.isGone = true
                } else {
                    icon.isVisible = true
                }
            }
        }
    }

    /**
     * The sub preview appears only when showSubPreviewImage allows it. The merged gun-ball area
     * appears for type-A gun-balls or cameras that support gun-ball center. Its bitmap view is
     * visible only when a main bitmap exists.
     */
    private fun showNormalPreview(nvrChannelNo: Int, showSubPreviewImage: Boolean, previewBitmap: Bitmap?) {
        Logger2.log(TAG, "DeviceCommonImageViewBinder#showNormalPreview- showSubPreviewImage=$showSubPreviewImage")
        if (showSubPreviewImage) {
            viewBinding.ivPreviewSub.isVisible = true
            showSubPreview(nvrChannelNo)
        }

        val showGunBallIcon = cameraInfo.isGunBallOfTypeA || CameraCapabilityUtils.supportsGunBallCenter(cameraInfo)
        viewBinding.mergedGunballPreview.isVisible = showGunBallIcon
        viewBinding.mergedGunball.isVisible = showGunBallIcon && (previewBitmap != null)
        if (showGunBallIcon) {
            viewBinding.mergedGunball.previewType = PreviewType.MergedGunBallCenter
            previewBitmap?.let {
                viewBinding.mergedGunball.setBitmap(it)
            }
        }
    }


    /**
     * The sub preview reads the QVGA-suffixed entry for srcId. When that entry is missing, the
     * placeholder icon is shown and the previous image is left in place.
     */
    private fun showSubPreview(nvrChannelNo: Int) {
        val previewBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(cameraInfo.srcId + DHThumbnailManager.getQvgaSuffix(), nvrChannelNo)
        if (previewBitmap != null) {
            viewBinding.ivPreviewSub.setImageBitmap(previewBitmap)
            viewBinding.ivDeviceBigIconSub.isGone = true
        } else {
            viewBinding.ivDeviceBigIconSub.isVisible = true
        }
    }

    /**
     * Invisible rather than gone, so the container keeps its space in the item layout.
     */
    fun hide() {
        viewBinding.clDeviceListItemImageContainer.isInvisible = true
    }

    fun show() {
        viewBinding.clDeviceListItemImageContainer.isVisible = true
    }

    /**
     * The fields must be assigned before the other calls, which read them. The first draw comes
     * from cache, and the event bindings are added after it.
     */
    fun bind(deviceItem: DeviceItem) {
        this.deviceItem = deviceItem
        this.cameraInfo = deviceItem.cameraInfo
        this.deviceRes = cameraInfo.getDeviceItemRes()

        Logger2.log(TAG, "DeviceCommonImageViewBinder#$this start bind- ${cameraInfo.name}")
        initDefaultImageAndIcon()
        reloadPreviewImage()
        bindRefreshPreview()

        Logger2.log(TAG, "DeviceCommonImageViewBinder#bind- start to collect previewUpdateEvent ${cameraInfo.name}")
        // The previous preview-update collector is cancelled so that only one collector, filtered
        // on the current srcId, stays active.
        previewUpdateJob?.cancel()
        previewUpdateJob = GetDevicePreviewManager.collectPreviewUpdateEvent().filter { it.srcId == cameraInfo.srcId }.collect(lifecycleCoroutineScope) {
            val name = cameraInfo.name
            Logger2.log(TAG, "DeviceCommonImageViewBinder#$this bind- onPreviewUpdated collected $name-${cameraInfo.srcId} $it")
            // Only successful updates trigger a redraw; failed ones leave the current images as
            // they are.
            if (it.success) {
                lifecycleCoroutineScope.launch(Dispatchers.Main) {
                    reloadPreviewImage()
                }
            }
        }
    }

    /**
     * 是否展示二级预览图
     * 枪球、低功耗枪球
     */
    protected open fun showSubPreviewImage(): Boolean {
        // This method is open so that subclasses can override it; here only the two gun-ball view
        // types can return true.
        return when (deviceItem.itemViewType) {
            DeviceListViewHolderType.DEVICE_GUN_BALL, DeviceListViewHolderType.DEVICE_GUN_BALL_LOW_POWER -> {
                // 枪球A不展示二级预览图
                cameraInfo.isGunBallOfTypeA.not()
            }

            else -> {
                false
            }
        }
    }

    companion object {
        private const val TAG = "DeviceCommonImageViewBinder"
    }
}
