/*
 * Enumerates debug tab kinds, each paired with a label string in desc.
 */
package com.arcsoft.closeli.debug

enum class TabType(val desc: String) {
    CopyCurrentData("复制当前数据"),
    DeviceDataSample("简略设备数据"),
    DeviceAbilityCommon("常用设备能力集"),
    DeviceDataFull("完整设备数据"),
    DeviceServiceData("设备套餐数据"),
    AdData("广告数据")
}
