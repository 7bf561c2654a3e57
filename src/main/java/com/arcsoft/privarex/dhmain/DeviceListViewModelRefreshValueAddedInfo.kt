/*
 * Refreshes value-added service package data for the given cameras through ServicePackageManager,
 * passing AppSetting.USE_JUHUIYAN unchanged, and starts the splash-ad update check only after that
 * refresh call has returned.
 */
package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.splash.SplashAdsPresenter
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.arcsoft.closeli.dhmain.DeviceListViewModel

/**
 * 刷新增值服务信息（套餐信息）
 */
private suspend fun DeviceListViewModel.refreshValueAddedInfo(cameraList: List<CameraInfo>) {
    ServicePackageManager.refreshFromNetwork(cameraList, AppSetting.USE_JUHUIYAN)
    Logger2.a("DeviceListViewModel", "data_load refreshValueAddedInfo 完成，等待 ServicePackageManager 触发自动刷新")
    // 检查广告更新
    SplashAdsPresenter.checkUpdateAsync()
}
