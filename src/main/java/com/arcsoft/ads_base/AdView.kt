package com.arcsoft.ads_base

import android.view.View

/**
 * An information-flow ad that a channel loaded: the view it made ([contentView]), whether the list
 * has placed it yet, and whether it is paused with the page.
 */
class AdView(val contentView: View) {
    var isAttached = false
        private set
    var isPaused = false
        private set

    fun getView(): View = contentView

    /** The list placed the view in a row. */
    fun markAttached() {
        isAttached = true
    }

    fun onPause() {
        isPaused = true
    }

    fun onResume() {
        isPaused = false
    }
}
