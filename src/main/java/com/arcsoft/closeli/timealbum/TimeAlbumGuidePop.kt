/*
 * Shows a promotional image popup for a camera, at most once per day, after the user first scrolls
 * a list. bindToShow attaches a one-shot scroll listener that calls tryToShow. tryToShow checks
 * the last-shown day in a shared preference, the camera's service state, an ad config and the host
 * activity, then builds the popup and calls show. show loads the image through Glide, and only
 * when the bitmap arrives does it size, place and show the window, record the time and schedule
 * its dismissal. Tapping the image opens a purchase page built from the ad's redirect URL.
 */
package com.arcsoft.closeli.timealbum

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.view.doOnDetach
import androidx.recyclerview.widget.RecyclerView

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.hasAvailableTimeAlbumService
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.spinerpopwindow.BasePopupWindow
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.privarex.devicecomponents.CameraInfo
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clsdk.common.Logger2

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * <pre>
 *    desc: 展示时光相册推广的弹窗
 *
 * </pre>
 */
internal class TimeAlbumGuidePop(
    private val activity: Activity,
    private val rootView: View,
    private val cameraInfo: CameraInfo,
    private val biConfig: GetBootStrapAdvertResult.AdsBean
) : BasePopupWindow(activity) {
    /**
     * This image view is the whole popup content; its click handler is set in init.
     */
    private val content: ImageView = ImageView(activity)

    init {
        // The popup takes no focus and ignores outside touches, and a tap does not dismiss it, so
        // the timer in scheduledClose is what closes it.
        isFocusable = false
        isOutsideTouchable = false
        content.onClick {
            val bug2PayIntent = Jump2PayUtil.createIntentWithPurchaseByUrl(
                activity,
                biConfig.redirectUrl,
                cameraInfo.srcId,
                cameraInfo.channelNo,
                0
            )
            // Failures when starting the activity are caught and logged so the click cannot crash.
            // The click event is logged only after a successful start.
            try {
                activity.startActivity(bug2PayIntent)
                TimeAlbumCLGPLogger.logTimeAlbumEvent(cameraInfo.srcId, "MessageActClick")
            } catch (e: Throwable) {
                Logger2.error(TAG, "TimeAlbumGuidePop#init error", e)
            }
        }
        setContentView(content)
    }

    private fun scheduledClose() {
        // 强制延迟关闭
        val closeJob = globalMainScope.launch {
            // duration is in seconds, so a value of 3 gives 3000 ms; zero or a negative value
            // falls back to 5 seconds. The coroutine runs in a global scope, not one tied to the
            // activity.
            var dismissDelay = biConfig.duration * 1000L
            if (dismissDelay <= 0L) {
                dismissDelay = 5_000L
            }
            delay(dismissDelay)
            this@TimeAlbumGuidePop.dismiss()
        }
        // When the root view leaves its window (for example, the activity is destroyed), the timer
        // is cancelled and the popup is closed at once.
        rootView.doOnDetach {
            closeJob.cancel()
            this@TimeAlbumGuidePop.dismiss()
        }
    }

    private fun show() {
        Logger2.info(TAG, "TimeAlbumGuidePop#show")
        val target: CustomTarget<Bitmap> =
            object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    Logger2.info(TAG, "TimeAlbumGuidePop#onResourceReady- ${resource.height}-${resource.width}")
                    // The bitmap arrives asynchronously, so the activity may already be finishing.
                    // In that case nothing is shown and LastShow is not written, so the popup can
                    // be tried again the same day.
                    if (activity.isFinishing) {
                        return
                    }
                    // Width is 0.92 times the screen width. Height keeps the
                    // bitmap's aspect ratio with integer division: a width of 993 and a 600x300
                    // image give 993*300/600 = 496.
                    width = (ScreenUtils.getScreenWidth() * 0.92f).toInt()
                    height = width * resource.height / resource.width
                    content.setImageBitmap(resource)
                    val location = IntArray(2)
                    rootView.getLocationOnScreen(location)
                    // The y offset puts the popup's top edge 100 dp above the root view's bottom.
                    // For example, a view top of 200 px, a height of 1800 px and 100 dp = 300 px
                    // give 1700.
                    val target = location[1] + rootView.height - SystemUtils.dp2px(rootView.context, 100f)
                    Logger2.info(
                        TAG,
                        "TimeAlbumGuidePop#onResourceReady- show at 0-$target, ScreenHeight=${ScreenUtils.getScreenHeight()}"
                    )
                    showAtLocation(rootView, Gravity.TOP, 0, target)
                    TimeAlbumCLGPLogger.logTimeAlbumEvent(cameraInfo.srcId, "MessageActCount")
                    // commit writes synchronously. This timestamp is what tryToShow compares
                    // against for its once-per-day check.
                    preference.putLong("LastShow", System.currentTimeMillis()).commit()
                    scheduledClose()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            }
        Glide.with(content)
            .asBitmap()
            .load(biConfig.imageUrl)
            .into(target)
    }

    companion object {
        private const val TAG = "TimeAlbumGuidePop"
        /**
         * Created lazily on first use and shared by every instance; it holds only the LastShow
         * time.
         */
        private val preference: EncryptPreference by lazy {
            EncryptPreference.getInstance(IPCamApplication.getContext(), "TimeAlbumGuide")
        }

        fun tryToShow(view: View, cameraInfo: CameraInfo) {
            Logger2.info(TAG, "TimeAlbumGuidePop#tryToShow")
            // -1 is the default when the popup has never been shown.
            val lastShow = preference.getLong("LastShow", -1L)
            // The debug flag bypasses the once-per-day limit.
            if (!DebugConfig.timeAlbumGuideAlwaysShow &&
                DateUtil.isSameDay(lastShow, System.currentTimeMillis())
            ) {
                Logger2.info(TAG, "TimeAlbumGuidePop#tryToShow- 今天已经显示过了，不显示了")
                return
            }
            // The popup targets only cameras that have cloud service but no time-album service.
            if (cameraInfo.hasAvailableTimeAlbumService() || cameraInfo.hasAvailableCloudService().not()) {
                Logger2.info(TAG, "TimeAlbumGuidePop#tryToShow- 有时光相册或没有云存，不显示了")
                return
            }
            // A config with a null or empty image URL counts as missing, because show needs an
            // image to size and display the window.
            val biConfig: GetBootStrapAdvertResult.AdsBean? = AdsManager.getAdsContent("109")
                .takeIf { !it?.imageUrl.isNullOrEmpty() }
            if (biConfig == null) {
                Logger2.info(TAG, "TimeAlbumGuidePop#tryToShow- 没有配置，不显示了")
                return
            }
            val activity = ActivityUtils.getActivityByContext(view.context)
            if (activity == null) {
                Logger2.info(TAG, "TimeAlbumGuidePop#tryToShow- 没有activity，不显示了")
                return
            }
            TimeAlbumGuidePop(activity, view, cameraInfo, biConfig).show()
        }

        fun bindToShow(recyclerView: RecyclerView, cameraInfo: CameraInfo) {
            Logger2.info(TAG, "TimeAlbumGuidePop#bindToShow")
            if (cameraInfo.isPrivateShare) {
                Logger2.info(TAG, "TimeAlbumGuidePop#bindToShow- 来自分享的设备不显示")
                return
            }
            // The listener is stored in the tag as a marker. The tag stays set after the listener
            // removes itself, so each RecyclerView triggers at most one attempt.
            if (recyclerView.tag is RecyclerView.OnScrollListener) {
                Logger2.info(TAG, "TimeAlbumGuidePop#bindToShow- 已经绑过了，不再绑定")
                return
            }
            val onScrolledListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // 首次滚动后尝试展示一次
                    recyclerView.removeOnScrollListener(this)
                    tryToShow(recyclerView, cameraInfo)
                }
            }
            recyclerView.tag = onScrolledListener
            recyclerView.addOnScrollListener(onScrolledListener)
        }
    }
}
