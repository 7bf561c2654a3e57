package com.arcsoft.privarex.timeline

/**
 * Receives the pages of an SD-card timeline read by a GetSDCardTimelineTask: each page (the list is
 * reused for the next one), then the end; isContinue is asked before each request.
 */
interface GetSDCardTimelineCallback<T> {
    fun isContinue(): Boolean

    fun onReceivedData(data: List<T>, channelNo: Int)

    fun onCompleted(channelNo: Int)
}

interface GetSDCardEventListCallback : GetSDCardTimelineCallback<SDCardEventInfo>

interface GetSDCardSectionListCallback : GetSDCardTimelineCallback<SDCardSectionInfo>
