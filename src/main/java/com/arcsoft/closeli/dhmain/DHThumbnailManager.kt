package com.arcsoft.closeli.dhmain

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.arcsoft.closeli.utils.SystemUtils
import java.io.File

/**
 * The thumbnails of the devices: a memory cache of bitmaps over the image files that
 * CameraInfo.saveThumbnailToLocal and the preview tasks write under SystemUtils.getImagePath. A
 * key is a device's srcId, plus a suffix such as getQvgaSuffix() for its second picture; each
 * channel has its own entry.
 */
class DHThumbnailManager private constructor() {

    companion object {
        private const val TAG = "DHThumbnailManager"
        private const val QVGA_SUFFIX = "_qvga"

        private val instance by lazy { DHThumbnailManager() }

        @JvmStatic
        fun getInstace(): DHThumbnailManager = instance

        /** Suffix of the key of a device's second (small) picture. */
        @JvmStatic
        fun getQvgaSuffix(): String = QVGA_SUFFIX

        /** The name of the image file of a key and a channel. */
        @JvmStatic
        fun getImageKey(key: String, channelNo: Int): String = "${key}_$channelNo"
    }

    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    /**
     * The cached bitmap, else the one in the image file, which is then cached; null when neither
     * exists.
     */
    fun getBitmapFromLruCache(key: String?, channelNo: Int): Bitmap? {
        if (key.isNullOrEmpty()) return null
        val imageKey = getImageKey(key, channelNo)
        cache.get(imageKey)?.let { return it }
        val file = File(SystemUtils.getImagePath(imageKey))
        if (!file.isFile) return null
        return BitmapFactory.decodeFile(file.path)?.also { cache.put(imageKey, it) }
    }

    fun putBitmapToLruCache(key: String?, channelNo: Int, bitmap: Bitmap?): Boolean {
        if (key.isNullOrEmpty() || bitmap == null) return false
        cache.put(getImageKey(key, channelNo), bitmap)
        return true
    }

    /** A picture that belongs to no channel of a device (a tab icon, ...), kept as channel 0. */
    fun getBitmapFromLruCache(key: String?): Bitmap? = getBitmapFromLruCache(key, 0)

    fun putBitmapToLruCache(key: String?, bitmap: Bitmap?) = putBitmapToLruCache(key, 0, bitmap)

    /**
     * Forgets every picture of a device, cached or saved, for instance when it is removed.
     */
    fun removeThumbnail(srcId: String?) {
        if (srcId.isNullOrEmpty()) return
        val prefix = "${srcId}_"
        cache.snapshot().keys.filter { it.startsWith(prefix) }.forEach { cache.remove(it) }
        val dir = File(SystemUtils.getImagePath(getImageKey(srcId, 0))).parentFile ?: return
        dir.listFiles { file -> file.name.startsWith(prefix) }?.forEach {
            it.delete()
        }
    }
}
