package com.arcsoft.closeli

/**
 * The id of the resource [name] of [type] ("layout", "drawable", "mipmap", ...) in the theme that
 * the app uses; 0 when the theme has none of that name.
 */
fun getThemeResourceId(name: String, type: String): Int {
    val context = IPCamApplication.getContext()
    return context.resources.getIdentifier(name, type, context.packageName)
}
