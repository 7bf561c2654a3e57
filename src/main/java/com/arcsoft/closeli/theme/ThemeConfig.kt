/*
 * Supplies the app's concrete theme as a singleton that overrides IThemeConfig defaults. It turns
 * on top weather, the device cell show-more button, full-width mine items and direct add from the
 * header, and it sets the home title. Weather refresh and icon lookup are passed on to the
 * WeatherController instance.
 */
package com.arcsoft.closeli.theme

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.R
import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.privarex.weather.WeatherController

object ThemeConfig : IThemeConfig {

    override fun emptyAddCenter(): Boolean {
        return true
    }

    override fun hasDeviceTopWeather(): Boolean {
        return true
    }

    override fun updateWeather(callback: (() -> Unit)?) {
        WeatherController.instance.updateWeather(callback)
    }

    override fun getWeatherRes(): Pair<String, Int>? {
        return WeatherController.instance.getWeatherRes()
    }


    override fun isDeviceCellShowMore(): Boolean {
        return true;
    }

    override fun isMineItemFullWidth(): Boolean {
        return true
    }

    override fun sortDeviceCellService(list: List<ServicePackageInfo>): List<ServicePackageInfo> {
        // toList builds a new list in the same order, so changes made to the result never reach
        // the list that was passed in.
        return list.toList()
    }

    override fun homeTopTitle(): Int {
        return R.string.my_home
    }

    override fun supportFeedBack(): Boolean {
        if (AppSetting.isForAppStore) {
            return false
        } else {
            return true
        }
    }

    /**
     * 是否是用「我的」页面Header的标题title使用透明状态栏效果
     * */
    override fun isMineTitleItemTransparent(): Boolean {
        return false
    }

    override fun isTopHeaderDirectAdd(): Boolean {
        return true
    }

}
