/*
 * The cities of the offline maps and their downloads (see OfflineMapDownloadManager). The screens
 * of the first commit read one value under several names (id, cityId and cityCode; name and
 * cityName; status, downloadStatus and mapStatus; ...): each other name reads the same field.
 */
package com.privarex.map.offline

/** Where a catalogue entry stands: the country's base map, a province with cities, a city. */
enum class CityLevel {
    CountryBase, Province, City
}

/** The state of a city's offline map as the lists show it. */
enum class DownloadStatus {
    NOT_DOWNLOADED, WAITING, DOWNLOADING, SUSPENDED, DOWNLOADED, UPDATABLE, DOWNLOAD_ERROR
}

/** The state of one download task. */
enum class DownloadState {
    UNDEFINED, WAITING, DOWNLOADING, SUSPENDED, FINISHED, Error
}

/** What happened to a city's download (sent with the city's id). */
enum class OfflineMapEvent {
    Added, Progress, StateChanged
}

class CityEntity(
    val id: Int,
    val name: String,
    val level: CityLevel,
    /** Size of the city's map data in bytes. */
    val bytes: Long,
    /** Version of the map data that can be downloaded. */
    val version: Int,
    val isHot: Boolean,
    val children: List<CityEntity>?
) {
    var status: DownloadStatus = DownloadStatus.NOT_DOWNLOADED

    val cityId: Int get() = id
    val cityCode: Int get() = id
    val cityName: String get() = name
    val downloadStatus: DownloadStatus get() = status
    val mapStatus: DownloadStatus get() = status
    val isDownloaded: Boolean get() = status == DownloadStatus.DOWNLOADED || status == DownloadStatus.UPDATABLE

    /** The country's base map carries a note that it covers the whole country. */
    val showSubTitle: Boolean get() = level == CityLevel.CountryBase
    val hasSubTitle: Boolean get() = showSubTitle

    /** The size as shown, such as "12.5M". */
    val dataSize: String get() = String.format(java.util.Locale.US, "%.1fM", bytes / 1024f / 1024f)
    val size: String get() = dataSize

    /** Moves the shown map to this city; the blank maps of this build show nothing. */
    fun locate() {
        com.v2.clsdk.common.Logger2.log("CityEntity", "CityEntity#locate- $name")
    }

    override fun toString(): String = "CityEntity(id=$id, name=$name, level=$level, status=$status)"
}

class DownloadInfo(val cityId: Int, var state: DownloadState, var percent: Int, var version: Int) {
    /** True while the task brings a downloaded map up to a newer version. */
    var isUpdate: Boolean = false
    /** True when a newer version of a downloaded map can be downloaded. */
    var isUpdatable: Boolean = false

    val downloadState: DownloadState get() = state
    val progress: Int get() = percent
}
