/*
 * Adds a reified bindView() to Activity, ViewGroup, Fragment and Dialog that returns a Lazy
 * ViewBinding of the requested class via the matching binder lazy.
 */
package com.arcsoft.privarex.utils.ex

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

private const val TAG = "MVVMEx"

/**
 * Reified T lets callers write "by bindView()" without passing the class.
 */
inline fun <reified T : ViewBinding> Activity.bindView(): Lazy<T> =
    ActivityBinderLazy(T::class.java, this)

inline fun <reified T : ViewBinding> ViewGroup.bindView(): Lazy<T> =
    ViewGroupBinderLazy(T::class.java, this)

inline fun <reified T : ViewBinding> Fragment.bindView(): Lazy<T> =
    FragmentBinderLazy(T::class.java, this)

inline fun <reified T : ViewBinding> Dialog.bindView(): Lazy<T> =
    DialogBinderLazy(T::class.java, this)
