/*
 * Serves a fixed list of Fragment instances to a ViewPager2, and createFragment returns the stored
 * instance at that position instead of building a new one.
 */
package com.arcsoft.privarex.dhlive.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPager2Adapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    var fragments = ArrayList<Fragment>()

    /**
     * Does not notify the adapter.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
