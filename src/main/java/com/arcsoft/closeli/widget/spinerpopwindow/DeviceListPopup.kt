/*
 * Shows popup items in a RecyclerView inside a focusable popup that fills the width and wraps its
 * height. items holds a copy of the given list. nodfiyData replaces the copy and
 * updateSelectPosition moves the mark, and both redraw every row. A tap on an allowed row makes it
 * the selection, redraws the rows and then passes the item and its position to the listener.
 */
package com.arcsoft.closeli.widget.spinerpopwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.R
import com.privarex.devicecomponents.model.IPopupDeviceItem

/**
 * The drop-down list under the filters of the event lists (devices, channels, event types): one row
 * per item, the selected one marked; rows of popupViewType 2 use the sub-row layout, and rows whose
 * item forbids it can't be tapped.
 */
class DeviceListPopup<T : IPopupDeviceItem> @JvmOverloads constructor(
    context: Context?,
    list: List<T>?,
    @LayoutRes private val itemLayout: Int,
    @LayoutRes private val subItemLayout: Int = itemLayout,
    private var selectPosition: Int = 0
) : PopupWindow(context) {

    /**
     * A copy of the caller's list, so later changes to that list don't show until nodfiyData is
     * called.
     */
    private val items = ArrayList<T>()
    private var itemClickListener: ItemClickListener<T>? = null
    private val adapter = PopupAdapter()

    init {
        list?.let { items.addAll(it) }
        // Inflated with no parent. The layout's root must itself be a RecyclerView, or the cast
        // throws.
        val recyclerView = LayoutInflater.from(context).inflate(R.layout.popup_device_list, null) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        contentView = recyclerView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    fun setOnItemClickListener(listener: ItemClickListener<T>) {
        itemClickListener = listener
    }

    /** Shows these rows (items of this popup's kind) instead of the former ones. */
    @Suppress("UNCHECKED_CAST")
    fun nodfiyData(list: List<IPopupDeviceItem>?) {
        items.clear()
        // The elements are stored as given, because an unchecked cast checks nothing at run time.
        list?.let { items.addAll(it as List<T>) }
        adapter.notifyDataSetChanged()
    }

    fun updateSelectPosition(position: Int) {
        // There is no range check. A position outside the list just leaves no row marked.
        selectPosition = position
        adapter.notifyDataSetChanged()
    }

    private inner class PopupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Any view type other than 2 uses itemLayout.
         */
        override fun getItemViewType(position: Int): Int = items[position].popupViewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 2) subItemLayout else itemLayout
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // Both row layouts need a TextView with the id tv_popup_item.
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_popup_item)
            textView.text = item.popupName
            // The row and its text both carry the selected state, so either one can style it.
            holder.itemView.isSelected = position == selectPosition
            textView.isSelected = position == selectPosition
            holder.itemView.isEnabled = !item.forbiddenPopupItemClick()
            holder.itemView.setOnClickListener(View.OnClickListener {
                // The position is read at tap time because rows can move after binding. It is
                // NO_POSITION while the row has no current place in the list.
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION || items[pos].forbiddenPopupItemClick()) return@OnClickListener
                // The selection changes before the listener runs, so a call to
                // updateSelectPosition from inside the listener overrides it.
                selectPosition = pos
                notifyDataSetChanged()
                itemClickListener?.onItemClick(items[pos], pos)
            })
        }

        override fun getItemCount(): Int = items.size
    }
}
