package cloudservice

import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.isCloudFree
import com.privarex.devicecomponents.CameraInfo

/**
 * Whether a camera's higher definition waits for a cloud service: its cloud is not free, it has no
 * cloud service now, and its user may buy one (a camera shared with the user skips the guide).
 */
object CloudServiceUtils {
    fun needsCloudService(cameraInfo: CameraInfo): Boolean = !cameraInfo.isCloudFree()

    fun hasCloudService(cameraInfo: CameraInfo): Boolean = cameraInfo.hasAvailableCloudService()

    fun canSkipCloudGuide(cameraInfo: CameraInfo): Boolean = cameraInfo.isPrivateShare
}
