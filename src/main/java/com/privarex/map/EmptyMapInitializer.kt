/*
 * Map initializer whose initMap does nothing with the given context.
 */
package com.privarex.map

import android.content.Context

object EmptyMapInitializer : MapInitializer {
    //初始化地图
    override fun initMap(context: Context) {
    }
}
