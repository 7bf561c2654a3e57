package com.arcsoft.privarex.map.res

import android.content.Context

/** The status line of a download list row: its text and the colour resource of the text. */
class OfflineMapDownloadStatusEntity(val text: String, val colorRes: Int) {
    /** The status's own text, without a progress. */
    constructor(context: Context, status: OfflineMapDownloadStatusText) :
        this(context.resources.getString(status.stringRes), status.colorRes)
}
