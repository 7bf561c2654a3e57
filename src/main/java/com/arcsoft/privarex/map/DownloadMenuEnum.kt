/*
 * Enumerates the actions offered for an offline map entry, each carrying its display label in
 * text.
 */
package com.arcsoft.privarex.map

enum class DownloadMenuEnum(val text: String) {
    /**
     * 查看地图
     */
    LookOver("查看地图"),

    /**
     * 开始下载
     */
    Start("开始下载"),

    /**
     * 升级
     */
    Update("升级"),

    /**
     * 暂停下载
     */
    Pause("暂停下载"),

    /**
     * 删除
     */
    Delete("删除"),
}
