package com.arcsoft.privarex.utils

import com.v2.clsdk.common.Logger2
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * Forwards each call on interface T to every function in order. Only the first function's return
 * value is returned; when it fails, the result is null, or the default value of a primitive result.
 * Each failure goes to onError.
 */
inline fun<reified T : Any> proxyFunctions(
    vararg functions: T,
    crossinline onError: (Throwable) -> Unit = {}
): T {
    val handle = InvocationHandler { proxy, method, args ->
        var result: Any? = null
        functions.forEachIndexed { index, function ->
            try {
                if (index == 0) {
                    // args is null for no-argument methods, which is why there are two invoke
                    // forms.
                    result = if (args?.isNotEmpty() == true) {
                        method.invoke(function, *args)
                    } else {
                        method.invoke(function)
                    }
                } else if (args?.isNotEmpty() == true) {
                    method.invoke(function, *args)
                } else {
                    method.invoke(function)
                }
            } catch (ex: Throwable) {
                Logger2.error(
                    "ProxyFunctions",
                    "proxyFunctions- proxy $function for $method with ${args.contentToString()} error",
                    ex
                )
                onError((ex as? InvocationTargetException)?.targetException ?: ex)
            }
        }

        return@InvocationHandler result ?: method.returnType.takeIf { it.isPrimitive && it != Void.TYPE }
            ?.let { java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(it, 1), 0) }
    }

    val proxyInterface = Proxy.newProxyInstance(
        T::class.java.classLoader,
        arrayOf(
            T::class.java
        ),
        handle
    )

    return proxyInterface as T
}
