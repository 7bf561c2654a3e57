/*
 * Stores device package maps and user package lists on disk as Gson JSON, each tagged with the app
 * version code it was written under. The refresh methods write the JSON first and then record the
 * current version. The read methods return null unless the stored version matches the running app,
 * then decode the JSON and drop entries whose packageType is null. The in-memory cacheVersion is
 * one field shared by both version keys.
 */
package com.arcsoft.closeli.servicepackage

import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.servicepackage.data.UserServicePackageInfo
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.google.gson.reflect.TypeToken
import com.v2.clhttpclient.utils.GsonUtils
import com.v2.clsdk.common.Logger2

/**
 * 套餐缓存
 */
internal object DeviceGoodsCache {
    private const val TAG = "DeviceGoodsCache"

    /**
     * 套餐缓存
     */
    private const val SAVE_KEY_DEVICE_GOODS = "KEY_DeviceGoodsList"

    /**
     * 套餐缓存-缓存版本
     */
    private const val SAVE_KEY_DEVICE_GOODS_CACHE_VERSION = "KEY_Version_DeviceGoodsList"

    /**
     * 用户商品缓存
     */
    private const val SAVE_KEY_USER_GOODS = "KEY_UserGoodsList"

    /**
     * 用户商品缓存-缓存版本
     */
    private const val SAVE_KEY_USER_GOODS_CACHE_VERSION = "KEY_Version_UserGoodsList"

    /**
     * Lazily opens the named disk cache on the first read or write.
     */
    private val diskCache by lazy { CacheDiskUtils.getInstance("DeviceGoodsCache") }

    /**
     * 当前缓存版本
     */
    private var cacheVersion = -1

    /**
     * 检查套餐缓存版本是否与当前版本一致
     */
    private fun checkCacheVersion(saveKey: String) = AppUtils.getAppVersionCode() == getCacheVersion(saveKey)

    /**
     * 读取套餐缓存版本
     */
    private fun getCacheVersion(saveKey: String): Int {
        // Zero or below means not loaded yet, so disk is read. Once the field is positive, it is
        // returned for whichever saveKey is passed, without a disk read.
        if (cacheVersion <= 0) {
            val version = diskCache.getString(saveKey)
            // Missing or non-numeric text becomes -1, so the next call reads disk again because
            // the guard tests for zero or below.
            cacheVersion = version?.toIntOrNull() ?: -1
        }

        return cacheVersion
    }

    /**
     * 更新套餐缓存版本
     */
    private fun saveCacheVersion(saveKey: String) {
        val version = AppUtils.getAppVersionCode()
        diskCache.put(saveKey, version.toString())
        // Sets the shared field so later version checks skip the disk read for either key.
        cacheVersion = version
    }

    /**
     * 读取套餐缓存
     */
    fun readCache(): HashMap<String, List<ServicePackageInfo>>? {
        // Returns null when nothing is stored, when the saved version differs from AppUtils.getAppVersionCode(), or
        // when the stored text is blank.
        val json = diskCache.getString(SAVE_KEY_DEVICE_GOODS)
            ?.takeIf { checkCacheVersion(SAVE_KEY_DEVICE_GOODS_CACHE_VERSION) }
            ?.takeIf(String::isNotBlank) ?: return null
        Logger2.a(TAG, "DeviceGoodsCache#readCache- json = $json")
        val type = object : TypeToken<HashMap<String, List<ServicePackageInfo>>>() {}
        // Gson builds the lists, and the next line casts each one to MutableList and filters it in
        // place.
        val map = GsonUtils.d(json, type.type) as HashMap<String, List<ServicePackageInfo>>?
        map?.values?.forEach { val filtered = it.filter { servicePackageInfo -> servicePackageInfo.packageType != null }; (it as MutableList<ServicePackageInfo>).clear(); it.addAll(filtered) }
        return map
    }

    /**
     * 读取用户商品缓存
     */
    fun readUserGoodsCache(): List<UserServicePackageInfo>? {
        val json = diskCache.getString(SAVE_KEY_USER_GOODS)
            ?.takeIf { checkCacheVersion(SAVE_KEY_USER_GOODS_CACHE_VERSION) }
            ?.takeIf(String::isNotBlank) ?: return null
        Logger2.a(TAG, "DeviceGoodsCache#readCache- json = $json")
        val type = object : TypeToken<MutableList<UserServicePackageInfo>>() {}
        // Entries with a null packageType are removed from this list in place before it is
        // returned.
        val list = GsonUtils.d(json, type.type) as MutableList<UserServicePackageInfo>?
        list?.let { l -> val filtered = l.filter { it.packageType != null }; l.clear(); l.addAll(filtered) }
        return list
    }

    /**
     * 更新套餐缓存
     */
    @Suppress("unused")
    fun refreshGoodsCache(data: HashMap<String, List<ServicePackageInfo>>) {
        runCatching {
            // runCatching swallows any serialization or write failure. If this put throws, the
            // version is not saved, so the old version tag stays on disk.
            diskCache.put(SAVE_KEY_DEVICE_GOODS, GsonUtils.e(data))
            saveCacheVersion(SAVE_KEY_DEVICE_GOODS_CACHE_VERSION)
        }
    }

    /**
     * 更新用户商品缓存
     */
    fun refreshUserGoodsCache(data: List<UserServicePackageInfo>) {
        runCatching {
            // Same order as above: the data is written first and the version second, with failures
            // swallowed.
            diskCache.put(SAVE_KEY_USER_GOODS, GsonUtils.e(data))
            saveCacheVersion(SAVE_KEY_USER_GOODS_CACHE_VERSION)
        }
    }
}
