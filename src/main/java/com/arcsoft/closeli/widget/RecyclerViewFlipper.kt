/*
 * Cycles through an adapter's items using two reused view holders. One shows the current item
 * while the other is bound to the next item and slid up from below. bindAdapter creates the pair
 * and calls reset. startFlipping posts flip, which posts itself again every flipInterval ms until
 * stopFlipping or detaching removes it. The adapter keeps a back reference, so its
 * notifyDataSetChanged can call reset, which rebinds item 0 into holder 0.
 */
package com.arcsoft.closeli.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Shows one item of its adapter at a time and, while flipping, slides the next one up into view
 * every [flipInterval] ms (the slide taking [animDuration] ms). It keeps two view holders of the
 * adapter and binds the item to show into the one off screen.
 */
class RecyclerViewFlipper(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var flipInterval = 3000
    var animDuration = 1000

    private var adapter: Adapter<*, *>? = null
    private val holders = ArrayList<ViewHolder>()
    /**
     * Index, 0 or 1, of the holder currently on screen.
     */
    private var shown = 0
    /**
     * Adapter index of the item bound to the holder on screen.
     */
    private var position = 0
    private var flipping = false
    /**
     * One Runnable instance, so removeCallbacks in stopFlipping can find and cancel the pending
     * post.
     */
    private val flipNext = Runnable { flip() }

    open class ViewHolder(val itemView: View)

    abstract class Adapter<T, VH : ViewHolder>(val dataList: MutableList<T>) {
        internal var flipper: RecyclerViewFlipper? = null

        val itemCount: Int get() = dataList.size

        abstract fun bindData(position: Int, viewHolder: VH)

        abstract fun createViewHolder(): VH

        @Suppress("UNCHECKED_CAST")
        internal fun bind(position: Int, viewHolder: ViewHolder) = bindData(position, viewHolder as VH)

        /** The list changed: the first item shows again. */
        fun notifyDataSetChanged() {
            flipper?.reset()
        }
    }

    fun bindAdapter(adapter: Adapter<*, *>) {
        this.adapter = adapter
        adapter.flipper = this
        removeAllViews()
        holders.clear()
        // Two holders are enough: one on screen and one to bind the next item into.
        repeat(2) {
            val holder = adapter.createViewHolder()
            holders += holder
            addView(holder.itemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        reset()
    }

    fun startFlipping() {
        // The flag stops a second call from starting a second chain of posted flips.
        if (!flipping) {
            flipping = true
            postDelayed(flipNext, flipInterval.toLong())
        }
    }

    fun stopFlipping() {
        flipping = false
        removeCallbacks(flipNext)
    }

    private fun reset() {
        val adapter = adapter ?: return
        position = 0
        shown = 0
        holders.forEachIndexed { i, holder ->
            holder.itemView.animate().cancel()
            holder.itemView.translationY = 0f
            // Only holder 0 is shown, and only when there is an item. An empty list hides both
            // holders.
            holder.itemView.visibility = if (i == shown && adapter.itemCount > 0) View.VISIBLE else View.INVISIBLE
        }
        if (adapter.itemCount > 0) adapter.bind(position, holders[shown])
    }

    private fun flip() {
        val adapter = adapter ?: return
        if (!flipping) return
        // With fewer than two items nothing slides. The next check is still posted, so flipping
        // resumes once the list grows.
        if (adapter.itemCount < 2) {
            postDelayed(flipNext, flipInterval.toLong())
            return
        }
        // Wraps to 0 after the last item. For example, 3 items show 0, 1, 2, 0.
        position = (position + 1) % adapter.itemCount
        val current = holders[shown].itemView
        shown = 1 - shown
        val next = holders[shown]
        adapter.bind(position, next)
        // The slide distance is this view's height. Before layout it is 0, and the next item then
        // appears in place without moving.
        val distance = height.toFloat()
        next.itemView.translationY = distance
        next.itemView.visibility = View.VISIBLE
        next.itemView.animate().translationY(0f).setDuration(animDuration.toLong()).start()
        // The outgoing view is hidden only when its slide ends, so both views are visible while
        // they move.
        current.animate().translationY(-distance).setDuration(animDuration.toLong())
            .withEndAction { current.visibility = View.INVISIBLE }.start()
        postDelayed(flipNext, flipInterval.toLong())
    }

    override fun onDetachedFromWindow() {
        // Removes the pending flip so it doesn't fire after the view leaves the window.
        stopFlipping()
        super.onDetachedFromWindow()
    }
}
