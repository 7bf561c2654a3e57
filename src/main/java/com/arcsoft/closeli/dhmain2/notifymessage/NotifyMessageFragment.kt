/*
 * Shows the notification message list in a RecyclerView and keeps it in step with
 * NotifyMessageObjectTask, which holds the message data, the selection and the edit mode.
 * onCreateView inflates a themed layout, binds the adapter to messageList and then subscribes to
 * the task's LiveData events. Each data event copies the task's list into messageList, updates the
 * footer and the empty view, and then notifies the adapter. Pull-to-refresh and onResume call
 * requestMessage. Edit mode turns off refresh and swipe menus and shows the delete bar.
 * Empty-state and edit-mode changes are passed on to mainMessage.
 */
package com.arcsoft.closeli.dhmain2.notifymessage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.main.IMessage
import com.arcsoft.closeli.dhmain2.notifymessage.model.NotifyMessageObjectTask
import com.arcsoft.closeli.dhmain2.notifymessage.viewholder.DataGroupViewBinder
import com.arcsoft.closeli.dhmain2.notifymessage.viewholder.FooterLoadMoreViewBinder
import com.arcsoft.closeli.dhmain2.notifymessage.viewholder.INotifyMessageItem
import com.arcsoft.closeli.dhmain2.notifymessage.viewholder.NotifyMessageViewBinder
import com.arcsoft.closeli.dhmain2.themeviewbinding.SystemMessageThemeViewBinding
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.widget.SwipeItemLayout
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

class NotifyMessageFragment : HomeFragment(), IMessage {

    lateinit var viewBinding:SystemMessageThemeViewBinding
    var mainMessage: IMessage? = null
    val footerLoadMoreViewBinder = FooterLoadMoreViewBinder()
    private var mOnSwipeItemTouchListener: SwipeItemLayout.OnSwipeItemTouchListener? = null
    /**
     * The adapter's models; on every data event it is cleared and refilled from the task's list
     * before the adapter is notified.
     */
    internal val messageList = ArrayList<INotifyMessageItem>()

    private fun bindData() {
        NotifyMessageObjectTask.messageRefreshComplete.observe(viewLifecycleOwner) {
            // launchWhenStarted holds the full reload until the view lifecycle is at least
            // STARTED.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                messageList.clear()
                messageList.addAll(NotifyMessageObjectTask.messageViewBinderList)
                messageDataChanged()
                viewBinding.recycler.bindingAdapter.notifyDataSetChanged()
            }
        }
        NotifyMessageObjectTask.messageDeleteComplete.observe(viewLifecycleOwner) {
            messageList.clear()
            messageList.addAll(NotifyMessageObjectTask.messageViewBinderList)
            messageDataChanged()
            // Removals are reported from the highest position down, so no report shifts a position
            // still to come; for positions 2 and 5, 5 is reported before 2.
            it.sortDescending()
            it.forEach {
                viewBinding.recycler.bindingAdapter.notifyItemRemoved(it)
            }
        }
        NotifyMessageObjectTask.messageAddComplete.observe(viewLifecycleOwner) {
            messageList.clear()
            messageList.addAll(NotifyMessageObjectTask.messageViewBinderList)
            messageDataChanged()
            // Insertions are reported in ascending order, so each position matches the list as it
            // grows; for positions 1 and 3, 1 is reported before 3.
            it.sort()
            it.forEach {
                viewBinding.recycler.bindingAdapter.notifyItemInserted(it)
            }
        }
        NotifyMessageObjectTask.messageChooseComplete.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                viewBinding.tvDeleteMessage.isEnabled =
                    NotifyMessageObjectTask.messageSelectedList.isNotEmpty()
                // The event value is the task's all-selected flag, which is mirrored on the
                // checkbox.
                viewBinding.cbChooseAll.isChecked = it
            }
        }
        NotifyMessageObjectTask.editModeChangeComplete.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                setInEditMode(it)
            }
        }
    }

    /**
     * The swipe listener is created and added only when none exists, so it is never registered
     * twice; disabling removes it and drops the reference.
     */
    private fun changeCanDragMenu(canDrag: Boolean) {
        if (canDrag) {
            if (mOnSwipeItemTouchListener == null) {
                mOnSwipeItemTouchListener = SwipeItemLayout.OnSwipeItemTouchListener(activity)
                viewBinding.recycler.addOnItemTouchListener(mOnSwipeItemTouchListener!!)
            }
        } else {
            if (mOnSwipeItemTouchListener != null) {
                viewBinding.recycler.removeOnItemTouchListener(mOnSwipeItemTouchListener!!)
            }
            mOnSwipeItemTouchListener = null
        }
    }

    private fun initView() {
        viewBinding.prlRefresh.setOnRefreshListener { NotifyMessageObjectTask.requestMessage() }
        viewBinding.recycler.linear().setup {
            addType<DataGroupViewBinder>(R.layout.item_date_group)
            addType<NotifyMessageViewBinder>(R.layout.item_notify_message)
            addType<FooterLoadMoreViewBinder>(R.layout.notify_message_load_more_foot)
        }.models = messageList
        changeCanDragMenu(true)
        viewBinding.cbChooseAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                NotifyMessageObjectTask.setSelectedAll(isChecked)
            }
        }
        viewBinding.tvDeleteMessage.setOnClickListener {
            activity?.let { NotifyMessageObjectTask.deleteSelectedMessage(it) }
        }
    }

    /**
     * Stops the refresh spinner. It adds the load-more footer only when more messages exist and no
     * footer is attached, and clears footers when there are no more. It then resets the footer's
     * loading flag and shows the empty layout for an empty list.
     */
    internal fun messageDataChanged() {
        viewBinding.prlRefresh.isRefreshing = false
        when {
            NotifyMessageObjectTask.hasMoreMessage() && viewBinding.recycler.bindingAdapter.footerCount == 0 -> {
                viewBinding.recycler.bindingAdapter.addFooter(footerLoadMoreViewBinder)
            }
            !NotifyMessageObjectTask.hasMoreMessage() -> {
                viewBinding.recycler.bindingAdapter.clearFooter()
            }
        }
        footerLoadMoreViewBinder.isLoading = false
        viewBinding.layEmpty.visibility =
            if (messageList.isNotEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        setIsEmpty(messageList.isEmpty())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(
                getThemeResourceId("fragment_system_message_list", "layout"),
                container,
                false
            )
        viewBinding = SystemMessageThemeViewBinding(rootView)
        initView()
        bindData()
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        CLGPManager.getInstance()
            .send("eventLog", CLGPBaseProperty(0), "SystemMessage", "MessageList", "Event")
        // Skips the request while one is already running, or while refresh is disabled, which is
        // the case in edit mode.
        if (!viewBinding.prlRefresh.isRefreshing && viewBinding.prlRefresh.isEnabled) {
            viewBinding.prlRefresh.isRefreshing = true
            NotifyMessageObjectTask.requestMessage()
        }
        setIsEmpty(messageList.isEmpty())
    }

    override fun setInEditMode(editMode: Boolean) {
        // This can be called through IMessage before onCreateView has set the binding, so it
        // returns early in that case.
        if (!::viewBinding.isInitialized) return
        viewBinding.prlRefresh.isEnabled = !editMode
        viewBinding.recycler.models?.forEach {
            (it as INotifyMessageItem).setInEditMode(editMode)
        }
        changeCanDragMenu(!editMode)
        viewBinding.editMessageLayout.visibility =
            if (editMode) {
                // The edit bar stays hidden when there are no models to act on.
                if ((viewBinding.recycler.models?.size ?: 0) > 0)
                    View.VISIBLE
                else
                    View.GONE
            } else {
                View.GONE
            }
        // Leaving edit mode clears the select-all box and the task's selection.
        if (!editMode && viewBinding.cbChooseAll.isChecked) {
            viewBinding.cbChooseAll.isChecked = false
            NotifyMessageObjectTask.setSelectedAll(false)
        }
        mainMessage?.setInEditMode(editMode)
        footerLoadMoreViewBinder.isInEditMode = editMode
    }

    override fun setIsEmpty(isEmpty: Boolean) {
        // Only a resumed fragment reports its empty state to the parent.
        if (isResumed) {
            mainMessage?.setIsEmpty(isEmpty)
        }
    }
}
