/*
 * Inflates a view binding by reflection on first read and makes its root the activity's content
 * view.
 */
package com.arcsoft.privarex.utils.ex

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

class ActivityBinderLazy<T : ViewBinding>(private val clazz: Class<T>, val activity: Activity) : Lazy<T> {

    /**
     * Calls the binding class's static inflate(LayoutInflater) method, so invoke gets null as its
     * target.
     */
    private fun initValue(): T {
        @Suppress("UNCHECKED_CAST")
        return (clazz.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, activity.layoutInflater) as T)
            .also { activity.setContentView(it.root) }
    }

    var binder: T? = null

    override val value: T
        get() {
            // Only the first read inflates and stores the binding. Later reads return the stored
            // one without calling setContentView again.
            return binder ?: initValue().also {
                binder = it
            }
        }

    override fun isInitialized(): Boolean {
        return binder != null
    }
}
