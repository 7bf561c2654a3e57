package com.arcsoft.closeli.dhlive.download

/** What one channel's download reports, handed to the page's row of that channel (index). */
class DownloadCallback(private val index: Int, private val activity: SdCardDownerActivity) {
    fun onProgress(progress: Int) = activity.updateProgress(index, progress)

    fun onComplete() = activity.onDownloadComplete(index)

    fun onError() = activity.onDownloadError(index)
}
