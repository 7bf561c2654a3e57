/*
 * Acts as the terminal collector for temperature pairs: it hands the second string of each pair to
 * the binder's refresh and ignores the first.
 */
package com.arcsoft.privarex.dhmain.viewholder

import kotlinx.coroutines.flow.FlowCollector
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder
import kotlin.Pair


class TemperatureDetectCollector(private val binder: DeviceCommonViewBinder) : FlowCollector<Pair<String, String>> {
  override suspend fun emit(value: Pair<String, String>) {
    binder.refreshTempHumi(value.component2())
  }
}
