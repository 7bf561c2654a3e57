package com.arcsoft.closeli.timealbum

import com.v2.clhttpclient.api.model.TimeAlbumClip

/**
 * One day's time-album clip of a camera, as the cloud lists it. Two items are equal when they are
 * the same clip (device, day, time, size); the addresses of the files are signed anew on each
 * listing, so they take no part and are copied over with updateUrl.
 */
class TimeAlbumData(
    val srcId: String,
    /** The day, yyyy.MM.dd. */
    val clipDate: String,
    val clipDateTime: Long,
    val clipFileSize: Long,
    /** Seconds. */
    val duration: Int,
    var clipFileUrl: String?,
    var thumbnailUrl: String?,
) {
    /** Names the clip across listings: the download cache and its state go by it. */
    val key: String get() = "$srcId-$clipDate-$clipDateTime"

    /** Whether the clip is of the last seven days. */
    fun in7Days(now: Long = System.currentTimeMillis()): Boolean =
        clipDateTime > now - 7 * 86_400_000L

    fun updateUrl(other: TimeAlbumData) {
        clipFileUrl = other.clipFileUrl
        thumbnailUrl = other.thumbnailUrl
    }

    override fun equals(other: Any?): Boolean =
        other is TimeAlbumData && other.key == key && other.clipFileSize == clipFileSize

    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String = "TimeAlbumData($key, $clipFileSize bytes, ${duration}s)"

    companion object {
        fun of(clip: TimeAlbumClip) = TimeAlbumData(
            clip.deviceId, clip.clipDate, clip.clipDateTime, clip.clipFileSize, clip.duration,
            clip.clipFileUrl, clip.thumbnailUrl
        )
    }
}
