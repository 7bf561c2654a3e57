/*
 * Shows a camera's position on a map inside a popup that covers the screen from the parent view's
 * top edge downward, either live or for a chosen look-back time. show builds the popup once and
 * sizes it, while startLiveLocation and showLookBackLocation feed points to the one map instance.
 * The single job field holds whichever live feed is running, and every entry point cancels it
 * first so only one source draws on the map. Points where both dimension and longitude are 0.0 are
 * dropped on every path.
 */
package com.arcsoft.privarex.dhlive.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.PopupWindow

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.arcsoft.privarex.databinding.LayoutPopupMapBinding
import com.arcsoft.privarex.map.OfflineMapListActivity
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.flowLiveLocation
import com.arcsoft.privarex.utils.ex.getLookBackLocation
import com.blankj.utilcode.util.BarUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2

import com.privarex.map.CoordinateType
import com.privarex.map.MapFunctionApi as MapFunction
import com.privarex.map.MapPoint

import com.privarex.map.MapModuleProvider

import app.camera.CameraChannel

import kotlin.time.measureTimedValue

class LiveLocationPresenter(
    val context: Context,
    var parentView: View,
    val lifecycleOwner: LifecycleOwner,
    val cameraInfo: CameraInfo,
) {
    companion object {
        private const val TAG = "LiveLocationPresenter"
        private const val COMMAND_START_GPS = 1
        private const val COMMAND_STOP_GPS = 2
        /**
         * Passed as the second argument of setQuality just before the non-AP live feed starts.
         */
        private const val GPS_INTERVAL = 1000
    }

    /**
     * Running live-location coroutine; dismiss, startLiveLocation and showLookBackLocation each
     * cancel it before doing anything else.
     */
    private var job: Job? = null
    /**
     * Created on the first show and kept after dismiss, so later shows reuse the same content and
     * map view.
     */
    private var window: PopupWindow? = null
    private val mapFunction: MapFunction =
        MapModuleProvider.getInstance().newMapFunctionInstance(context, lifecycleOwner)
    /**
     * -1 means no look-back point is on the map; startLiveLocation resets it so the same look-back
     * time can be shown again after live mode.
     */
    private var currentLookBackTime = -1L
    /**
     * Lazy, so the stream session is only opened when live location first needs it, either for AP
     * polling or for setQuality.
     */
    private val deviceSession: CameraChannel by lazy {
        CLXDeviceSession(cameraInfo).getStreamSession(false, false, false)
    }

    private fun createMapView(): View {
        val mapBinding = LayoutPopupMapBinding.inflate(LayoutInflater.from(context))
        mapBinding.ivBack.setOnClickListener {
            dismiss()
        }
        mapBinding.llBtnOfflineMap.visibility =
            if (cameraInfo.isApMode()) View.GONE else View.VISIBLE
        mapBinding.llBtnOfflineMap.setOnClickListener {
            context.startActivity(Intent(context, OfflineMapListActivity::class.java))
        }
        val mapView = mapFunction.createMapView()
        // The map is display-only: no controls and no gestures, positions come only from
        // showLocation.
        mapFunction.getUiSettings().setControlsEnabled(false)
        mapFunction.getUiSettings().setGesturesEnabled(false)
        mapBinding.flMapContainer.addView(mapView, MATCH_PARENT, MATCH_PARENT)
        return mapBinding.root
    }

    /**
     * The feed is cancelled before the window closes so no further points are pushed to a hidden
     * map; window itself stays non-null for reuse.
     */
    fun dismiss() {
        job?.cancel()
        job = null
        window?.dismiss()
    }

    fun isShowing(): Boolean {
        return window?.isShowing == true
    }

    fun show() {
        if (window == null) {
            window = PopupWindow(context)
            window!!.contentView = createMapView()
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val xy = IntArray(2)
        val rect = Rect()

        // 获取view在屏幕上的位置
        parentView.getLocationOnScreen(xy)
        val activity = parentView.rootView.findViewById<View>(android.R.id.content)
        activity?.getGlobalVisibleRect(rect)
        window?.apply {
            width = -1
            // Height runs from the parent's top to the content area's bottom, e.g. parent top 300
            // and content bottom 2200 give 1900. If the rect is still empty because no content
            // view was found, device height plus status bar height is used instead.
            height =
                (if (rect.bottom>0) rect.bottom else (SystemUtils.getDeviceHeight(context)+BarUtils.getStatusBarHeight())) - xy[1]
            // Gravity 0 with y set to the parent's top places the popup's top edge on that parent.
            showAtLocation(parentView,0,0,xy[1])
        }
    }

    fun showAt(parentView: View) {
        this.parentView = parentView
        show()
    }

    fun showLookBackLocation(currentLookBackTime: Long) {
        // Cancelled before the early returns, so any look-back request stops live updates even
        // when nothing new is drawn.
        job?.cancel()
        if (!isShowing()) {
            return
        }

        // The stored time is only updated once a usable point is found, so a time with no location
        // is looked up again on the next call.
        if (currentLookBackTime == this.currentLookBackTime) {
            return
        }
        Logger2.logi(TAG, "$TAG#showLookBackLocation- time=${currentLookBackTime} - ${DateUtil.printTime(currentLookBackTime)}")
        val deviceLocationInfo = cameraInfo.getLookBackLocation(currentLookBackTime)
            ?.let {
                if (it.dimension == 0.0 && it.longitude == 0.0) {
                    return@let null
                }
                return@let it
            }
        deviceLocationInfo?.let {
            val timeStr = DateUtil.printTime(currentLookBackTime)
            Logger2.logi(TAG, "$TAG#showLookBackLocation- location=$it at time $timeStr")
            this.currentLookBackTime = currentLookBackTime
            mapFunction.showLocation(
                MapPoint(it.dimension, it.longitude, 0f, CoordinateType.WGS84)
            )
        }

    }

    /**
     * Reads GPS on the IO dispatcher and logs how long the read took, then draws on Main. A null
     * or 0/0 result leaves the map as it was.
     */
    private suspend fun locationInApMpde() {
        val deviceInfo = withContext(Dispatchers.IO) {
            val timedGpsInfo = measureTimedValue {
                deviceSession.getGPSInfo(cameraInfo.srcId)
            }
            Logger2.logi(
                TAG,
                "$TAG#startLiveLocation- get gps info ${timedGpsInfo.value?.dimension}-${timedGpsInfo.value?.longitude} use time ${
                    timedGpsInfo.duration
                }"
            )
            timedGpsInfo.value
        }
        withContext(Dispatchers.Main) {
            deviceInfo?.let {
                if (it.dimension == 0.0 && it.longitude == 0.0) {
                    return@let
                }
                mapFunction.showLocation(
                    MapPoint(it.dimension, it.longitude, 0f, CoordinateType.WGS84)
                )
            }

        }
    }
    fun startLiveLocation() {
        job?.cancel()
        currentLookBackTime = -1L
        if (cameraInfo.isApMode()) {
            job = lifecycleOwner.lifecycleScope.launch {
                // Child of job, so cancelling job also ends this loop, either at the isActive
                // check or inside delay.
                launch {
                    while (true) {
                        if (!isActive) {
                            Logger2.logi(TAG, "$TAG#startLiveLocation- finish")
                            break
                        }
                        locationInApMpde()
                        // Each round is one GPS read plus a 5000 ms wait, so updates are spaced by
                        // at least five seconds.
                        delay(5000)
                    }
                }
            }
        } else {

            deviceSession.setQuality(1, GPS_INTERVAL, 0)
            Logger2.logi(TAG, "$TAG#startLiveLocation")

            job = lifecycleOwner.lifecycleScope.launch {
                // Collection runs inside job's coroutine, so it ends when job is cancelled.
                flowLiveLocation(cameraInfo).collect(this) { locationInfo ->
                    locationInfo?.let {
                        if (it.dimension == 0.0 && it.longitude == 0.0) {
                            return@let
                        }
                        Logger2.logi(TAG, "$TAG#startLiveLocation- location=$it")
                        mapFunction.showLocation(
                            MapPoint(it.dimension, it.longitude, 0f, CoordinateType.WGS84)
                        )
                    }
                }
            }
        }
    }
}
