/*
 * Sends user actions on event list items back into MessageFragment. A tap opens a detail screen
 * picked by event type: abnormal inspection, then smart filtering, then an image or video detail
 * page for events whose device matches an owned camera. Collect, delete and long-press all use the
 * fragment's mChooseEventList, and the delete button and select-all checkbox are kept in step with
 * it. Devices are matched by comparing srcId and deviceId without regard to case.
 */
package com.arcsoft.closeli.dhmain2.eventmessage

import android.content.Intent

import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.eventmessage.bean.AppEventInfo
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailActivity
import com.arcsoft.closeli.dhmain2.eventmessage.detail.MessageDetailImageActivity
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.viewholder.AIMessageViewHolder
import com.arcsoft.closeli.dhmain2.themeviewbinding.MessageThemeViewBinding
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.CameraInfo

class MessageFragmentEventListener(
    private val fragment: MessageFragment,
    private val binding: MessageThemeViewBinding,
) : AIMessageViewHolder.ViewHolderListener {
    override fun toDetailPage(data: AppEventInfo) {
        // Only a known type that is marked as having no detail stops here. Unknown types give null
        // and carry on.
        if (EventType.findEventType(data.eventType)?.hasDetail == false) return

        // Tracking is sent before any navigation branch, so every tap that gets past the check
        // above is counted.
        fragment.sendEventTracking(data)
        if (data.eventType in EventType.EVENT_TYPE_ABNORMAL_INSPECTION.type) {
            fragment.startActivity(
                JumpUitl.createAbnormalInspectionEventDetailIntent(
                    fragment.activity, data
                )
            )
            return
        }

        // 跳转智能过滤详情页面
        if (EventType.EVENT_TYPE_SMART_FILTERING.contains(data.eventType)) {
            val pageIntent = JumpUitl.createIntelligentFilteringPageIntent(
                fragment.activity, data.deviceId, true, data.eventId
            )
            fragment.startActivity(pageIntent)
            return
        }

        // If no owned camera matches the event's device, the tap opens nothing.
        val mCurrentCameraInfo = fragment.mOwnerCameraInfoList.firstOrNull {
            it.srcId.lowercase() == data.deviceId?.lowercase()
        }

        mCurrentCameraInfo?.let { cameraInfo ->
            if (data.isImageEvent) {
                fragment.activity?.let { context ->
                    MessageDetailImageActivity.start(
                        context, getCameraInfo(cameraInfo.srcId), data
                    )
                }
            } else {
                val intent =
                    Intent(fragment.activity, MessageDetailActivity::class.java)
                intent.putExtra(".src", cameraInfo.srcId)
                // The channel number comes from the fragment's current selection, while the
                // channel id comes from the event itself.
                intent.putExtra(".CHANNEL_NO", fragment.mCurrentChanelNo)
                intent.putExtra(".CHANNEL_ID", data.channelId)
                intent.putExtra(".starttime", data.startTime)
                intent.putExtra(".endtime", data.endTime)
                intent.putExtra(".region", data.downloadServer)
                intent.putExtra(
                    ".thumbnail",
                    data.getEventThumbnail(getCameraInfo(cameraInfo.srcId))
                )
                intent.putExtra(".AI_EVENT_TAPE_LIST", data.extraField)
                intent.putExtra(".AI_EVENT_ID", data.eventId)
                intent.putExtra(".EVENTTYPE", data.eventType)
                intent.putExtra(".AI_EVENT_FEEDBACK_TYPE", data.feedback)
                fragment.activity?.startActivity(intent)
            }
        }
    }

    /**
     * Saves the event under the fragment's current channel number, and the result is reported
     * through a CollectEventCallback built on the fragment.
     */
    override fun onCollectEvent(data: AppEventInfo) {
        SystemUtils.showProgressCircle(
            fragment.activity, fragment.getString(R.string.record_page_file_save)
        )
        fragment.mAIMessageViewModel?.collectEvent(
            fragment.mCurrentChanelNo, data, CollectEventCallback(fragment)
        )
    }

    /**
     * Deleting a single item replaces any earlier selection with just this event before the
     * confirm dialog opens.
     */
    override fun onDeleteEvent(data: AppEventInfo) {
        fragment.mChooseEventList.clear()
        fragment.mChooseEventList.add(data)
        fragment.showDeleteDialog()
    }

    override val isEdit: Boolean
        get() = fragment.isEdit


    override val chooseEventList: MutableList<AppEventInfo>
        get() = fragment.mChooseEventList

    /**
     * A long press enters edit mode with this event as the only selection. It does nothing for
     * events from unknown devices or from privately shared cameras.
     */
    override fun onLongClickEvent(data: AppEventInfo) {
        val mCurrentCameraInfo = fragment.mOwnerCameraInfoList.find {
            it.srcId.lowercase() == data.deviceId?.lowercase()
        }
        if (mCurrentCameraInfo == null || mCurrentCameraInfo.isPrivateShare) {
            return
        }
        fragment.mChooseEventList.clear()
        fragment.mChooseEventList.add(data)
        fragment.setInEditMode(true)
        updateDeleteBtnStatus()
    }

    /**
     * Scans the owned cameras in order and returns the first one whose srcId matches without
     * regard to case, or null if none does.
     */
    override fun getCameraInfo(srcId: String): CameraInfo? {
        for (cameraInfo in fragment.mOwnerCameraInfoList) {
            if (cameraInfo.srcId.lowercase() == srcId.lowercase()) {
                return cameraInfo
            }
        }
        return null
    }

    override fun getChannelName(srcId: String, channelId: String?): String? {
        return null
    }

    /**
     * An unknown srcId counts as not privately shared.
     */
    override fun isPrivateShare(srcId: String): Boolean {
        return getCameraInfo(srcId)?.isPrivateShare ?: false
    }

    override fun updateDeleteBtnStatus() {
        // Select-all is checked when the selection size equals the adapter's total item count, for
        // example 5 of 5. Only sizes are compared, and the checkbox is left alone when there is no
        // adapter.
        binding.tvDeleteEvent.isEnabled = fragment.mChooseEventList.isNotEmpty()
        fragment.mAIMessageAdapter?.let {
            fragment.viewBinding.cbChooseAll.isChecked =
                it.getAllTypeItemList().size == fragment.mChooseEventList.size
        }
    }
}
