/*
 * Lets the user tick the event types to filter by, and hands the final selection to then when the
 * popup is dismissed. Construction runs initViews, which wires the close and settings buttons and
 * seeds chooseEventTypeList. The list is seeded from filterTypes, or from the camera's full type
 * list when filterTypes is null. The RecyclerView always shows the camera's full list. Item clicks
 * toggle a row's tick and keep the adapter's selection consistent with the EVENT_ALL row, and the
 * dismiss listener passes a copy of chooseEventTypeList to then.
 */
package com.arcsoft.closeli.dhlive.widget

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.PopupEventTypeListBinding
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.EventType
import com.arcsoft.closeli.dhmain2.eventmessage.homepage.getEventTypeList
import com.arcsoft.closeli.dhsetting.DHSettingActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.spinerpopwindow.BasePopupWindow
import com.privarex.devicecomponents.CameraInfo

class EventTypePopupWindow(
    val activity: Activity?,
    val cameraInfo: CameraInfo,
    val isSdcard: Boolean,
    val filterTypes: List<EventType>?,
    val then: (List<EventType>) -> Unit,
) : BasePopupWindow(activity) {
    val viewBinding = PopupEventTypeListBinding.inflate(LayoutInflater.from(activity))

    /**
     * Lazy, so the adapter is built on its first use inside initViews, when chooseEventTypeList,
     * declared below, already holds its list.
     */
    private val mAdapter: EventTypeListAdapter by lazy {
        EventTypeListAdapter(R.layout.item_event_type, null, chooseEventTypeList)
    }
    private val chooseEventTypeList = ArrayList<EventType>()


    /**
     * Runs after all property initializers above it, so viewBinding and chooseEventTypeList exist
     * when initViews uses them.
     */
    init {
        initViews()
    }

    private fun initViews() {
        contentView = viewBinding.root
        viewBinding.close.onClick {
            dismiss()
        }
        viewBinding.btnSettings.apply {
            // The settings shortcut appears only in SD-card mode, and only for cameras that are
            // not privately shared.
            visibility = if (isSdcard && !cameraInfo.isPrivateShare) View.VISIBLE else View.GONE
            onClick {
                if (activity != null) {
                    activity.startActivity(
                        if (cameraInfo.isLowPower) {
                            Intent()
                                .putExtra(".src", cameraInfo.srcId)
                                .putExtra(".CHANNEL_NO", cameraInfo.channelNo.toString())
                                .putExtra(".TO_SDCARD", true)
                                .setClass(activity, DHSettingActivity::class.java)
                        } else {
                            JumpUitl.createSettingStorageIntent(
                                activity,
                                cameraInfo.srcId,
                                cameraInfo.channelNo,
                                CloudManager.getInstance().token
                            )
                        }
                    )
                }
                // Dismisses even when activity is null, which still fires the dismiss listener and
                // delivers the current selection.
                dismiss()
            }
        }

        // A null filterTypes preselects every type the camera supports; an empty list preselects
        // nothing.
        if (filterTypes == null) {
            chooseEventTypeList.addAll(cameraInfo.getEventTypeList())
        } else {
            chooseEventTypeList.addAll(filterTypes)
        }

        viewBinding.recyclerView.apply {
            setPadding(0, 0, 0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight())
            setMaxHeight(SystemUtils.dp2px(activity, 230f))
            layoutManager = LinearLayoutManager(activity)
            // Rows always come from the camera's full type list, whatever filterTypes holds; which
            // rows count as chosen depends only on the selection list.
            mAdapter.setNewInstance(cameraInfo.getEventTypeList())
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val isSel = view.findViewById<View>(R.id.iv_selected)
                // Flips the tick first; the new state is then read back through isShown to decide
                // whether the tapped type is added or removed.
                isSel.visibility = if (isSel.isVisible) View.INVISIBLE else View.VISIBLE
                // Tapping EVENT_ALL clears the selection, then selects every row, EVENT_ALL
                // included, if it is now ticked; unticking it leaves nothing selected.
                mAdapter.data[position].takeIf { it == EventType.EVENT_ALL }?.let {
                    mAdapter.chooseEventTypeList.clear()
                    if (isSel.isShown) {
                        mAdapter.chooseEventTypeList.addAll(mAdapter.data)
                    }
                    mAdapter.notifyDataSetChanged()
                    return@setOnItemClickListener
                }

                if (isSel.isShown) {
                    if (!mAdapter.chooseEventTypeList.contains(mAdapter.data[position])) {
                        mAdapter.chooseEventTypeList.add(mAdapter.data[position])
                        // Auto-selects EVENT_ALL once every other row is chosen. With five rows
                        // (EVENT_ALL plus four types), adding the fourth type makes the size 4 = 5
                        // - 1, so EVENT_ALL is added.
                        if (mAdapter.chooseEventTypeList.size == mAdapter.data.size - 1 && !mAdapter.chooseEventTypeList.contains(
                                EventType.EVENT_ALL
                            )
                        ) {
                            mAdapter.chooseEventTypeList.add(EventType.EVENT_ALL)
                        }
                    }
                } else {
                    if (mAdapter.chooseEventTypeList.contains(mAdapter.data[position])) {
                        mAdapter.chooseEventTypeList.remove(mAdapter.data[position])
                        // Removing any single type also drops EVENT_ALL, because no longer every
                        // type is selected.
                        mAdapter.chooseEventTypeList.remove(EventType.EVENT_ALL)
                    }
                }
                // A full refresh lets every row redraw its tick from the updated selection.
                mAdapter.notifyDataSetChanged()
            }
            adapter = mAdapter
        }

        setOnDismissListener {
            // Passes a fresh copy, so later changes to chooseEventTypeList do not alter the list
            // the callback received.
            then(ArrayList<EventType>().also {
                it.addAll(chooseEventTypeList)
            })
        }
    }

    fun showAsDropUp(
        parent: View,
    ) {
        // -1 selects PopupWindow's default animation style; the content view is passed separately
        // to showAsDropUpWithAnimate.
        animationStyle = -1
        showAsDropUpWithAnimate(parent, viewBinding.content)
    }
}
