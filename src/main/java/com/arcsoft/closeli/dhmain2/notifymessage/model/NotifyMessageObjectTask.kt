/*
 * Keeps the state of a notification message list as a singleton: it loads messages and their
 * templates from the server, builds a flat list of day headers and message rows, and reports
 * changes through LiveData. requestMessage clears the rows, fetches all messages, then fetches
 * templates for their template ids before passing the messages to updateMessageViewBinderList.
 * Selection, delete, read and read-all share messageSelectedList, messageViewBinderList and the
 * cached hasUnRead flag, and they act on whatever rows are loaded at the time. Every result is
 * delivered with postValue, so observers receive it on the main thread.
 */
package com.arcsoft.closeli.dhmain2.notifymessage.model

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.notifymessage.viewholder.DataGroupViewBinder
import com.arcsoft.closeli.dhmain2.notifymessage.viewholder.INotifyMessageItem
import com.arcsoft.closeli.dhmain2.notifymessage.viewholder.NotifyMessageViewBinder
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.servicepackage.rule.UserServicePackageType
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.BaseServiceResponse
import com.v2.clhttpclient.api.model.MessageTemplateBean
import com.v2.clhttpclient.api.model.MessageTemplateResult
import com.v2.clhttpclient.api.model.NotifyMessageBean
import com.v2.clhttpclient.api.model.NotifyMessageNewResult
import com.v2.clhttpclient.api.model.RelevanceDetailResult

import common.TemplateQuery

object NotifyMessageObjectTask {

    private var hasMore = false
    /**
     * Holds the last answer from fetchUnReadEvent or readAllMessage; readAllMessage returns
     * without a server call while this is false, so it needs a successful fetchUnReadEvent first.
     */
    private var hasUnRead = false
    private var isSelectedAll = false

    val messageRefreshComplete = MutableLiveData<Boolean>()
    /**
     * Carries the row indices removed in one update; posted only when rows already existed before
     * that update, otherwise messageRefreshComplete is posted instead.
     */
    val messageDeleteComplete = MutableLiveData<ArrayList<Int>>()
    /**
     * Carries the row indices appended in one update, under the same rule as
     * messageDeleteComplete.
     */
    val messageAddComplete = MutableLiveData<ArrayList<Int>>()
    /**
     * True only when the number of selected messages equals the number of message rows and at
     * least one is selected.
     */
    val messageChooseComplete = MutableLiveData<Boolean>()
    val editModeChangeComplete = MutableLiveData<Boolean>()

    val messageSelectedList = arrayListOf<NotifyMessageBean>()
    /**
     * Flat list for display: each DataGroupViewBinder header is followed by the
     * NotifyMessageViewBinder rows that were appended after it.
     */
    val messageViewBinderList = arrayListOf<INotifyMessageItem>()

    private val messageHasUnRead = MutableLiveData<Boolean>()

    /**
     * Replaced only when a template request returns a non-empty list, so a failed request leaves
     * the earlier templates in place.
     */
    private val messageTemplateList = arrayListOf<MessageTemplateBean>()

    private fun updateMessageViewBinderList(addList: ArrayList<NotifyMessageBean>? = null,
                                            removeList: ArrayList<NotifyMessageBean>? = null) {
        // Captured before any change, so filling an empty list reports one full refresh rather
        // than per-row indices, even when both lists are null or empty.
        val isFirstAdd = messageViewBinderList.isEmpty()
        //相对于上一次有哪一些变化
        addList?.let {
            val changeLists = arrayListOf<Int>()
            //前端需要按时间重新排序
            addList.sortByDescending { item -> item.msgTime }
            addList.forEach { item ->
                val messageTemplate =
                    messageTemplateList.firstOrNull { template ->
                        template.templateCode.equals(item.templateId)
                    }
                // A message whose templateId has no loaded template gets no row and no index.
                if (messageTemplate != null) {
                    // Compares the message's day, as formatted by formatTime2Day, with the
                    // groupName of the last row, ignoring case; a new header is appended only when
                    // they differ or the list is empty.
                    if (messageViewBinderList.isEmpty() ||
                        !messageViewBinderList.last().groupName.equals(
                            SystemUtils.formatTime2Day(item.msgTime),
                            true
                        )
                    ) {
                        messageViewBinderList.add(DataGroupViewBinder(item.msgTime))
                        // Records the index of the added entry, so on an empty list a header and its
                        // first message give 0 and 1.
                        changeLists.add(messageViewBinderList.lastIndex)
                    }
                    messageViewBinderList.add(NotifyMessageViewBinder(item, messageTemplate))
                    changeLists.add(messageViewBinderList.lastIndex)
                }
            }
            if (!isFirstAdd) {
                messageAddComplete.postValue(changeLists)
            }
        }

        //相对于上一次有哪一些变化
        removeList?.let {
            val changeLists = arrayListOf<Int>()
            //前端需要按时间正序
            removeList.sortBy { item -> item.msgTime }

            removeList.forEach { item ->
                val removeView =
                    messageViewBinderList.firstOrNull { data -> data.bean?.msgId == item.msgId }
                if (removeView != null) {
                    // The index is taken before removal, so each recorded index refers to the list
                    // as it stood after the earlier removals in this loop.
                    val index = messageViewBinderList.indexOf(removeView)
                    messageViewBinderList.remove(removeView)
                    changeLists.add(index)
                }
                //去除无效的头部UI
                if (messageViewBinderList.lastOrNull() is DataGroupViewBinder) {
                    messageViewBinderList.removeAt(messageViewBinderList.lastIndex)
                    changeLists.add(messageViewBinderList.size)
                }
            }
            if (!isFirstAdd) {
                messageDeleteComplete.postValue(changeLists)
            }
        }
        if (isFirstAdd) {
            messageRefreshComplete.postValue(true)
        }
    }

    /**
     * Empties only the rows; the selection, templates and flags stay as they are.
     */
    fun clearInstance() {
        messageViewBinderList.clear()
        messageRefreshComplete.postValue(true)
    }

    fun collectHasUnReadEvent(): MutableLiveData<Boolean> {
        return messageHasUnRead
    }

    /**
     * Does nothing when nothing is selected; otherwise asks for confirmation, showing the selected
     * count, and deletes by msgId. On code 200 it refreshes the unread flag when any deleted
     * message was unread, removes the rows, clears the selection and leaves edit mode. On any
     * other response the spinner is hidden and the selection is kept.
     */
    fun deleteSelectedMessage(context: Context) {
        if (messageSelectedList.isEmpty()) {
            return
        }
        CommonAlertDialog(context) {
            setTitle(R.string.common_uh_oh)
            val message =
                context.getString(
                        R.string.message_delete_dialog_message,
                        messageSelectedList.size.toString())
            setMessageString(message)
            setPositiveButtonText(R.string.common_btn_ok)
            setNegativeButtonText(R.string.motion_region_cancel)
            setOnPositiveClickListener {
                dismiss()
                //转菊花
                SystemUtils.showProgressCircle(context as Activity)
                Privarex.getInstance().deleteBatchMessages(messageSelectedList.map { it.msgId }.toMutableList(),
                        object :
                        CLCallback {
                            override fun onResponse(response: Any?) {
                                val deleteMessageResponse = response as? BaseServiceResponse<*>
                                //停止转菊花
                                SystemUtils.hideProgressCircle()
                                deleteMessageResponse?.let {
                                    if (it.code == 200) {
                                        // "0" is checked because the read calls here set "1" on
                                        // read messages, so only deleting a "0" message can change
                                        // the unread state.
                                        if (messageSelectedList.any { item -> item.read.equals("0") }) {
                                            fetchUnReadEvent()
                                        }
                                        // Must run before clear, because removeList is the same
                                        // list object and is sorted in place there.
                                        updateMessageViewBinderList(removeList = messageSelectedList)
                                        messageSelectedList.clear()
                                        editModeChangeComplete.postValue(false)
                                    }
                                }
                            }
                        })
            }
        }.show()
    }

    fun fetchUnReadEvent() {
        Privarex.getInstance().getMessageExistUnread(object : CLCallback {
            override fun onResponse(response: Any?) {
                (response as? BaseServiceResponse<*>)?.let {
                    if (it.code == 200) {
                        hasUnRead = it.data as Boolean
                        messageHasUnRead.postValue(hasUnRead)
                    }
                }
            }
        })
    }

    /**
     * Reports through then(ok, errorRes) whether a message can be opened. Phone alert and AI
     * package messages pass with no error. SIM package messages pass only when deviceId is
     * non-empty and DeviceManager finds that device. Any other message needs both goodsId and
     * deviceId and passes when the server's relevance detail for goodsId names the same deviceId.
     */
    fun getRelevanceDetail(messageBean: NotifyMessageBean, then: (Boolean, Int?) -> Unit) {
        val pkgType = messageBean.pkgType
        if (pkgType == UserServicePackageType.PhoneAlert.id.toString()
            || pkgType == UserServicePackageType.PhoneAlertTime.id.toString()
            || pkgType == UserServicePackageType.AI.id.toString()) {
            then(true, null)
            return
        }
        if (pkgType == ServicePackageType.SimPackage.id.toString()) {
            val isCameraExist = messageBean.deviceId?.takeIf { it.isNotEmpty() }?.let {
                DeviceManager.getInstance().findDevice(it, Int.MIN_VALUE)
            } != null
            then(isCameraExist, if (isCameraExist) null else R.string.device_deleted)
            return
        }
        val goodsIdEmpty = messageBean.goodsId.isNullOrEmpty()
        val deviceIdEmpty = messageBean.deviceId.isNullOrEmpty()
        if (goodsIdEmpty || deviceIdEmpty) {
            then(false, R.string.goods_not_match)
            return
        }
        Privarex.getInstance()
            .getRelevanceDetail(messageBean.goodsId, object : CLCallback {
                override fun onResponse(response: Any?) {
                    val relevanceDetailResult = (response as? RelevanceDetailResult)?.let { item ->
                        if (item.code == 200 && null != item.data) item.data
                        else null
                    }
                    if (relevanceDetailResult == null) {
                        then(false, R.string.goods_not_match)
                    } else {
                        val matchResult =
                            (messageBean.deviceId.equals(relevanceDetailResult.deviceId, false))
                        then(matchResult, R.string.goods_not_match)
                    }
                }
            })
    }

    fun hasMoreMessage(): Boolean {
        return hasMore
    }

    /**
     * Always answers with a string resource: no_unread_message without a server call, or the
     * success or failure text once the server responds. On success every loaded message is marked
     * read and a full refresh is posted.
     */
    fun readAllMessage(then: (Int) -> Unit) {
        if (!hasUnRead) {
            then(R.string.no_unread_message)
            return
        }
        Privarex.getInstance().readAllMessages(object : CLCallback {
            override fun onResponse(response: Any?) {
                val messageRes =
                    if ((response as? BaseServiceResponse<*>)?.code == 200) R.string.clean_unread_success
                    else R.string.clean_unread_falied
                (response as? BaseServiceResponse<*>)?.let {
                    if (it.code == 200) {
                        messageViewBinderList.forEach { item ->
                            item.bean?.read = "1"
                        }
                        hasUnRead = false
                        messageHasUnRead.postValue(false)
                        messageRefreshComplete.postValue(true)
                    }
                }
                then(messageRes)
            }
        })
    }

    //已读消息
    fun readMessage(msgId: String) {
        // Marks only the first row with this msgId, then asks the server again for the unread flag
        // instead of deriving it from the rows.
        Privarex.getInstance().readBatchMessages(arrayListOf(msgId), object : CLCallback {
            override fun onResponse(response: Any?) {
                (response as? BaseServiceResponse<*>)?.let {
                    if (it.code == 200) {
                        val findMessage =
                            messageViewBinderList.firstOrNull { item -> item.bean?.msgId == msgId }
                        findMessage?.bean?.read = "1"
                        fetchUnReadEvent()
                    }
                }
            }
        })
    }

    //查询消息
    fun requestMessage() {
        // Clearing first makes the later update a first fill, so only messageRefreshComplete
        // fires, and observers see an empty list until the response arrives.
        messageViewBinderList.clear()
        Privarex.getInstance().getMessageListAll(object : CLCallback {
            override fun onResponse(response: Any?) {
                val messageList = arrayListOf<NotifyMessageBean>()
                (response as? BaseServiceResponse<*>)?.let {
                    // Data is kept only for code 200 with a non-empty list; any other response
                    // leaves messageList empty.
                    val resultBean = it.takeIf { it.code == 200 }?.data?.takeIf {
                        val listNotEmpty = (it as NotifyMessageNewResult).list.isNullOrEmpty()
                        !listNotEmpty
                    }
                    resultBean?.let { messageList.addAll((it as NotifyMessageNewResult).list) }
                }
                if (messageList.isNotEmpty()) {
                    // Each template id is requested once, even if many messages share it.
                    val templateCodeList = messageList.map { it.templateId }.distinct().toMutableList()
                    Privarex.getInstance().getMessageTemplateList(
                        TemplateQuery.getQueryKey(), templateCodeList, object : CLCallback {
                            override fun onResponse(response: Any?) {
                                (response as? BaseServiceResponse<*>)?.takeIf { it.code == 200 }
                                    ?.takeIf {
                                        it.data != null &&
                                            !(it.data as MessageTemplateResult).list.isNullOrEmpty()
                                    }?.let {
                                        //按模板编码去重保存消息模板
                                        messageTemplateList.clear()
                                        // distinctBy keeps the first template for each
                                        // templateCode.
                                        messageTemplateList.addAll(
                                            (it.data as MessageTemplateResult).list.distinctBy { item -> item.templateCode }
                                        )
                                    }
                                // Runs whether or not templates arrived; if none have ever loaded,
                                // every message is skipped and the list stays empty.
                                updateMessageViewBinderList(messageList)
                            }
                        })
                } else {
                    // Still called for an empty result so that the refresh is posted for the
                    // cleared list.
                    updateMessageViewBinderList(messageList)
                }
            }
        })
    }

    /**
     * Rebuilds the selection from the current message rows: true selects every message, false
     * selects none. A refresh is posted only when message rows exist. Example: 3 rows with true
     * gives 3 selected and posts true; with no rows it posts false.
     */
    fun setSelectedAll(isSelectedAll: Boolean) {
        this.isSelectedAll = isSelectedAll
        messageSelectedList.clear()
        val messageAllList: List<NotifyMessageBean> =
            messageViewBinderList.filterIsInstance<NotifyMessageViewBinder>().map { it.messageBean }
        if (this.isSelectedAll) {
            messageSelectedList.addAll(messageAllList)
        }
        messageAllList.takeIf { it.isNotEmpty() }?.apply {
            messageRefreshComplete.postValue(true)
        }

        val hasSelectedAllItem = messageAllList.let {
            messageAllList.size == messageSelectedList.size && messageSelectedList.isNotEmpty()
        }
        messageChooseComplete.postValue(hasSelectedAllItem)
    }

    /**
     * The all-selected flag compares counts, not contents. Example: 4 message rows and 3 selected
     * gives false; selecting the fourth gives 4 = 4 and posts true.
     */
    fun updateMessageSelectedList(messageBean: NotifyMessageBean, isSelected: Boolean) {
        if (isSelected) {
            messageSelectedList.add(messageBean)
        } else {
            messageSelectedList.remove(messageBean)
        }
        val messageAllList =
            messageViewBinderList.filterIsInstance<NotifyMessageViewBinder>().map { it.messageBean }
        val hasSelectedAllItem =
            messageAllList.size == messageSelectedList.size && messageSelectedList.isNotEmpty()
        messageChooseComplete.postValue(hasSelectedAllItem)
    }
}
