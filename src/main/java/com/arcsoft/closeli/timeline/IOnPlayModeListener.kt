package com.arcsoft.closeli.timeline

import com.privarex.devicecomponents.CameraInfo

/** What the timeline worker asks its player: where it plays from, and when to start playing a loaded timeline. */
interface IOnPlayModeListener {
    fun getSelectIndex(): Int

    /** True while the player plays the SD card's recordings rather than the cloud's. */
    fun isPlayWithSDCard(mCameraInfo: CameraInfo): Boolean

    /** Called once a load has put new timeline data in place. */
    fun startPlayTimeLine()
}
