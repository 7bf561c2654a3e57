// Stand-in for the BRV RecyclerView library (com.drake.brv, not served by the registry here): a
// small working adapter with the members the app calls: item types by model class, bind/click
// callbacks, headers and footers, and view-binding look-up in the view holder.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.item.ItemBind

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** The RecyclerView this adapter was set up on. */
    var rv: RecyclerView? = null

    /** Item types: model class to its layout (the block gets the position). */
    val typePool = LinkedHashMap<Class<*>, Any.(Int) -> Int>()

    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onCreate: (BindingViewHolder.(viewType: Int) -> Unit)? = null
    private val clickListeners = HashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private val longClickListeners = HashMap<Int, BindingViewHolder.(Int) -> Unit>()

    private var headerModels: MutableList<Any?> = ArrayList()
    private var footerModels: MutableList<Any?> = ArrayList()

    /** The header models, above the models; setting them redraws the list. */
    var headers: List<Any?>
        get() = headerModels
        set(value) {
            headerModels = ArrayList(value)
            notifyDataSetChanged()
        }

    /** The footer models, below the models; setting them redraws the list. */
    var footers: List<Any?>
        get() = footerModels
        set(value) {
            footerModels = ArrayList(value)
            notifyDataSetChanged()
        }
    private var _data: MutableList<Any?>? = null

    /** Registers the layout of the models of type [M] (or of its subtypes). */
    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typePool[M::class.java] = { layout }
    }

    /** Registers a block that gives the layout of each model of type [M] from its position. */
    inline fun <reified M> addType(noinline block: M.(Int) -> Int) {
        @Suppress("UNCHECKED_CAST")
        typePool[M::class.java] = block as Any.(Int) -> Int
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    /** Runs [block] when the view with one of [id] in an item is clicked. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clickListeners[it] = block }
    }

    fun onLongClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { longClickListeners[it] = block }
    }

    fun Int.onClick(block: BindingViewHolder.(viewId: Int) -> Unit) {
        clickListeners[this] = block
    }

    fun Int.onLongClick(block: BindingViewHolder.(viewId: Int) -> Unit) {
        longClickListeners[this] = block
    }

    // ---- data ----

    /** The models (headers and footers not included); setting them redraws the list. */
    var models: List<Any?>?
        get() = _data
        set(value) {
            _data = when (value) {
                null -> null
                is ArrayList -> value
                else -> value.toMutableList()
            }
            notifyDataSetChanged()
        }

    /** The models as a list that may be changed (call a notify method after changing it). */
    val mutable: MutableList<Any?>
        get() = _data ?: ArrayList<Any?>().also { _data = it }

    val headerCount: Int get() = headerModels.size
    val footerCount: Int get() = footerModels.size
    val modelCount: Int get() = _data?.size ?: 0

    fun addHeader(model: Any?, index: Int = -1) {
        if (index < 0 || index > headerModels.size) headerModels.add(model) else headerModels.add(index, model)
        notifyDataSetChanged()
    }

    fun addFooter(model: Any?, index: Int = -1) {
        if (index < 0 || index > footerModels.size) footerModels.add(model) else footerModels.add(index, model)
        notifyDataSetChanged()
    }

    /** Binds a header model again (animation: ignored, no item animation here). */
    fun notifyHeader(model: Any?, animation: Boolean = false) {
        val index = headerModels.indexOf(model)
        if (index >= 0) notifyItemChanged(index)
    }

    fun clearHeader() {
        headerModels.clear()
        notifyDataSetChanged()
    }

    fun clearFooter() {
        footerModels.clear()
        notifyDataSetChanged()
    }

    fun addModels(models: List<Any?>?) {
        if (models.isNullOrEmpty()) return
        val start = headerCount + modelCount
        mutable.addAll(models)
        notifyItemRangeInserted(start, models.size)
    }

    /** The model at [position] of the whole list (headerModels, models, footerModels). */
    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M = getModelOrNull<M>(position) as M

    @Suppress("UNCHECKED_CAST")
    fun <M> getModelOrNull(position: Int): M? {
        if (position < 0) return null
        if (position < headerCount) return headerModels[position] as? M
        val inModels = position - headerCount
        if (inModels < modelCount) return _data!![inModels] as? M
        val inFooters = inModels - modelCount
        return if (inFooters < footerCount) footerModels[inFooters] as? M else null
    }

    override fun getItemCount(): Int = headerCount + modelCount + footerCount

    override fun getItemViewType(position: Int): Int {
        val model = getModelOrNull<Any>(position)
            ?: throw IllegalStateException("No model at position $position")
        val block = typePool[model.javaClass]
            ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("No item type added for ${model.javaClass.name}")
        return model.block(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        clickListeners.forEach { (id, block) ->
            view.findViewById<View>(id)?.setOnClickListener { holder.block(id) }
        }
        longClickListeners.forEach { (id, block) ->
            view.findViewById<View>(id)?.setOnLongClickListener { holder.block(id); true }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(getModelOrNull(position))
    }

    /** A shown item's holder is resumed; one scrolled out of sight is stopped. */
    override fun onViewAttachedToWindow(holder: BindingViewHolder) {
        holder.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
        holder.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rv = recyclerView
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    /**
     * Lets the items whose model is an ItemDrag be dragged (after a long press) and calls [block]
     * with the model positions where a drag began and where it was dropped.
     */
    fun itemDrag(block: (startPosition: Int, endPosition: Int) -> Unit) {
        itemTouchHelper = androidx.recyclerview.widget.ItemTouchHelper(object : com.drake.brv.listener.DefaultItemTouchCallback() {
            private var start = -1
            private var end = -1

            override fun onDrag(source: BindingViewHolder, target: BindingViewHolder) {
                end = target.modelPosition
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG) {
                    start = (viewHolder as? BindingViewHolder)?.modelPosition ?: -1
                    end = start
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                if (start >= 0 && end >= 0 && start != end) block(start, end)
                start = -1
                end = -1
            }
        })
    }

    private var onItemSwipe: ((Int, Int) -> Unit)? = null

    /** Keeps [block] for items swiped away (position and direction); the drag callback swipes none. */
    fun itemSwipe(block: (position: Int, direction: Int) -> Unit) {
        onItemSwipe = block
    }

    /** Runs [block] on the holder of an item whose view is long-pressed. */
    fun itemLongClick(block: BindingViewHolder.() -> Unit) {
        onCreate { _ -> itemView.setOnLongClickListener { block(); false } }
    }

    /** Drags (and swipes) the items; its callback is usually a listener.DefaultItemTouchCallback. */
    var itemTouchHelper: androidx.recyclerview.widget.ItemTouchHelper? = null
        set(value) {
            field?.attachToRecyclerView(null)
            field = value
            rv?.let { value?.attachToRecyclerView(it) }
        }

    /**
     * The holder of one item view. It is a LifecycleOwner whose lifecycle follows the item view:
     * resumed while it is shown, stopped while it is out of sight.
     */
    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {
        val context: Context = itemView.context
        val adapter: BindingAdapter = this@BindingAdapter
        /** The model bound to this item (the same as item). */
        var _data: Any? = null
            private set

        /** The view binding of the item view, once made (by getBinding or by the binding model). */
        var viewBinding: ViewBinding? = null

        /** The object that binds this item view, kept by the model across binds. */
        var binder: Any? = null

        var tag: Any? = null

        internal val lifecycleRegistry = LifecycleRegistry(this).apply {
            currentState = Lifecycle.State.CREATED
        }

        override val lifecycle: Lifecycle get() = lifecycleRegistry

        /** The model of this item. */
        val item: Any? get() = _data

        /** The position of the model among the models (headerModels not counted). */
        val modelPosition: Int get() = layoutPosition - headerCount

        internal fun bind(model: Any?) {
            _data = model
            if (model is ItemBind) model.onBind(this)
            onBind?.invoke(this)
        }

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        @Suppress("UNCHECKED_CAST")
        fun <M> getModelOrNull(): M? = _data as? M

        /** The view binding of this item's layout, made once with the binding's bind(View). */
        @Suppress("UNCHECKED_CAST")
        inline fun <reified B : ViewBinding> getBinding(): B = getBinding(B::class.java)

        @Suppress("UNCHECKED_CAST")
        fun <B : ViewBinding> getBinding(clazz: Class<B>): B {
            val current = viewBinding
            if (current != null && clazz.isInstance(current)) return current as B
            return (clazz.getMethod("bind", View::class.java).invoke(null, itemView) as B)
                .also { viewBinding = it }
        }

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById(id)

        /** The model bound to this item (the same as item). */
        @get:JvmName("getBoundModel")
        val model: Any? get() = _data
    }

    /** Replaces the models with [models] and redraws the list. */
    fun submitModels(models: List<Any?>?) {
        this.models = models
    }
}
