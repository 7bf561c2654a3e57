/*
 * Models the free service packages that can be offered for one device. Each subclass fixes a
 * package type, an ordering index and the resource ids of its icon, name and description. The
 * companion factory turns a ServicePackageType into the matching subclass. goToPickUpFreeService
 * hands the device id to the H5 service page that getGotoH5ServicePage gives for the type.
 */
package com.arcsoft.closeli.purchase

import android.content.Context
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.getGotoH5ServicePage
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType

internal sealed class FreeServicePackage(val deviceId: String, val servicePackageType: ServicePackageType, val index: Int, val icon: Int, val name: Int,
                                         val desc: Int) {


    companion object {
        /**
         * Only Cloud, VideoDetect and SmartFiltering have a package; any other type yields null,
         * so callers must handle a missing offer.
         */
        fun getFreeServicePackage(deviceId: String, servicePackageType: ServicePackageType): FreeServicePackage? = when (servicePackageType) {
            ServicePackageType.Cloud -> CloudFreeServicePackage(deviceId)
            ServicePackageType.VideoDetect -> VideoDetectFreeServicePackage(deviceId)
            ServicePackageType.SmartFiltering -> SmartFilteringFreeServicePackage(deviceId)
            else -> null
        }
    }

    /**
     * Index 2 here, 1 for VideoDetect and 0 for SmartFiltering.
     */
    class CloudFreeServicePackage(deviceId: String) : FreeServicePackage(deviceId, ServicePackageType.Cloud, 2, R.mipmap.pop_ico_free_service_cloud, R.string.service_package_cloud, R.string.service_package_desc_cloud)


    class VideoDetectFreeServicePackage(deviceId: String) : FreeServicePackage(deviceId, ServicePackageType.VideoDetect, 1, R.mipmap.pop_ico_free_service_pic, R.string.service_package_video_detect, R.string.service_package_desc_video_detect)

    class SmartFilteringFreeServicePackage(deviceId: String) : FreeServicePackage(deviceId, ServicePackageType.SmartFiltering, 0, R.mipmap.pop_ico_free_service_figure, R.string.service_package_smart_filtering, R.string.service_package_desc_smart_filtering)

    open fun goToPickUpFreeService(context: Context) {
        /**
         * When no page function exists for the type, the safe call makes this a no-op.
         */
        getGotoH5ServicePage(servicePackageType)?.invoke(context, deviceId,  0)
    }

}
