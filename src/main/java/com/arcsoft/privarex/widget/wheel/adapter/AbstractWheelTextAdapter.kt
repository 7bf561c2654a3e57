package com.arcsoft.privarex.widget.wheel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The rows of a WheelView as texts: each row is inflated from itemResource and its text set into
 * the TextView itemTextResource of it.
 */
abstract class AbstractWheelTextAdapter(
    protected val context: Context,
    private val itemResource: Int,
    private val itemTextResource: Int
) {
    abstract fun getItemText(index: Int): CharSequence

    abstract fun getItemsCount(): Int

    /** The row of index, reusing convertView when given. */
    fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(itemResource, parent, false)
        view.findViewById<TextView>(itemTextResource).text = getItemText(index)
        return view
    }
}
