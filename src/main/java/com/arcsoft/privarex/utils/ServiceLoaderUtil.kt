/*
 * Finds implementations of an interface through java.util.ServiceLoader and returns the first
 * provider found, or all of them.
 */
package com.arcsoft.privarex.utils

import java.util.ServiceLoader

/**
 * Tries the given loader first, then the default one, and throws IllegalArgumentException when
 * neither finds a provider.
 */
inline fun<reified T : Any> obtainService(loader: ClassLoader? = null): T{
    val service: T? =
        loader?.let {
            ServiceLoader.load(T::class.java, loader).firstOrNull()
        }

    return requireNotNull(service ?: ServiceLoader.load(T::class.java).firstOrNull())
}

/**
 * Searches the system class loader first, then the default loader, and returns null if no provider
 * is found.
 */
inline fun<reified T : Any> obtainServiceOrNull(): T?{
    return ServiceLoader.load(T::class.java, ClassLoader.getSystemClassLoader()).firstOrNull()
        ?: ServiceLoader.load(T::class.java).firstOrNull()
}

inline fun<reified T: Any> obtainServices(): List<T>{
    return ServiceLoader.load(T::class.java)
        .toList()
}
