/*
 * The offline maps: the catalogue of cities whose map data can be kept on the phone, and their
 * downloads. This build has no map SDK and no map server, so the manager keeps what the SDK would:
 * the catalogue, read from the app's files (files/offlinemap/store.json, {"cities": [...],
 * "hotCityIds": [...]}, empty without it), and the downloads, saved back to that file. A
 * download runs through the states the SDK reports (waiting, downloading in steps of 10 %,
 * finished) without fetching data; pausing, resuming, updating and removing act on that task.
 * Each change of a download is sent through events() as (event, city id).
 */
package com.privarex.map.offline

import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object OfflineMapDownloadManager {
    private const val TAG = "OfflineMapDownloadManager"
    private const val STEP_PERCENT = 10
    private const val STEP_MILLIS = 200L

    private val cities = ArrayList<CityEntity>()
    private val hotIds = ArrayList<Int>()
    private val downloads = LinkedHashMap<Int, DownloadInfo>()
    private val jobs = HashMap<Int, Job>()
    private var loaded = false

    private val _events = MutableSharedFlow<Pair<OfflineMapEvent, Int>>(extraBufferCapacity = 64)
    val offlineMapEvent: SharedFlow<Pair<OfflineMapEvent, Int>> = _events

    fun events(): SharedFlow<Pair<OfflineMapEvent, Int>> = _events

    private fun storeFile() = File(IPCamApplication.getContext().filesDir, "offlinemap/store.json")

    @Synchronized
    private fun load() {
        if (loaded) return
        loaded = true
        val file = storeFile()
        if (!file.exists()) return
        runCatching {
            val json = JSONObject(file.readText())
            json.optJSONArray("cities")?.let { cities.addAll(readCities(it)) }
            json.optJSONArray("hotCityIds")?.let { for (i in 0 until it.length()) hotIds.add(it.getInt(i)) }
            json.optJSONArray("downloads")?.let {
                for (i in 0 until it.length()) {
                    val d = it.getJSONObject(i)
                    val info = DownloadInfo(
                        d.getInt("cityId"), DownloadState.valueOf(d.getString("state")),
                        d.getInt("percent"), d.optInt("version")
                    )
                    // A download that was running when the app ended waits to be resumed.
                    if (info.state == DownloadState.DOWNLOADING || info.state == DownloadState.WAITING) {
                        info.state = DownloadState.SUSPENDED
                    }
                    downloads[info.cityId] = info
                    findCity(info.cityId)?.let { city -> refreshStatus(city, info) }
                }
            }
        }.onFailure { Logger2.log(TAG, "OfflineMapDownloadManager#load- ${it.message}") }
    }

    private fun readCities(array: JSONArray): List<CityEntity> = (0 until array.length()).map {
        val c = array.getJSONObject(it)
        CityEntity(
            c.getInt("id"), c.getString("name"), CityLevel.valueOf(c.optString("level", "City")),
            c.optLong("size"), c.optInt("version", 1), c.optBoolean("hot"),
            c.optJSONArray("children")?.let { children -> readCities(children) }
        )
    }

    @Synchronized
    private fun save() {
        val array = JSONArray()
        downloads.values.forEach {
            array.put(JSONObject().put("cityId", it.cityId).put("state", it.state.name)
                .put("percent", it.percent).put("version", it.version))
        }
        runCatching {
            val file = storeFile()
            val json = if (file.exists()) JSONObject(file.readText()) else JSONObject()
            file.parentFile?.mkdirs()
            file.writeText(json.put("downloads", array).toString())
        }.onFailure { Logger2.log(TAG, "OfflineMapDownloadManager#save- ${it.message}") }
    }

    private fun flatten(list: List<CityEntity>): List<CityEntity> =
        list.flatMap { listOf(it) + flatten(it.children ?: emptyList()) }

    private fun refreshStatus(city: CityEntity, info: DownloadInfo?) {
        info?.isUpdatable = info != null && info.state == DownloadState.FINISHED && info.version < city.version
        city.status = when {
            info == null -> DownloadStatus.NOT_DOWNLOADED
            info.isUpdatable -> DownloadStatus.UPDATABLE
            info.state == DownloadState.FINISHED -> DownloadStatus.DOWNLOADED
            else -> DownloadStatus.DOWNLOADING
        }
    }

    private fun send(event: OfflineMapEvent, cityId: Int) {
        _events.tryEmit(event to cityId)
    }

    /** The top of the catalogue: the country's base map, the provinces and the cities outside them. */
    fun getAllCities(): List<CityEntity> {
        load()
        return cities.toList()
    }

    fun hotCityIds(): List<Int> {
        load()
        return hotIds.toList()
    }

    /** Any city of the catalogue, provinces' cities included. */
    fun getCity(cityId: Int): CityEntity? {
        load()
        return flatten(cities).firstOrNull { it.id == cityId }
    }

    fun findCity(cityId: Int): CityEntity? = getCity(cityId)

    /** The cities with a download, in the order they were started. */
    fun getCities(): List<CityEntity> {
        load()
        return downloads.keys.mapNotNull { getCity(it) }
    }

    fun getDownloadInfos(): List<DownloadInfo> {
        load()
        return downloads.values.toList()
    }

    fun getDownloadInfo(cityId: Int): DownloadInfo? {
        load()
        return downloads[cityId]
    }

    fun getDownloadTask(cityId: Int): DownloadInfo? = getDownloadInfo(cityId)

    fun searchCities(name: String): List<CityEntity> {
        load()
        return flatten(cities).filter { it.level != CityLevel.Province && it.name.contains(name, ignoreCase = true) }
    }

    /** Starts or resumes the download of a city's map; a finished one stays as it is. */
    fun startDownload(cityId: Int) {
        val city = getCity(cityId) ?: return
        val info = downloads[cityId]
        if (info != null && info.state == DownloadState.FINISHED) return
        run(city, info ?: DownloadInfo(cityId, DownloadState.WAITING, 0, city.version).also {
            downloads[cityId] = it
            refreshStatus(city, it)
            send(OfflineMapEvent.Added, cityId)
        })
    }

    /** Downloads the newer version of a downloaded map. */
    fun startUpdate(cityId: Int) {
        val city = getCity(cityId) ?: return
        val info = downloads[cityId] ?: return
        if (!info.isUpdatable) return
        info.isUpdate = true
        info.isUpdatable = false
        info.percent = 0
        info.version = city.version
        run(city, info)
    }

    private fun run(city: CityEntity, info: DownloadInfo) {
        jobs[city.id]?.cancel()
        info.state = DownloadState.WAITING
        refreshStatus(city, info)
        send(OfflineMapEvent.StateChanged, city.id)
        jobs[city.id] = globalMainScope.launch {
            delay(STEP_MILLIS)
            info.state = DownloadState.DOWNLOADING
            send(OfflineMapEvent.StateChanged, city.id)
            while (info.percent < 100) {
                delay(STEP_MILLIS)
                info.percent = minOf(100, info.percent + STEP_PERCENT)
                send(OfflineMapEvent.Progress, city.id)
            }
            info.state = DownloadState.FINISHED
            info.isUpdate = false
            refreshStatus(city, info)
            jobs.remove(city.id)
            save()
            send(OfflineMapEvent.StateChanged, city.id)
        }
        save()
    }

    fun pause(cityId: Int) {
        val info = downloads[cityId] ?: return
        if (info.state != DownloadState.DOWNLOADING && info.state != DownloadState.WAITING) return
        jobs.remove(cityId)?.cancel()
        info.state = DownloadState.SUSPENDED
        save()
        send(OfflineMapEvent.StateChanged, cityId)
    }

    /** Removes a city's download and its data; false when the city has none. Sends no event: the caller tells the lists. */
    fun removeCity(cityId: Int): Boolean {
        load()
        val info = downloads.remove(cityId) ?: return false
        jobs.remove(cityId)?.cancel()
        getCity(cityId)?.let { refreshStatus(it, null) }
        Logger2.log(TAG, "OfflineMapDownloadManager#removeCity- $cityId (${info.state})")
        save()
        return true
    }

    fun deleteCity(cityId: Int) {
        removeCity(cityId)
    }
}
