/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter (the served 3.0.14's
 * BaseViewHolder.setText(id, resId) returns a nullable holder, on which the app's chained calls
 * don't compile): a RecyclerView adapter over a mutable list that inflates one layout per view
 * type, hands each row to convert(), and reports item and child-view clicks. Only the members the
 * app calls.
 */
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: ArrayList()
        internal set

    private var recyclerView: RecyclerView? = null

    /** The context of the list the adapter is attached to. */
    val context: android.content.Context
        get() = recyclerView?.context ?: throw IllegalStateException("adapter is not attached to a RecyclerView")

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null

    protected abstract fun convert(holder: VH, item: T)

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun layoutIdOf(viewType: Int): Int = layoutResId

    override fun getItemCount(): Int = data.size

    /**
     * Every position maps straight to an entry of data in this stub. The library also gives
     * header, footer, empty-view and load-more rows their own view types and offsets positions by
     * the header count.
     */
    override fun getItemViewType(position: Int): Int = getDefItemViewType(position)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(layoutIdOf(viewType), parent, false)
        // This stub always builds a plain BaseViewHolder and casts it to VH. The library instead
        // creates an instance of the adapter's own VH class by reflection, so a subclass holder's
        // members fail here.
        val holder = BaseViewHolder(view) as VH
        view.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, it, position)
        }
        childClickViewIds.forEach { id ->
            view.findViewById<View>(id)?.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, it, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, data[position])
    }

    fun getItem(position: Int): T = data[position]

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    /** Uses the given list itself as the adapter's data. */
    open fun setNewInstance(list: MutableList<T>?) {
        if (list === data) return
        data = list ?: ArrayList()
        notifyDataSetChanged()
    }

    open fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (list != null) data.addAll(list)
        }
        notifyDataSetChanged()
    }

    open fun addData(item: T) {
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    open fun addData(newData: Collection<T>) {
        val start = data.size
        data.addAll(newData)
        notifyItemRangeInserted(start, newData.size)
    }
}
