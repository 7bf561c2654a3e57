package com.arcsoft.closeli.dhmain2.eventmessage

import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.model.AIMessageViewModel
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.ChannelViewHolder
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo

/** The channel row reads the chosen channel from the fragment. */
class ChannelCallback(private val fragment: MessageFragment) : ChannelViewHolder.ViewHolderListener {
    override val currentChannelNo: Int
        get() = fragment.mCurrentChanelNo
}

/** After a delete the list leaves edit mode; a failure is told. */
class DeleteEventsCallback(private val fragment: MessageFragment) : AIMessageViewModel.ViewModelDeleteCallback {
    override fun onDeleteResult(success: Boolean) {
        if (!fragment.isAdded) return
        fragment.finishRefresh()
        if (success) {
            fragment.setInEditMode(false)
        } else {
            SystemUtils.showShortToast(fragment.activity, R.string.message_delete_failed)
        }
    }
}

/** Tells the result of saving an event's clip to the cloud album. */
class CollectEventCallback(private val fragment: MessageFragment) : AIMessageViewModel.ViewModelCollectCallback {
    override fun onCollectResult(rspCode: Int, m: AppEventInfo) {
        val activity = fragment.activity ?: return
        activity.runOnUiThread {
            SystemUtils.hideProgressCircle()
            SystemUtils.showShortToast(
                activity,
                if (rspCode == 0) R.string.processed_check_it_later_in_the_cloud_album else R.string.message_save_error
            )
        }
    }
}

/** The channels of an NVR in channel order. */
class ChannelOrderComparator : Comparator<CameraInfo> {
    override fun compare(o1: CameraInfo, o2: CameraInfo): Int = o1.channelNo.compareTo(o2.channelNo)
}
