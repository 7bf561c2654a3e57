package com.arcsoft.closeli.dhmain

import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.CameraInfo

/** Copies what the service packages say about a camera into its CameraInfo. */
object CameraInfoHelper {
    /** In service, as a purchase marks a camera (PurchaseH5Presenter). */
    const val SERVICE_STATUS_IN_SERVICE = 3
    const val SERVICE_STATUS_NONE = 0

    /**
     * The camera's cloud service status from its cloud package: in service while the
     * package may be used (normal or expiring soon), else none.
     */
    @JvmStatic
    fun updateServiceStatus(camera: CameraInfo) {
        val cloud = ServicePackageManager.getServicePackageInfo(camera, ServicePackageType.Cloud)
        camera.serviceStatusNew = if (cloud.status.enable) SERVICE_STATUS_IN_SERVICE else SERVICE_STATUS_NONE
    }

    /**
     * The IoT activations of a main camera. The cloud has no call for them and no page of the app
     * reads them, so there is nothing to load.
     */
    @JvmStatic
    fun updateIotActivations(camera: CameraInfo) {
    }
}
