package com.arcsoft.closeli.dhlive.mulichannel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo

/**
 * The playback tab of the multi-channel live view, for the SD card or the cloud: while shown it
 * holds the live view's timeline (addTimeline, again after a return to portrait), set to the SD
 * card's or the cloud's recordings, and keeps the span the user picked on it with the recording
 * that span plays (onSelectedTimeChanged). maxCount is how many channels the SD card plays.
 */
class MultiChannelPlayBackFrag() : HomeFragment() {
    private var cameraInfo: CameraInfo? = null
    private var timeline: NewTimeline? = null
    private var isSDCard = false
    var maxCount = 1
        private set

    /** Shared with the live view (the activity's store). */
    val viewModel: MultiChannelLiveViewModel by lazy { requireActivity().viewModels<MultiChannelLiveViewModel>().value }

    private var timelineContainer: FrameLayout? = null

    var selectedClip: NewTimeline.ClipDragInfo? = null
        private set
    var selectedRecord: ArchiveRecord? = null
        private set

    constructor(cameraInfo: CameraInfo?, timeline: NewTimeline?, isSDCard: Boolean, maxCount: Int) : this() {
        this.cameraInfo = cameraInfo
        this.timeline = timeline
        this.isSDCard = isSDCard
        this.maxCount = maxCount
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        timelineContainer = root
        addTimeline()
        return root
    }

    /** Moves the live view's timeline into this tab and shows the recordings of this tab's kind. */
    fun addTimeline() {
        val view = timeline ?: return
        val container = timelineContainer ?: return
        if (view.parent === container) return
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setSDCard(isSDCard)
        view.setLiveMode(false)
    }

    /** The user picked a span on the timeline; record is the recording it plays, or null. */
    fun onSelectedTimeChanged(info: NewTimeline.ClipDragInfo, record: ArchiveRecord?) {
        selectedClip = info
        selectedRecord = record
    }
}
