package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.app.Activity
import android.content.Intent
import com.arcsoft.closeli.dhlive.LivePreviewActivity
import com.arcsoft.closeli.dhmain2.feedback.FeedbackActivity
import com.privarex.devicecomponents.CameraInfo
import com.v3.clsdk.model.PtzDirection

/** The pages whose viewing time the smart timer counts: the live view. */
object TargetActivity {
    @JvmStatic
    fun isInTarget(activity: Activity): Boolean = activity is LivePreviewActivity
}

/**
 * The build's flavour. This project builds the classic flavour only; the new flavour's timed
 * viewing (smart timer, unlock cards) is not part of it.
 */
object NewFlavorUtil {
    @JvmStatic
    fun isNewFlavor(): Boolean = false
}

object CommonUtils {
    /** Whether the user watches the camera as a guest it was shared with. */
    @JvmStatic
    fun isSharedUser(cameraInfo: CameraInfo?): Boolean = cameraInfo?.isPrivateShare == true
}

object Utils {
    /** Opens the problem report page (feedback) from a camera's page. */
    @JvmStatic
    fun startCollectProblem(activity: Activity, cameraInfo: CameraInfo?) {
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }
}

/** The PTZ commands a player view sends to its device, as PtzDirection numbers them. */
object DeviceTokenConstant {
    @JvmField
    val PTZ_RESETDEFAULT = PtzDirection.CLXPTZTypeResetPosition.ordinal
}
