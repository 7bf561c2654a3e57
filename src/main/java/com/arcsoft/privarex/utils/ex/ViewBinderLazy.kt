package com.arcsoft.privarex.utils.ex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** The view-group form of [ActivityBinderLazy]: inflates the binding into the group on first use. */
class ViewGroupBinderLazy<T : ViewBinding>(private val clazz: Class<T>, val viewGroup: ViewGroup) : Lazy<T> {

    var binder: T? = null

    override val value: T
        get() = binder ?: run {
            @Suppress("UNCHECKED_CAST")
            clazz.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
            ).invoke(null, LayoutInflater.from(viewGroup.context), viewGroup, true) as T
        }.also { binder = it }

    override fun isInitialized(): Boolean = binder != null
}

/** The fragment form of [ActivityBinderLazy]: inflates the binding with the fragment's inflater on first use. */
class FragmentBinderLazy<T : ViewBinding>(private val clazz: Class<T>, val fragment: Fragment) : Lazy<T> {

    var binder: T? = null

    override val value: T
        get() = binder ?: run {
            @Suppress("UNCHECKED_CAST")
            clazz.getMethod("inflate", LayoutInflater::class.java).invoke(null, fragment.layoutInflater) as T
        }.also { binder = it }

    override fun isInitialized(): Boolean = binder != null
}
