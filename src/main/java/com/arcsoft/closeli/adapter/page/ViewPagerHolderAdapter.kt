package com.arcsoft.closeli.adapter.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A ViewPager adapter over a list: each page is the layout inflated anew and handed to a view
 * holder made by createViewHolder, which binds the page's item. setDatas replaces the list; call
 * notifyDataSetChanged after it.
 */
abstract class ViewPagerHolderAdapter<T, VH : IViewHolder<T>>(private val layoutId: Int) : PagerAdapter() {
    private val datas = ArrayList<T>()

    abstract fun createViewHolder(rootView: View?): VH

    fun setDatas(list: List<T>?) {
        datas.clear()
        if (list != null) datas.addAll(list)
    }

    fun getDatas(): List<T> = datas

    override fun getCount(): Int = datas.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(layoutId, container, false)
        createViewHolder(view).onBind(position, datas[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** Pages are rebuilt when the data changes. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
