/*
 * Pairs the IO, Main and immediate Main dispatchers each with GlobalCoroutineExceptionHandler in
 * one coroutine context.
 */
package com.arcsoft.privarex.utils.coroutine

import kotlinx.coroutines.Dispatchers

object GlobalDispatchers {

    @JvmStatic
    val IO = Dispatchers.IO + GlobalCoroutineExceptionHandler

    @JvmStatic
    val Main = Dispatchers.Main + GlobalCoroutineExceptionHandler

    @JvmStatic
    val MainImmediate = Dispatchers.Main.immediate + GlobalCoroutineExceptionHandler

}
