/*
 * Keeps the offline map screen's two lists as in-memory item lists: the city catalogue and the
 * download manager list. It tells the view how to redraw them through shared flows of refresh
 * events. At construction it builds the city list and starts collecting OfflineMapDownloadManager
 * events; each event first adjusts the download list and then asks for that city's row to be
 * redrawn. Download rows come from the manager's download infos, split into in-progress and
 * finished parts and merged behind section headers. After each change the three StateFlows are
 * recomputed to say whether any map can be updated, resumed or paused.
 */
package com.arcsoft.privarex.map

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.privarex.R
import com.arcsoft.privarex.map.viewholder.IOfflineMapItem
import com.arcsoft.privarex.map.viewholder.OfflineMapCityViewBinder
import com.arcsoft.privarex.map.viewholder.OfflineMapDownloadInfoViewBinder
import com.arcsoft.privarex.map.viewholder.OfflineMapProvinceViewBinder
import com.arcsoft.privarex.map.viewholder.OfflineMapTextGroupViewBinder
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.emitIn
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import com.privarex.map.offline.CityEntity
import com.privarex.map.offline.CityLevel
import com.privarex.map.offline.DownloadState
import com.privarex.map.offline.DownloadStatus
import com.privarex.map.offline.OfflineMapDownloadManager
import com.privarex.map.offline.OfflineMapEvent

class OfflineMapListViewModel: ViewModel() {
    /**
     * Recomputed only by refreshDownloadState: true when any city reports UPDATABLE.
     */
    private val _hasUpdatableOfflineMap= MutableStateFlow(false)
    val hasUpdatableOfflineMap: StateFlow<Boolean> = _hasUpdatableOfflineMap
    /**
     * True when some city in DOWNLOADING status has its task suspended or failed.
     */
    private val _canStartOfflineMap= MutableStateFlow(false)
    val canStartOfflineMap: StateFlow<Boolean> = _canStartOfflineMap
    /**
     * True when some city in DOWNLOADING status is actively downloading; this and
     * canStartOfflineMap can both be true at once.
     */
    private val _canPauseOfflineMap= MutableStateFlow(false)
    val canPauseOfflineMap: StateFlow<Boolean> = _canPauseOfflineMap

    /**
     * Asks the view to redraw the whole download manager list; the value is only the emit time,
     * and the view rereads downloadManageList.
     */
    private val _downloadListRefreshEvent=MutableSharedFlow<Long>()
    val downloadListRefreshEvent: SharedFlow<Long> = _downloadListRefreshEvent
    // 下载管理列表单项刷新事件：(位置, 事件, 时间戳)
    private val _downloadItemRefreshEvent=MutableSharedFlow<Triple<Int, RecyclerEvent, Long>>()
    val downloadItemRefreshEvent: SharedFlow<Triple<Int, RecyclerEvent, Long>> = _downloadItemRefreshEvent

    /**
     * While true, event handling and every notification without force return early.
     */
    private var recyclerViewNotifyLock=false

    // 后台管理列表分为两个部分，正在下载的和下载后的
    val downloadManageList=ArrayList<IOfflineMapItem>()
    // 正在下载的列表
    val downloadingList=ArrayList<IOfflineMapItem>()
    // 已经下载完成的列表
    val downloadedList=ArrayList<IOfflineMapItem>()

    private val _cityListRefreshEvent=MutableSharedFlow<Long>()
    val cityListRefreshEvent: SharedFlow<Long> = _cityListRefreshEvent
    /**
     * Payload is (city id, emit time), not a list position, so the view must find the row by id.
     */
    private val _cityItemRefreshEvent= MutableSharedFlow<Pair<Int, Long>>()
    val cityItemRefreshEvent: SharedFlow<Pair<Int, Long>> = _cityItemRefreshEvent
    // 城市列表，包含国家，省市等
    val cityList=ArrayList<IOfflineMapItem>()

    /**
     * Tells the view how one download list row changed; MoveToEnd is sent when a finished download
     * leaves the downloading part.
     */
    enum class RecyclerEvent{
        Update, Remove, Add, MoveToEnd
    }

    companion object {
        private const val TAG = "OfflineMapListViewModel"
    }

    /**
     * Reads from the application's resources, so no Activity context is needed.
     */
    private fun getString(@StringRes resId: Int): String{
        return IPCamApplication.getApplication().resources.getString(resId)
    }

    init {
        initCityList()

        // 注意：由ViewModel处理地图事件。
        OfflineMapDownloadManager.events().collect(viewModelScope) { pair ->
            Logger2.log(TAG, "OfflineMapListViewModel#- collectOfflineMapEvent")
            // The download list is adjusted first, then the city row with the same id is
            // refreshed; both steps return early while recyclerViewNotifyLock is set.
            handleDownloadStateChange(pair.first, pair.second)
            notifyCityStatusChanged(pair.second)
        }
    }

    private fun initCityList(){
        cityList.clear()
        // Index 0 is the hot-city header, so every later insert at index 1 lands directly under
        // it.
        cityList.add(OfflineMapTextGroupViewBinder(getString(R.string.offline_map_hot_city)))
        for (cityId in OfflineMapDownloadManager.hotCityIds()){
            OfflineMapDownloadManager.getCity(cityId)?.let { cityEntity ->
                cityList.add(packingCityEntity(cityEntity))
            }
        }
        cityList.add(OfflineMapTextGroupViewBinder(getString(R.string.offline_map_find_by_region)))
        for (city in OfflineMapDownloadManager.getAllCities()){
            Logger2.log(TAG, "OfflineMapListViewModel#initCityList- ${city.name} - ${city.id} - ${city.isHot}")
            if(city.isHot) {
                // Each hot city goes right below the header in reverse order: hot cities A then B
                // from getAllCities end up as B, A, ahead of the rows added from hotCityIds.
                cityList.add(1, packingCityEntity(city))
            }else {
                cityList.add(packingCityEntity(city))
            }
        }
    }

    /**
     * Resulting layout is [downloading header, downloading rows, finished header, finished rows],
     * with a header only when its part is non-empty. With 2 downloading and 3 finished items,
     * downloading rows sit at 1..2, the finished header at 3 and finished rows at 4..6.
     */
    private fun mergeDownloadList(){
        downloadManageList.clear()
        downloadingList.takeIf { it.isNotEmpty() }?.let {
            downloadManageList.add(OfflineMapTextGroupViewBinder("正在下载"))
            downloadManageList.addAll(it)
        }
        downloadedList.takeIf { it.isNotEmpty() }?.let {
            downloadManageList.add(OfflineMapTextGroupViewBinder("下载完成"))
            downloadManageList.addAll(it)
        }
    }

    private fun notifyCityListRefresh(force: Boolean = false){
        if(recyclerViewNotifyLock && !force){
            return
        }
        _cityListRefreshEvent.emitIn(System.currentTimeMillis(), viewModelScope)
    }

    /**
     * Has no force flag, so it is always dropped while the lock is set.
     */
    private fun notifyDownloadItemRefresh(position: Int, event: RecyclerEvent){
        if(recyclerViewNotifyLock){
            return
        }
        _downloadItemRefreshEvent.emitIn(Triple(position, event, System.currentTimeMillis()), viewModelScope)
    }

    private fun notifyDownloadListRefresh(force: Boolean = false){
        if(recyclerViewNotifyLock && !force){
            return
        }
        _downloadListRefreshEvent.emitIn(System.currentTimeMillis(), viewModelScope)
    }

    /**
     * Country base and City entities become a plain city row. Province becomes an expandable row
     * whose first child is the province itself, labelled as the whole region, followed by its
     * sub-cities.
     */
    private fun packingCityEntity(cityEntity: CityEntity): IOfflineMapItem{
            return when (cityEntity.level) {
                CityLevel.CountryBase -> {
                    OfflineMapCityViewBinder(cityEntity)
                }
                // 下载省市，如安徽省可下载安徽全省，合肥市，铜陵市等，下载省需要选择子城市
                CityLevel.Province -> {
                    // Children come from the entity, or from the manager's copy when the entity
                    // has none; if both are null the province holds only the whole-region row.
                    OfflineMapProvinceViewBinder(cityEntity).also {
                        it.childList.add(OfflineMapCityViewBinder(cityEntity, getString(R.string.offline_map_all_city)))
                        (cityEntity.children ?: OfflineMapDownloadManager.getCity(cityEntity.id)?.children)?.let { childList ->
                            for (childCity in childList){
                                it.childList.add(OfflineMapCityViewBinder(childCity))
                            }
                        }
                    }
                }
                CityLevel.City -> {
                    OfflineMapCityViewBinder(cityEntity)
                }
            }
    }

    /**
     * Only cities in DOWNLOADING status look at their task state: SUSPENDED or Error allows start,
     * DOWNLOADING allows pause. A city with no download info adds nothing.
     */
    private fun refreshDownloadState(){
        // 更新下载状态
        var hasUpdate = false
        var canStart = false
        var canPause = false
        for (city in OfflineMapDownloadManager.getCities()){
            if(city.status == DownloadStatus.UPDATABLE) {
                hasUpdate = true
            }else if(city.status == DownloadStatus.DOWNLOADING){
                when(OfflineMapDownloadManager.getDownloadInfo(city.id)?.state){
                    DownloadState.SUSPENDED, DownloadState.Error -> {
                        canStart = true
                    }
                    DownloadState.DOWNLOADING -> {
                        canPause = true
                    }
                    else -> {}
                }
            }
        }
        _hasUpdatableOfflineMap.emitBy(hasUpdate)
        _canPauseOfflineMap.emitBy(canPause)
        _canStartOfflineMap.emitBy(canStart)
    }

    fun downloadOrUpdate(cityEntity: CityEntity){
        Logger2.log(TAG, "OfflineMapListViewModel#downloadOrUpdate- OFLMLOG ${cityEntity.name}")
        // A province is never downloaded itself; each child is handled recursively, and a province
        // without children does nothing.
        if(cityEntity.level == CityLevel.Province){
            cityEntity.children?.forEach {
                downloadOrUpdate(it)
            }
        }else {
            if (cityEntity.status == DownloadStatus.UPDATABLE) {
                OfflineMapDownloadManager.startUpdate(cityEntity.id)
                Logger2.log(TAG, "OfflineMapListViewModel#downloadOrUpdate-" + "OFLMLOG-update: $cityEntity")
            } else {
                // A failed task is removed from the manager before a fresh start is requested.
                if (OfflineMapDownloadManager.getDownloadInfo(cityEntity.id)?.state == DownloadState.Error) {
                    removeCity(cityEntity.id)
                }
                // Status is set locally and the row refresh emitted before the manager call, so
                // the row can show WAITING before any progress arrives.
                cityEntity.status = DownloadStatus.WAITING
                _cityItemRefreshEvent.emitIn(Pair(cityEntity.id, System.currentTimeMillis()), viewModelScope)
                OfflineMapDownloadManager.startDownload(cityEntity.id)
                Logger2.log(TAG, "OfflineMapListViewModel#downloadOrUpdate-" + "OFLMLOG-start: $cityEntity")
            }
        }
    }

    fun handleDownloadStateChange(event: OfflineMapEvent, cityId: Int){
        Logger2.log(TAG, "OfflineMapListViewModel#notifyDownloadStateChange- $cityId - $event, recyclerViewNotifyLock=$recyclerViewNotifyLock")
        if(recyclerViewNotifyLock)return
        val city =
            OfflineMapDownloadManager.getCity(cityId) ?: return
        // -1 when the city has no row yet.
        val index = downloadManageList.indexOfFirst {
            (it as? OfflineMapDownloadInfoViewBinder)?.cityEntity?.id == cityId
        }
        // The downloading header sits at 0, so rows 1..downloadingList.size are in-progress items.
        // When downloadingList is empty the range is empty, and any match is a finished row.
        val isCityInDownloadingList = index in 1..downloadingList.size
        Logger2.log(TAG, "OfflineMapListViewModel#notifyDownloadStateChange- name=${city.name}, index=$index, isCityInDownloadingList=$isCityInDownloadingList")
        // 下载管理列表中没有该城市时，加入正在下载列表
        if(index<0 ){
            Logger2.log(TAG, "OfflineMapListViewModel#notifyDownloadStateChange- add to downloading list")
            downloadingList.add(OfflineMapDownloadInfoViewBinder(city))
            mergeDownloadList()
            // After the append the new row sits at downloadingList.size: with 2 earlier items it
            // is the 3rd, at position 3 under the header.
            // A first downloading item also brings in the section header, so the whole list is refreshed.
            if (downloadingList.size == 1) notifyDownloadListRefresh() else notifyDownloadItemRefresh(downloadingList.size, RecyclerEvent.Add)
            refreshDownloadState()
            return
        }
        if (!isCityInDownloadingList) {
            Logger2.log(TAG, "OfflineMapListViewModel#notifyDownloadStateChange- downloading, refresh item")
            // Finished rows are only redrawn in place.
            notifyDownloadItemRefresh(index, RecyclerEvent.Update)
            refreshDownloadState()
        }else {
            val _name = city.name
            val _status = city.status
            val _state = OfflineMapDownloadManager.getDownloadInfo(cityId)?.state
            Logger2.log(TAG, "OfflineMapListViewModel#notifyDownloadStateChange- name=$_name, mapStatus=$_status, downloadStatus=$_state")
            // A download counts as finished if either the city status or the task state says so,
            // the same split refreshDownloadInfoList uses.
            if (city.status == DownloadStatus.DOWNLOADED || OfflineMapDownloadManager.getDownloadInfo(cityId)?.state == DownloadState.FINISHED) {
                // An exception inside, such as a stale index, is swallowed and skips the remaining
                // steps.
                runCatching {
                    val info = downloadManageList[index]
                    downloadingList.remove(info)
                    // Taken after the removal but before the add: true when the downloading part
                    // just emptied or the finished part was empty. In that case a header appears
                    // or disappears, so the whole list is refreshed instead of moving one row.
                    val isRemoveTitle = downloadingList.isEmpty() || downloadedList.isEmpty()
                    downloadedList.add(info)
                    mergeDownloadList()
                    when(isRemoveTitle){
                        true -> notifyDownloadListRefresh()
                        else -> {
                            notifyDownloadItemRefresh(index, RecyclerEvent.MoveToEnd)
                            // Position 0 is the downloading header, redrawn after the move.
                            notifyDownloadItemRefresh(0, RecyclerEvent.Update)
                        }
                    }
                }
            }else {
                notifyDownloadItemRefresh(index, RecyclerEvent.Update)
            }
            refreshDownloadState()
        }
    }

    fun notifyCityStatusChanged(cityId: Int){
        if(recyclerViewNotifyLock)return
        _cityItemRefreshEvent.emitIn(Pair(cityId, System.currentTimeMillis()), viewModelScope)
    }

    /**
     * Also restores the grouped layout after searchCity replaced it.
     */
    fun refreshCityList(){
        initCityList()
        notifyCityListRefresh()
    }

    /**
     * force lets the rebuild run while recyclerViewNotifyLock is set, but the closing
     * notifyDownloadListRefresh is called without force and is still dropped then.
     */
    fun refreshDownloadInfoList(force: Boolean = false){
        if(recyclerViewNotifyLock && !force)return
        Logger2.log(TAG, "OfflineMapListViewModel#refreshDownloadInfoList- force=$force")
        downloadingList.clear()
        downloadedList.clear()

        for (info in OfflineMapDownloadManager.getDownloadInfos()){
            // Infos whose city cannot be found get no row.
            OfflineMapDownloadManager.getCity(info.cityId)?.let {
                if(it.status == DownloadStatus.DOWNLOADED || info.state==DownloadState.FINISHED){
                    downloadedList.add(OfflineMapDownloadInfoViewBinder(it))
                }else{
                    downloadingList.add(OfflineMapDownloadInfoViewBinder(it))
                }
            }
        }
        mergeDownloadList()
        refreshDownloadState()
        notifyDownloadListRefresh()
    }

    /**
     * Returns the manager's result unchanged.
     */
    fun removeCity(cityId: Int): Boolean = OfflineMapDownloadManager.removeCity(cityId)
    /**
     * Results replace cityList with plain rows and no headers.
     */
    fun searchCity(searchName: String){
        Logger2.log(TAG, "searchCity: $searchName")
        cityList.clear()
        for (city in OfflineMapDownloadManager.searchCities(searchName)){
            cityList.add(packingCityEntity(city))
        }
        notifyCityListRefresh()
    }
}
