/*
 * Turns rocker-view joystick events into continuous PTZ move requests on one channel. direction
 * sends a move only when PTZ is available and either the direction changed or no move is in
 * progress. onFinish clears that state and schedules a stop request (orientation 0). Both
 * callbacks share the operating flag, so a new push within 300 ms cancels the stop.
 */
package com.arcsoft.privarex.dhlive.ptzTask

import android.os.Handler
import com.arcsoft.closeli.dhlive.ptzTask.PtzController
import com.arcsoft.privarex.widget.RockerView
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.model.PtzDirection

open class PlayerPtzOnShakeListener(val ptzController: PtzController?) : RockerView.OnShakeListener {
    companion object {
        private const val TAG = "PlayerPtzOnShakeListener"
    }

    private var mbIsPTZOperating: Boolean = false
    private var mLastDirection: RockerView.Direction? = RockerView.Direction.DIRECTION_CENTER
    var channelName: String? = ""

    override fun onStart() {}

    override fun direction(direction: RockerView.Direction) {
        Logger2.info(TAG, "PTZ Rocker Shake direction is $direction - $channelName")

        // A null controller or a null availability function counts as unavailable, and no request
        // is sent.
        val available = ptzController?.ptzAvailable?.invoke(false) == true
        if (available) {
            // A changed direction resets the flag so the new direction is sent even during a move.
            // For example, LEFT, LEFT, UP sends 1 and then 3.
            if (mLastDirection != direction) {
                mbIsPTZOperating = false
            }

            // Repeated events in the same direction send nothing more.
            if (mbIsPTZOperating) {
                return
            }

            mbIsPTZOperating = true
            mLastDirection = direction
            ptzController?.sendPtzRequest(
                PtzDirection.CLXPTZTypeDoContinuos,
                // orientation: 1 left, 2 right, 3 up, 4 down
                when (direction) {
                    RockerView.Direction.DIRECTION_LEFT -> 1
                    RockerView.Direction.DIRECTION_RIGHT -> 2
                    RockerView.Direction.DIRECTION_UP -> 3
                    RockerView.Direction.DIRECTION_DOWN -> 4
                    else -> Int.MIN_VALUE
                },
                null,
                channelName,
            )
        }
    }

    override fun onFinish() {
        // The method returns early only on an explicit false. A null controller falls through, and
        // its later calls do nothing.
        if (ptzController?.ptzAvailable?.invoke(true) == false) return
        Logger2.info(TAG, "PTZ Rocker Shake onFinish")

        // Clearing the flag also lets the next push in the same direction send a fresh move.
        mbIsPTZOperating = false
        // Sends orientation 0 after 300 ms on the looper of the calling thread, unless a new push
        // has set the operating flag again by then.
        Handler().postDelayed(Runnable {
            if (mbIsPTZOperating) return@Runnable
            ptzController?.sendPtzRequest(
                PtzDirection.CLXPTZTypeDoContinuos,
                0,
                null,
                channelName,
            )
        }, 300)
    }
}
