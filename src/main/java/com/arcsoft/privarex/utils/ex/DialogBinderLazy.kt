package com.arcsoft.privarex.utils.ex

import android.app.Dialog
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/** The dialog form of [ActivityBinderLazy]: inflates the binding on first use and sets it as content. */
class DialogBinderLazy<T : ViewBinding>(private val clazz: Class<T>, val dialog: Dialog) : Lazy<T> {

    var binder: T? = null

    private fun initValue(): T {
        @Suppress("UNCHECKED_CAST")
        return (clazz.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, dialog.layoutInflater) as T)
            .also { dialog.setContentView(it.root) }
    }

    override val value: T
        get() = binder ?: initValue().also { binder = it }

    override fun isInitialized(): Boolean = binder != null
}
