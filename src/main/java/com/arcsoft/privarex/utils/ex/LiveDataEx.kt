/*
 * Binds LiveData values to views through lifecycle-aware observers, so updates stop when the owner
 * is destroyed. It also combines two LiveData sources and re-sends a LiveData's current value to
 * its observers.
 */
package com.arcsoft.privarex.utils.ex

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.v2.clsdk.common.Logger2

private const val TAG = "LiveDataEx"

fun LifecycleOwner.bindLiveImageRes(liveData: LiveData<Int>, imageView: ImageView): Unit =
    liveData.observe(this, { res -> imageView.setImageResource(res) })

/**
 * A null value passes null to setText, leaving the TextView empty; any other value is shown via
 * toString.
 */
fun LifecycleOwner.bindLiveText(liveData: LiveData<*>, textView: TextView) =
    liveData.observe(this, Observer<Any?> {
        Logger2.d(TAG, "ActivityEx#bindLiveText- $it")
        textView.setText(it?.toString())
    })
fun LifecycleOwner.bindLiveTextRes(liveData: LiveData<Int>, textView: TextView) =
    liveData.observe(this, Observer<Int> {
        // Each emitted value is read as a string resource id.
        textView.setText(textView.context.resources.getString(it))
    })

fun LifecycleOwner.bindLiveViewEnabled(liveData: LiveData<Boolean>, vararg view: View) =
    liveData.observe(this, Observer<Boolean> { enabled ->
        view.forEach { it.isEnabled = enabled }
    })

fun <T> LifecycleOwner.bindLiveViewVisible(liveData: LiveData<T>, vararg view: View, l: (T.() -> Boolean)? = null) =
    liveData.observe(this, Observer<T> {
        // the predicate decides when given; otherwise a Boolean value or an Int visibility is used
        val visibility = if (l != null) {
            // When a predicate is given, it alone decides the visibility, so an Int value is not
            // used directly in that case.
            if (l(it)) View.VISIBLE else View.GONE
        } else when (it) {
            is Boolean -> if (it) View.VISIBLE else View.GONE
            is Int -> it
            else -> View.GONE
        }
        Logger2.d(TAG, "ActivityEx#bindLiveViewVisible- $visibility")
        view.forEach { target ->
            target.visibility = visibility
        }
    })
/**
 * Here the resource id is fixed; the emitted value is passed as the format argument to that string
 * resource.
 */
fun LifecycleOwner.bindLiveTextRes(liveData: LiveData<*>, textView: TextView, i: Int) =
    liveData.observe(this, Observer<Any?> {textView.setText(textView.context.resources.getString(i, it))})

fun <T, R, S> mergeLiveData(
    data1: LiveData<R>,
    data2: LiveData<S>,
    merge: (R?, S?) -> T?
): LiveData<T?> {
    return MediatorLiveData<T?>().apply {
        // Each source recomputes using the other's latest value, so until the other has emitted it
        // contributes null, e.g. data1 emitting 3 first gives merge(3, null).
        addSource(data1) { value = merge(it, data2.value) }
        addSource(data2) { value = merge(data1.value, it) }
    }
}

/**
 * 调用此方法以重新发送liveData的已有数据通知(触发onChanged)
 */
fun <T> LiveData<T>.notifyDataChanged() {
    // Reassigning the current value makes every active observer receive onChanged again, even
    // though the value is equal.
    if (this is MediatorLiveData<*>) {
        (this as MediatorLiveData<T>).apply {
            value = value
        }
        return
    }
    if (this is MutableLiveData<*>) {
        (this as MutableLiveData<T>).apply {
            value = value
        }
        return
    }
    // For other LiveData subclasses, the protected setValue is called via reflection; any failure
    // is swallowed and nothing is dispatched.
    try {
        LiveData::class.java.declaredMethods
            .forEach {
                if (it.name == "setValue") {
                    Log.d("LiveData", "notifyDataChanged: $it")
                    it.isAccessible = true
                    // setValue must run on the main thread, as with a direct assignment.
                    it.invoke(this, value)
                }
            }
    } catch (e: Throwable) {
    }
}
