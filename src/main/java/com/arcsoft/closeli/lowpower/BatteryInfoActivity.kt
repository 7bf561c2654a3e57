/*
 * Shows a camera's battery details and refreshes them from the device. onCreate looks up the
 * camera from the intent extra and closes at once unless both the camera and its stored battery
 * info exist. initView then draws the stored info and starts a spinner. refreshBatteryInfo wakes a
 * sleeping device, requests fresh info on the IO dispatcher, and saves and redraws it on the main
 * dispatcher. All methods share the cameraInfo field, which must be set before either of them
 * runs.
 */
package com.arcsoft.closeli.lowpower

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ActivityBatteryInfoBinding
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.wakeupDoorbell
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicebase.entity.DeviceBatteryInfo
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clsdk.common.Logger2
import app.devicemodel.DeviceStatus
import app.devicemodel.CameraCapabilityUtils.getBatteryInfo
import app.devicemodel.CameraCapabilityUtils.saveBatteryInfo
import app.devicemodel.isAwake
import app.devicemodel.isBatteryPowered
import app.devicemodel.isLowPowerCamera
import app.devicemodel.requestBatteryInfo
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatteryInfoActivity : BaseFragmentActivity() {
    companion object {
        private const val TAG = "BatteryInfoActivity"
    }

    private val viewBinding: ActivityBatteryInfoBinding by ActivityBinderLazy(
        ActivityBatteryInfoBinding::class.java, this
    )
    /**
     * Assigned once in onCreate; when it stays null the activity finishes before any view work.
     */
    private var cameraInfo: CameraInfo? = null

    private fun initView() {
        with(viewBinding) {
            cameraInfo?.let {
                if (it.isGunBallLowPower) {
                    txtTip.setText(R.string.change_battery_suggest_content_gunball)
                }
            }
            ivBack.onClick {
                finish()
            }
            // awaitCancellation suspends until lifecycleScope is cancelled, so the finally block
            // stops the endlessly repeating animator instead of leaving it running with the view.
            // The animator turns the view one full turn every 1000 ms.
            lifecycleScope.launchWhenCreated {
                val cycleAnimator =
                    ObjectAnimator.ofFloat(ivBatteryRefreshingAnim, "rotation", 0f, 360f).apply {
                        duration = 1000L
                        interpolator = LinearInterpolator()
                        repeatCount = Animation.INFINITE
                        repeatMode = ValueAnimator.RESTART
                    }
                cycleAnimator.start()
                try {
                    awaitCancellation()
                } finally {
                    cycleAnimator.cancel()
                }
            }
            // Draws the stored values right away, so the screen is filled while the refresh below
            // is still running.
            updateBatteryInfoUI(cameraInfo?.let { getBatteryInfo(it) })
        }
    }

    private fun refreshBatteryInfo() {
        // A battery-powered camera that is offline cannot answer, so the spinner is hidden and
        // only the stored values stay on screen.
        cameraInfo?.takeIf { it.isBatteryPowered && !it.isOnline }?.let {
            viewBinding.groupBatteryRefreshing.isGone = true
            return
        }
        viewBinding.groupBatteryRefreshing.isVisible = true
        lifecycleScope.launch(GlobalDispatchers.IO) {
            // Wakes the device only when its converted state is SLEEP and it is not already awake,
            // then waits one second before asking for data.
            if (cameraInfo?.convertCurrentState() == DeviceStatus.SLEEP && cameraInfo?.isAwake == false) {
                cameraInfo?.wakeupDoorbell()
                delay(1000)
            }
            // When the request returns null, nothing is saved and the stored info below stays as
            // it was.
            val batteryInfo = cameraInfo?.let { requestBatteryInfo(it, delayMillis = 500L) }
            Logger2.log(TAG, "BatteryInfoActivity#refreshBattery- batteryInfo=$batteryInfo")
            withContext(GlobalDispatchers.Main) {
                batteryInfo?.let { info ->
                    cameraInfo?.let { saveBatteryInfo(it, info) }
                }
                // Reads the stored value back rather than using the response, so the screen shows
                // the newly saved info or, when the request failed, the old info.
                updateBatteryInfoUI(cameraInfo?.let { getBatteryInfo(it) })
                viewBinding.groupBatteryRefreshing.isGone = true
            }
        }
    }

    private fun updateBatteryInfoUI(batteryInfo: DeviceBatteryInfo?) {
        Logger2.log(TAG, "BatteryInfoActivity#updateBatteryInfoUI- batteryInfo=$batteryInfo")
        // A null value leaves the current views unchanged.
        if (batteryInfo == null) return
        viewBinding.batteryView.updateBatteryInfo(
            batteryInfo, cameraInfo?.isLowPowerCamera ?: false
        )
        // Only state 1 shows the low-battery label; every other value hides it.
        viewBinding.tvBatteryLow.isVisible = batteryInfo.state == 1
        // Only the day is shown, so two updates on the same date display the same text.
        val lastUpdateTimeStr = TimeUtils.getSafeDateFormat("yyyy-MM-dd").format(batteryInfo.time)
        viewBinding.tvLastUpdateTime.text = getString(R.string.battery_last_update_time, lastUpdateTimeStr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uId = intent.getStringExtra(".src")
        cameraInfo = DeviceManager.getInstance().getCameraInfo(uId, Int.MIN_VALUE)
        // initView and refreshBatteryInfo run only after this check, so both may assume a camera
        // with stored battery info.
        if (cameraInfo != null && cameraInfo?.let { getBatteryInfo(it) } != null) {
            initView()
            refreshBatteryInfo()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

    }

}
