package com.arcsoft.privarex.dhlive

/**
 * Forwards the finished flag to onRecordFinish unchanged.
 */
internal class VideoTalkActivityRecordFinishCallback(val activity: VideoTalkActivity) :
    (Boolean) -> Unit {
    override fun invoke(finished: Boolean) {
        activity.onRecordFinish(finished)
    }
}
