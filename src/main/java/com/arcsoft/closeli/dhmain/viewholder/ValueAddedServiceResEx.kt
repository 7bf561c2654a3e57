package com.arcsoft.closeli.dhmain.viewholder

import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.currentCloudPkg
import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.servicepackage.data.UserServicePackageInfo
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.privarex.devicecomponents.CameraInfo

// The service icons of a device card: each kind of package with its state picks its
// ValueAddedServiceRes (named kind_state); a kind or state that has no icon gives null.

private fun resOf(kind: String?, status: ServicePackageStatus): ValueAddedServiceRes? {
    kind ?: return null
    val state = when (status) {
        ServicePackageStatus.CloudNon -> "NON"
        ServicePackageStatus.CloudFree -> "FREE"
        ServicePackageStatus.CloudNormal -> "NORMAL"
        ServicePackageStatus.CloudExpiredSoon -> "EXPIRE_SOON"
        ServicePackageStatus.CloudExpired -> "EXPIRED"
        ServicePackageStatus.SimExperience -> "HAVE_EXPERIENCE_PACKAGE"
    }
    return ValueAddedServiceRes.entries.firstOrNull { it.name == "${kind}_$state" }
}

fun ServicePackageInfo.getRes(): ValueAddedServiceRes? = resOf(
    when (packageType) {
        ServicePackageType.Cloud -> "CLOUD_SERVICE"
        ServicePackageType.SimPackage -> "DATA_PACKAGE"
        ServicePackageType.DrivingRecorder -> "DRIVING_RECORDER"
        ServicePackageType.VideoDetect -> "VIDEO_DETECT"
        ServicePackageType.SmartFiltering -> "SMART_FILTERING"
        else -> null
    }, status
)

fun UserServicePackageInfo.getRes(): ValueAddedServiceRes? = resOf(
    when (packageType) {
        UserServicePackageType.AI -> "AI"
        UserServicePackageType.PhoneAlert, UserServicePackageType.PhoneAlertTime -> "PHONE_ALERT"
        else -> null
    }, status
)

/** The device's cloud recording package, null when it has none. */
val CameraInfo.cloudServicePackage: ServicePackageInfo? get() = currentCloudPkg()

/** The cloud icon of the card: the cloud package's state, free when the device may take one, else none. */
val CameraInfo.baseServicePackageRes: ValueAddedServiceRes?
    get() = (cloudServicePackage
        ?: ServicePackageInfo(
            if (ServicePackageManager.isServicePackageFree(srcId, ServicePackageType.Cloud)) ServicePackageStatus.CloudFree
            else ServicePackageStatus.CloudNon,
            ServicePackageType.Cloud
        )).getRes()

private fun CameraInfo.simPackageStatus(): ServicePackageStatus =
    ServicePackageManager.getServicePackageInfo(this, ServicePackageType.SimPackage).status

/** The SIM1 (external card) icon: the data package's state where its IMEI may buy one, else the plain icon. */
fun CameraInfo.getBaseServicePackageRes_Sim1(imeiSupport: Boolean): ValueAddedServiceRes? =
    resOf("SIM1_EXTERNAL_PACKAGE", if (imeiSupport) simPackageStatus() else ServicePackageStatus.CloudNon)

/** The SIM2 (internal card) icon: the state of the data package the cloud sells for it. */
val CameraInfo.baseServicePackageRes_Sim2: ValueAddedServiceRes?
    get() = resOf("SIM2_INTERNAL_PACKAGE", simPackageStatus())
