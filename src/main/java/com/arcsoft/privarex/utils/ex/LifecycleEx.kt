/*
 * Resolves a coroutine scope for a Context, preferring the lifecycle scope of the activity behind
 * it and falling back to a standalone main-thread scope.
 */
package com.arcsoft.privarex.utils.ex

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.blankj.utilcode.util.ActivityUtils

/**
 * Yields null when the context is null or its activity is not a LifecycleOwner.
 */
fun findLifecycleScopeOrNull(
    context: Context?
) = context?.let {
    ActivityUtils.getActivityByContext(it) as? LifecycleOwner
}?.lifecycleScope

/**
 * The fallback scope is new on each call and bound to no lifecycle.
 */
fun Context?.findLifecycleScopeOrOther() = findLifecycleScopeOrNull(this)
    ?: CoroutineScope(Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler)
