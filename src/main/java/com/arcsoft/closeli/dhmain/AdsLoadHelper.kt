/*
 * Loads one ad slot, either a banner or an information-flow ad, through AdsManager, reports each
 * ad lifecycle event to CLGPManager, and keeps reloading the slot on a timer. loadAd launches a
 * coroutine that checks the guard flags, looks up the config, picks a loader by the config's
 * sourceType and, if that loader returns a positive number of seconds, waits and calls itself
 * again with autoRefresh set. loadAdWithSize wraps loadAd with size rules and FloatAdViewBinder
 * card handling chosen by businessType. The private flags are shared by loadAd, the listener
 * callbacks and the public lifecycle methods. Callers forward activity pause and resume so a
 * pending refresh stops while paused.
 */
package com.arcsoft.closeli.dhmain

import com.arcsoft.ads_base.BannerAdListener
import com.arcsoft.ads_base.FlowAdListener
import android.app.Activity
import android.util.Size
import android.view.ViewGroup
import com.arcsoft.ads_base.AdView
import com.arcsoft.ads_base.AdsConfig
import com.arcsoft.ads_base.AdsType
import com.arcsoft.closeli.R
import com.arcsoft.privarex.dhmain.viewholder.FloatAdViewBinder
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPStartAdsProperty
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.closeli.utils.ex.toDp
import com.arcsoft.closeli.utils.ex.toPx
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *@Description 广告数据显示加载
 */
class AdsLoadHelper {

    companion object {
        const val TAG = "AdsLoadHelper"
    }

    // 广告事件处于暂停状态
    private var flagOnPause: Boolean = false

    // 广告被用户点击删除标记
    private var informationFlowClickClosedFlag: Boolean = false

    // 信息流广告加载中
    private var informationFlowLoadingFlag: Boolean = false

    // 再次加载广告推迟5s
    private var informationFlowDelayLoadFlag: Boolean = false

    //广告正常显示标记
    private var informationFlowShownFlag: Boolean = false

    // 信息流广告
    private var informationFlowView: AdView? = null

    /**
     * Returns the flow ad cached by onAdLoaded, or null before any flow load and after
     * onCloseClick; banner loads never set it.
     */
    fun getAdView(): AdView? {
        return informationFlowView
    }

    /**
     * 根据广告位显示和加载广告数据
     */
    fun loadAd(
        activity: Activity,
        businessType: String,
        sourceType: String? = null,
        size: (sourceType: String) -> Size,
        bannerPreAdd: () -> ViewGroup,
        loaded: (sourceType: String) -> Unit,
        closed: (sourceType: String) -> Unit,
        autoRefresh: Boolean = false
    ) {
        // Each call starts its own coroutine and drops the Job, so a refresh chain can only be
        // stopped by the checks inside the coroutine.
        globalMainScope.launch {
            Logger2.info(TAG, "loadAd $businessType, $sourceType, $informationFlowClickClosedFlag, $informationFlowShownFlag")
            // Once the user has closed the ad, every load is refused, including auto-refresh; only
            // resetInformationFlowAdFlagWhenSuspend clears this flag.
            if (informationFlowClickClosedFlag) { // 用户已经点击了关闭按钮之后，不再允许展示
                return@launch
            }
            // Manual calls are dropped while a load is in flight, or while a cached flow ad is
            // still unshown. Auto-refresh skips both checks so it can replace the cached ad.
            // Example: after onAdLoaded the view is set and shownFlag is false, so a second manual
            // loadAd returns here until onAdShow runs.
            if (!autoRefresh) { // 非自动刷新时，避免重复加载
                if (informationFlowLoadingFlag) { // 如果当前正在加载中
                    return@launch
                } else if (this@AdsLoadHelper.informationFlowView != null && !informationFlowShownFlag) { // 如果已经存在未展示的广告布局
                    return@launch
                }
            }

            // This is set before the config lookup, so each early return below must clear it;
            // otherwise every later manual load would be refused. The listener load and error
            // callbacks also clear it.
            informationFlowLoadingFlag = true
            // 获取需要加载 广告配置信息
            val config = AdsManager.getAdsConfig(businessType, sourceType) ?: run {
                informationFlowLoadingFlag = false
                return@launch
            }
            val type = config.sourceType ?: run {
                informationFlowLoadingFlag = false
                return@launch
            }
            // 获取广告位尺寸
            val sizeObj = size.invoke(type)
            Logger2.info(TAG, "loadAd businessType=[$businessType], sourceType=[${config.sourceType}], size=[$sizeObj]")
            val width = sizeObj.width
            val height = sizeObj.height

            // Only resetInformationFlowAdFlagWhenSuspend sets this flag, so only the first load
            // after a reset waits 5000 ms. The loading flag is already true during that wait, so
            // manual loads are refused meanwhile.
            if (informationFlowDelayLoadFlag) {
                delay(5 * 1000L)
            }

            informationFlowDelayLoadFlag = false

            // The returned value is a refresh interval in seconds. "3" uses the banner loader, and
            // only this branch calls bannerPreAdd to get a container. "4" uses the flow loader.
            // Any other value gives -1, so no refresh is scheduled.
            val autoRefreshTime = when {
                "3" == config.sourceType -> { // 横幅广告
                    loadTaskBanner(activity, bannerPreAdd.invoke(), businessType, width, height, config, loaded, closed)
                }
                "4" == config.sourceType -> { // 信息流广告
                    loadTaskFlow(activity, businessType, width, height, config, loaded, closed)
                }
                else -> -1
            }
            Logger2.info(TAG, "start refresh after ${autoRefreshTime}s")
            // Zero or negative stops the chain here. Example: a loader returning 30 leads to a
            // 30000 ms wait, then a reload.
            if (autoRefreshTime <= 0) {
                return@launch
            }
            delay(autoRefreshTime * 1000L)
            Logger2.info(TAG, "start auto refresh, hasCloseByUser:$informationFlowClickClosedFlag, flagOnPause:$flagOnPause")
            // Close and pause are checked only once the wait ends. A pause that ended during the
            // wait does not stop the reload, and resuming never restarts a chain that stopped
            // here.
            if (informationFlowClickClosedFlag || flagOnPause) {
                return@launch
            }
            // 重置广告显示控制标记位
            resetInformationFlowAdFlagWhenSuspend()
            // This passes the original sourceType argument with autoRefresh true, so the duplicate
            // guards are skipped; the new coroutine runs on while this one ends.
            loadAd(activity, businessType, sourceType, size, bannerPreAdd, loaded, closed, true)
        }
    }

    /**
     * 通用广告位标准 加载广告数据逻辑，用于展示和加载广告位中的内容
     */
    fun loadAdWithSize(
        activity: Activity,
        viewGroup: ViewGroup,
        businessType: String,
        sourceType: String? = null,
        loaded: ((type: String) -> Unit)? = null,
        closed: ((type: String) -> Unit)? = null
    ) {
        loadAd(
            activity,
            businessType,
            sourceType,
            {
                // Example for "6": a 1080 px screen with a 48 px side margin gives 984 px, and
                // px2dp at density 3 gives 328, so the size is 328 x 0. For "7" or "8", a banner
                // ("3") is a fixed 320 x 50 and anything else is the screen width less 8 on each
                // side with height 0. Every other businessType gets 0 x 0.
                when {
                    // Screen width minus the side margin on both sides, converted to dp.
                    // Height 0.
                    businessType == "6" -> {
                        val width =
                            ScreenUtils.getScreenWidth().toFloat() - activity.resources.getDimensionPixelSize(R.dimen.device_list_margin_side) * 2
                        Size(SizeUtils.px2dp(width), 0)
                    }
                    businessType == "7" || businessType == "8" -> {
                        if (it == "3") {
                            Size(320, 50)
                        } else {
                            Size((ScreenUtils.getScreenWidth() - 8.toPx() * 2).toDp(), 0)
                        }
                    }
                    else -> {
                        Size(0, 0)
                    }
                }

            },
            {
                // Builds the banner container: a binder on viewGroup whose close action calls
                // closeByUser, returning cvEmptyContainer for AdsManager to fill. It runs only for
                // sourceType "3".
                val adsFloatAdBinder = FloatAdViewBinder(viewGroup) {
                    closeByUser()
                }
                adsFloatAdBinder.viewBinding.cvEmptyContainer
            },
            {
                // A new binder is created on the same viewGroup on each call. Only a flow ad ("4")
                // fills the width and gets the cached content view bound; a banner is already
                // inside the container. Other businessTypes only forward to the caller's loaded.
                if (businessType == "7" || businessType == "8") {
                    // 使用封装好的类，展示横幅或信息流广告
                    val adsFloatAdBinder = FloatAdViewBinder(viewGroup) {
                        closeByUser()
                    }
                    // 如果当前显示的是信息流广告，需要填充满屏幕
                    adsFloatAdBinder.setFillWidth(it == "4")

                    // 绑定广告数据
                    if (it == "4") {
                        getAdView()?.contentView?.let { view -> adsFloatAdBinder.onBind(view) }
                    }
                    // 显示卡片背景
                    adsFloatAdBinder.setBackGround(true)
                }
                loaded?.invoke(it)
            },
            {
                // This binder is built without a close action and is used only to close the card
                // before the caller's closed runs.
                if (businessType == "7" || businessType == "8") {
                    val adsFloatAdBinder = FloatAdViewBinder(viewGroup)
                    // 关闭广告卡片
                    adsFloatAdBinder.close()
                }
                closed?.invoke(it)
            })
    }

    /**
     * 加载横幅广告
     */
    private suspend fun loadTaskBanner(
        activity: Activity,
        group: ViewGroup,
        businessType: String,
        width: Int,
        height: Int,
        config: AdsConfig,
        loaded: (type: String) -> Unit,
        closed: (type: String) -> Unit
    ): Int {
        // Returns loadBannerFloat's value unchanged as the refresh interval in seconds. Every
        // event is reported with source "3". Only the loaded and error callbacks clear the loading
        // flag, so manual loads stay refused until one of them fires.
        return AdsManager.loadBannerFloat(activity,
            group,
            config,
            width,
            height,
            object : BannerAdListener {
                override fun onBannerADClick(
                    adsType: AdsType?,
                    adsStrategy: String?,
                    adsAppId: String?,
                    thirdAppId: String?
                ) {
                    Logger2.info(TAG, "onBannerADClick- $adsType, $thirdAppId")
                    sendInformationFlowAdEvent(
                        businessType,
                        "3",
                        "ADClick",
                        adsType?.typeName,
                        adsAppId,
                        thirdAppId
                    )
                }

                override fun onBannerADDownload(
                    adsType: AdsType?,
                    adsStrategy: String?,
                    adsAppId: String?,
                    thirdAppId: String?
                ) {
                    Logger2.info(TAG, "onBannerADDownload- $adsType, $thirdAppId")
                }

                override fun onBannerADError(
                    adsType: AdsType?,
                    adsAppId: String?,
                    errorCode: Int,
                    adsStrategy: String?,
                    thirdAppId: String?,
                    errorMsg: String?
                ) {
                    Logger2.error(TAG, "onBannerADError- $adsType, $errorMsg, $errorCode, $adsStrategy")
                    // Clearing the flag lets the next manual loadAd run; no retry is made here
                    // beyond any refresh interval the loader returned.
                    informationFlowLoadingFlag = false
                    sendInformationFlowAdErrorEvent(
                        businessType,
                        "3",
                        "ADError",
                        adsType?.typeName,
                        thirdAppId,
                        errorMsg,
                        errorCode,
                        adsStrategy
                    )
                }

                override fun onBannerADSetup(
                    adsType: AdsType?,
                    adsStrategy: String?,
                    adsAppId: String?,
                    thirdAppId: String?
                ) {
                    Logger2.info(TAG, "onBannerADSetup- $adsType, $thirdAppId")
                }

                override fun onBannerADShow(
                    adsType: AdsType?,
                    adsStrategy: String?,
                    adsAppId: String?,
                    thirdAppId: String?
                ) {
                    Logger2.info(TAG, "onBannerADShow- $adsType, $thirdAppId")
                    sendInformationFlowAdEvent(
                        businessType,
                        "3",
                        "ADShow",
                        adsType?.typeName,
                        adsAppId,
                        thirdAppId
                    )
                }

                // The loading flag is cleared before loaded runs, so the callback sees the load as
                // finished. A banner never touches informationFlowView or shownFlag.
                override fun onBannerAdLoaded(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {
                    Logger2.info(TAG, "onBannerAdLoaded- $adsType, $adsAppId")
                    informationFlowLoadingFlag = false
                    loaded.invoke("3")
                    sendInformationFlowAdEvent(
                        businessType,
                        "3",
                        "ADLoaded",
                        adsType.typeName,
                        adsStrategy,
                        adsAppId
                    )
                }

                override fun onBannerADClose(
                    adsType: AdsType?,
                    adsStrategy: String?,
                    adsAppId: String?,
                    thirdAppId: String?
                ) {
                    Logger2.info(TAG, "onBannerADClose- $adsType, $thirdAppId")
                    sendInformationFlowAdEvent(
                        businessType,
                        "3",
                        "ADClose",
                        adsType?.typeName,
                        adsAppId,
                        thirdAppId
                    )
                    // A banner close does not set the user-closed flag here; only the binder's
                    // close action, through closeByUser, does that.
                    closed.invoke("3")
                }

                override fun onBannerStartADLoading(
                    adsType: AdsType?,
                    adsStrategy: String?,
                    adsAppId: String?,
                    thirdAppId: String?
                ) {
                    Logger2.info(TAG, "onBannerStartADLoading- $adsType, $thirdAppId")
                    sendInformationFlowAdEvent(
                        businessType,
                        "3",
                        "StartADLoading",
                        adsType?.typeName,
                        adsAppId,
                        thirdAppId
                    )
                }
            })
    }

    /**
     * 加载信息流广告
     */
    private suspend fun loadTaskFlow(
        activity: Activity,
        businessType: String,
        width: Int,
        height: Int,
        config: AdsConfig,
        loaded: (type: String) -> Unit,
        closed: (type: String) -> Unit
    ): Int {
        // Returns loadFlow's value as the refresh interval in seconds, and reports every event
        // with source "4".
        return AdsManager.loadFlow(activity,
            config,
            width, height, object : FlowAdListener {
                override fun onAdClick(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {
                    Logger2.info(TAG, "onAdClick- ")
                    sendInformationFlowAdEvent(
                        businessType,
                        "4",
                        "ADClick",
                        adsType.typeName,
                        adsStrategy,
                        adsAppId
                    )
                }

                override fun onAdFailedToLoad(
                    adsType: AdsType?,
                    errorCode: Int,
                    errorMsg: String?,
                    adsStrategy: String?,
                    adsAppId: String?
                ) {
                    Logger2.info(TAG, "onAdFailedToLoad- $errorCode, $errorMsg")
                    // This clears the loading flag so a later manual loadAd is not refused.
                    informationFlowLoadingFlag = false
                    sendInformationFlowAdErrorEvent(
                        businessType,
                        "4",
                        "ADError",
                        adsType?.typeName,
                        adsAppId,
                        errorMsg,
                        errorCode,
                        adsStrategy
                    )
                }

                // The loading flag is cleared first. If the user closed the ad during the load,
                // closed is reported and the new view is never cached.
                override fun onAdLoaded(adsType: AdsType, adsStrategy: String?, adsAppId: String?, view: AdView?) {
                    // 加载结束
                    informationFlowLoadingFlag = false
                    if (informationFlowClickClosedFlag) { // 用户已经点击了广告关闭按钮
                        // 广告关闭按钮再回调之后，就不需要展示了
                        closed.invoke("4")
                        return
                    }
                    val viewInner = view?.contentView

                    // measure(0, 0) passes UNSPECIFIED specs, so an unmeasured view gets its
                    // natural size before it is bound.
                    if (viewInner != null && viewInner.measuredWidth == 0) {
                        viewInner.measure(0, 0)
                    }
                    // 缓存信息流广告
                    this@AdsLoadHelper.informationFlowView = view
                    Logger2.info(TAG, "onAdLoaded- type is ${config.adsType}")
                    informationFlowShownFlag = false
                    // 重置删除标记
                    informationFlowClickClosedFlag = false
                    sendInformationFlowAdEvent(
                        businessType,
                        "4",
                        "ADLoaded",
                        adsType.typeName,
                        adsStrategy,
                        adsAppId
                    )
                    // loaded is called last, so getAdView in loadAdWithSize's loaded callback
                    // already returns this new view.
                    loaded.invoke("4")
                }

                override fun onAdShow(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {
                    Logger2.info(TAG, "onAdShow- ")
                    sendInformationFlowAdEvent(
                        businessType,
                        "4",
                        "ADShow",
                        adsType.typeName,
                        adsStrategy,
                        adsAppId
                    )
                    // Setting shownFlag lets manual loads proceed again. The show count is updated
                    // with the fixed values "4" and "6" whatever the businessType.
                    informationFlowShownFlag = true
                    ThirdAdsConfigManager.getInstance().updateAdShowCount(
                        "4",
                        "6",
                        adsStrategy,
                        adsAppId
                    )
                }

                override fun onAdStartLoad(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {
                    Logger2.info(TAG, "onAdStartLoad- ")
                    sendInformationFlowAdEvent(
                        businessType, "4",
                        "StartADLoading",
                        adsType.typeName,
                        adsStrategy,
                        adsAppId
                    )
                }

                // The cached view is dropped and the closed flag set before closed runs, so no
                // load or refresh runs again until a reset.
                override fun onCloseClick(adsType: AdsType, adsStrategy: String?, adsAppId: String?) {
                    Logger2.info(TAG, "onCloseClick- ")
                    sendInformationFlowAdEvent(
                        businessType,
                        "4",
                        "ADClose",
                        adsType.typeName,
                        adsStrategy,
                        adsAppId
                    )
                    informationFlowView = null
                    // 标记关闭
                    informationFlowClickClosedFlag = true
                    closed.invoke("4")
                }
            })
    }

    /**
     * Puts the seven values into one CLGPStartAdsProperty and sends it as an "eventLog" /
     * "HomePage" / "Event" record keyed by action, tagged with the current splash request id.
     */
    private fun sendInformationFlowAdErrorEvent(
        businessType: String?,
        sourceType: String?,
        action: String?,
        type: String?,
        thdAppId: String?,
        msg: String?,
        errorCode: Int,
        channelId: String?
    ) {
        val clgpDeviceHome = CLGPStartAdsProperty(
            businessType,
            sourceType,
            type,
            thdAppId,
            msg,
            errorCode,
            channelId
        )
        CLGPManager.getInstance().send(
            "eventLog", clgpDeviceHome, "HomePage", action,
            "Event", ThirdAdsConfigManager.getInstance().splashRequestId
        )
    }

    /**
     * Same as the error event but with no message or error code; the values are passed to
     * CLGPStartAdsProperty by position.
     */
    private fun sendInformationFlowAdEvent(
        businessType: String?,
        sourceType: String?,
        action: String?,
        type: String?,
        channelId: String?,
        thdAppId: String?
    ) {
        val clgpDeviceHome = CLGPStartAdsProperty(businessType, sourceType, type, channelId, thdAppId)
        CLGPManager.getInstance().send(
            "eventLog",
            clgpDeviceHome,
            "HomePage",
            action,
            "Event",
            ThirdAdsConfigManager.getInstance().splashRequestId
        )
    }

    /**
     * This only sets the flag; it neither removes views nor clears the cached ad. A pending
     * refresh stops at its next check, and an in-flight flow load reports closed in onAdLoaded.
     */
    fun closeByUser() {
        Logger2.info(TAG, ">>>>closeByUser")
        informationFlowClickClosedFlag = true
    }

    /**
     * The pause flag is read only when a refresh wait ends. Only the cached flow view is paused;
     * banners are not.
     */
    fun onActivityPause() {
        Logger2.info(TAG, ">>>>onActivityPause")
        flagOnPause = true
        this@AdsLoadHelper.informationFlowView?.onPause()
    }

    /**
     * user return, 恢复信息流广告
     */
    fun onActivityResume() {
        // This clears the pause flag and resumes the cached flow view, but does not restart a
        // refresh chain that already stopped.
        Logger2.info(TAG, ">>>>onActivityResume")
        flagOnPause = false
        this@AdsLoadHelper.informationFlowView?.onResume()
    }

    /**
     * 重置informationFlowShownFlag、informationFlowClickClosedFlag和informationFlowDelayLoadFlag标记位，
     * 使得广告可以重新加载
     */
    fun resetInformationFlowAdFlagWhenSuspend() {
        // Setting shownFlag true lets a manual loadAd pass the cached-but-unshown check, and the
        // delay flag makes that load wait 5 s. The loading flag and the cached view are left as
        // they are.
        Logger2.info(TAG, ">>>>resetInformationFlowAdFlag")
        informationFlowShownFlag = true
        informationFlowClickClosedFlag = false
        informationFlowDelayLoadFlag = true
    }

}
