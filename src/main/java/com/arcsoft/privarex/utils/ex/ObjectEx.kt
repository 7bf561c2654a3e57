package com.arcsoft.privarex.utils.ex

/**
 * block runs only when the receiver is null; a non-null receiver is returned unchanged.
 */
inline fun <T> T.constructor(block: () -> T): T {
    return if (this == null) {
        block()
    } else {
        this
    }
}

/**
 * The value of the field named name of obj, declared in its class or a superclass (private ones
 * too), or null when no such field can be read.
 */
fun getField(obj: Any, name: String): Any? {
    var type: Class<*>? = obj.javaClass
    while (type != null) {
        try {
            return type.getDeclaredField(name).apply { isAccessible = true }.get(obj)
        } catch (e: NoSuchFieldException) {
            type = type.superclass
        } catch (e: ReflectiveOperationException) {
            return null
        } catch (e: RuntimeException) {
            return null
        }
    }
    return null
}
