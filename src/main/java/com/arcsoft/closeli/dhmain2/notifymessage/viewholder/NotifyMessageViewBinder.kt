/*
 * Binds one system-notice row. Title and text are filled from the notice's template by replacing
 * each key of the notice's key-value pairs with its value. The checked state is read on each bind
 * from NotifyMessageObjectTask's shared selected list, and check changes are written back to that
 * list. Outside edit mode, a tap sends the read call, marks the bean read locally and rebinds the
 * row, then follows the template's link.
 */
package com.arcsoft.closeli.dhmain2.notifymessage.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.notifymessage.gotoRedirectPage
import com.arcsoft.closeli.dhmain2.notifymessage.model.NotifyMessageObjectTask
import com.arcsoft.closeli.dhmain2.notifymessage.serviceItemRes
import com.arcsoft.closeli.utils.SystemUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.v2.clhttpclient.api.model.MessageTemplateBean
import com.v2.clhttpclient.api.model.NotifyMessageBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One notice: the icon of its service, its template's title and text with the notice's values put
 * in, its time and an unread dot. A tap marks it read and follows its template's link; in edit
 * mode a tap selects it instead.
 */
class NotifyMessageViewBinder(
    val messageBean: NotifyMessageBean,
    private val messageTemplate: MessageTemplateBean
) : INotifyMessageItem, ItemBind {
    override val groupName: String = SystemUtils.formatTime2Day(messageBean.msgTime)
    override val bean: NotifyMessageBean = messageBean
    /**
     * This flag only takes effect at bind time for the check box, so the row must be rebound for
     * the box to appear or disappear.
     */
    private var inEditMode = false

    override fun setInEditMode(editMode: Boolean) {
        inEditMode = editMode
    }

    /**
     * Keys are replaced one after another in the map's order, so a value holding a later key is
     * replaced too. A null text gives an empty string.
     */
    private fun fill(text: String?): String {
        var result = text.orEmpty()
        messageBean.templateKvs.forEach { (key, value) -> result = result.replace(key, value) }
        return result
    }

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<ImageView>(R.id.iv_service_icon).setImageResource(messageBean.serviceItemRes())
        holder.findView<TextView>(R.id.tv_message_title).text = fill(messageTemplate.title)
        holder.findView<TextView>(R.id.tv_message_content).text = fill(messageTemplate.content)
        holder.findView<TextView>(R.id.tv_message_time).text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(messageBean.msgTime))
        // Only the value "0" counts as unread. Any other value hides the dot.
        holder.findView<View>(R.id.iv_unread).visibility = if (messageBean.read == "0") View.VISIBLE else View.GONE
        val check = holder.findView<CheckBox>(R.id.cb_select)
        check.visibility = if (inEditMode) View.VISIBLE else View.GONE
        // The old listener is cleared first, or setting the checked state would fire it and change
        // the shared selection, possibly for the notice this view showed before.
        check.setOnCheckedChangeListener(null)
        check.isChecked = NotifyMessageObjectTask.messageSelectedList.contains(messageBean)
        check.setOnCheckedChangeListener { _, isChecked ->
            NotifyMessageObjectTask.updateMessageSelectedList(messageBean, isChecked)
        }
        holder.itemView.setOnClickListener {
            if (inEditMode) {
                // Toggling the box goes through the listener above, so the shared selection
                // changes too.
                check.isChecked = !check.isChecked
                return@setOnClickListener
            }
            // The local change plus notifyItemChanged hides the dot at once, without a reload.
            if (messageBean.read == "0") {
                NotifyMessageObjectTask.readMessage(messageBean.msgId)
                messageBean.read = "1"
                holder.adapter.notifyItemChanged(holder.layoutPosition)
            }
            messageTemplate.gotoRedirectPage(holder.context, messageBean)
        }
    }
}
