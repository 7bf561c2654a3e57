/*
 * Shows a bottom sheet listing quick-reply files from a StateFlow and sends the tapped one. Each
 * ServerFileData is wrapped in a QuickReplyItemData for the RecyclerView adapter, and flow updates
 * rebuild that list and refresh the adapter. A tap starts the send, shows a one-second loading
 * row, reports the result through the callback and closes the dialog.
 */
package com.arcsoft.closeli.doorbell.quickreply

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.DialogQuickReplyBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.closeli.serverfilestorage.bean.ServerFileData
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.expandClickArea
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setGravity
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class QuickReplyDialog(
    context: Context,
    private val dataFlow: StateFlow<List<ServerFileData>>,
    private val sendQuickReply: suspend (String, String) -> Boolean,
    private val sendResultCallback: (Boolean) -> Unit
) : LifecycleDialog(context) {

    companion object {
        private const val TAG = "QuickReplyDialog"
    }

    private val viewBinding: DialogQuickReplyBinding by DialogBinderLazy(DialogQuickReplyBinding::class.java, this)

    /**
     * Rows handed to the adapter as models; updateListData clears and refills this same list
     * instead of replacing it.
     */
    private val listData = arrayListOf<QuickReplyItemData>()

    /**
     * Never reset, so only the first tap in a dialog's lifetime sends a reply and later taps
     * return early.
     */
    private var isClicked = false

    init {
        // Fills the list from the flow's current value before onCreate, so rows exist before the
        // first collection.
        updateListData(dataFlow.value)
    }

    private fun bindData() {
        dataFlow.collect(lifecycleScope) {
            updateListData(it)
            // Rows are rebuilt as new item objects, so a row's loading state does not carry over
            // an update.
            viewBinding.rvQuickReply.bindingAdapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        viewBinding.ivClose.onClick {
            cancel()
        }
        viewBinding.ivClose.expandClickArea(SystemUtils.dp2px(context, 10F))
        viewBinding.rvQuickReply.linear().setup {
            addType<QuickReplyItemData>(R.layout.item_quick_reply)
            onClick(R.id.item_quick_reply) {
                onQuickReplyClick(this)
            }
        }.models = listData
    }

    private fun onQuickReplyClick(holder: BindingAdapter.BindingViewHolder) {
        if (isClicked) {
            return
        }
        isClicked = true
        val itemData = holder.getModel<QuickReplyItemData>()
        globalMainScope.launch {
            itemData.startLoading()
            // The send runs as a child coroutine alongside the delay, so closing does not wait for
            // it: if the send takes 3 s, the dialog closes at 1 s and the callback fires at 3 s.
            launch {
                val result = sendQuickReply(itemData.data.id, itemData.data.downUrl)
                sendResultCallback.invoke(result)
            }
            // Keep the loading state for a second, then close regardless of the send result
            delay(1000L)
            itemData.stopLoading()
            this@QuickReplyDialog.cancel()
        }
    }

    private fun updateListData(list: List<ServerFileData>) {
        listData.clear()
        list.forEach {
            listData.add(QuickReplyItemData(it))
        }
        viewBinding.groupNoDataHint.isVisible = listData.isEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.BottomDialogAnim)
        // initView must run first, because bindData notifies the adapter that setup attaches to
        // rvQuickReply.
        initView()
        bindData()
    }
}
