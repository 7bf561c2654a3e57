/*
 * Declares the app's theme switches as an interface in which every method has a default body, so
 * an implementation overrides only what differs. By default, weather, the header guide, full-width
 * mine items and the transparent title are off. Device names and the centered empty-state add are
 * on, and service lists keep their order. Feedback follows whether AppSetting marks the build for
 * an app store. The smart speaker entry is returned as a ready-built MinePageItemView.
 */
package com.arcsoft.closeli.theme

import android.content.Context
import android.view.View
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.person.model.PersonItemInfo
import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.widget.MinePageItemView

interface IThemeConfig {

    companion object {
        const val TAG = "ThemeConfig"
    }

    /**
     * 是否支持意见反馈
     */
    fun supportFeedBack(): Boolean {
        if (AppSetting.isForAppStore) {
            return false
        } else {
            return true
        }
    }

    /**
     * 是否支持消息
     */
    fun supportMessage(): Boolean {
        return false
    }

    /**
     * 创建智能音响入口
     */
    fun createSmartSpeakView(context: Context, mSmartSpeakItemList: java.util.ArrayList<PersonItemInfo>, listener: MinePageItemView.OnClickItemViewListener): View {
        // Builds a new view on each call with the click listener already set, so the caller only
        // has to add it to a layout.
        val smartSpeakView = MinePageItemView(context, mSmartSpeakItemList, R.string.person_settings_smart_speaker, 4)
        smartSpeakView.setContentType(1004)
        smartSpeakView.setOnClickItemViewListener(listener)
        return smartSpeakView
    }

    /**
     * 是否头部直接可以进入添加摄像机页面
     */
    fun isTopHeaderDirectAdd(): Boolean {
        return false
    }


    /**
     * 空列表，中間展示使用
     * */
    fun emptyAddCenter(): Boolean {
        return true
    }

    /**
     * 首页站位图下面展示的文案
     */
    fun customNewGuidMessage(): String {
        return ""
    }

    /**
     * 空动态展示的文字信息
     * */
    fun getEventEmptyMessage(): Int {
        return R.string.cloud_without_any_alarm_event
    }

    /**
     * 首页，是否展示天气信息
     * */
    fun hasDeviceTopWeather(): Boolean {
        return false
    }

    /**
     * 首页，设备列表，是否展示名称
     * */
    fun hasDeviceTopName(): Boolean {
        return true
    }

    /**
     * 刷新天气
     */
    fun updateWeather(callback: (() -> Unit)? = null) {
    }

    /**
     * 获取天气图标信息
     * first ： 文字说明
     * second: 天气图标的Res 资源文件
     */
    fun getWeatherRes(): Pair<String, Int>? {
        // Null here means no weather data, which matches hasDeviceTopWeather returning false by
        // default.
        return null
    }


    /**
     * 设备cell中间是否显示全部的按钮
     * */
    fun isDeviceCellShowMore(): Boolean {
        return false;
    }

    /**
     * 「我的」页面header底下的item是否满布局显示
     * true 表示独占一行
     * false 表示平分宽度
     * */
    fun isMineItemFullWidth(): Boolean {
        return false
    }

    /**
     * 是否是用「我的」页面Header的标题title使用透明状态栏效果
     * */
    fun isMineTitleItemTransparent(): Boolean {
        return false
    }

    /**
     * 设备cell中服务套餐的排序
     * */
    fun sortDeviceCellService(list: List<ServicePackageInfo>): List<ServicePackageInfo> {
        // Returns the same list instance, not a copy, so the order is whatever the caller passed
        // in.
        return list
    }

    /**
     * 首页的头部使用哪个布局
     * */
    fun indexPageHeaderTopLayoutType(): Int {
        return 0
    }

    /**
     *  首页的头部标题文案：
     * */
    fun homeTopTitle(): Int {
        // Returns 0 rather than a string resource, unlike ThemeConfig, which returns
        // R.string.my_home.
        return 0
    }

    /**
     *  首页的头部的第一次使用的引导气泡
     * */
    fun hasHeaderGuide(): Boolean {
        return false
    }

    /**
     *  about页面是否隐藏顶部标题
     * */
    fun hideAboutTopTitle(): Boolean {
        return false
    }


}
