/*
 * Refreshes only the user service packages, skipping every per-camera step.
 */
package com.arcsoft.privarex.servicepackage

private suspend fun ServicePackageManager.refreshUserServiceFromNetwork() {
    refreshUserServicePackage() // 用户服务包
}
