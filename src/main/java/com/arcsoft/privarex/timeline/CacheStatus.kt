/*
 * Three states of a cache: nothing cached, loading, loaded.
 */
package com.arcsoft.privarex.timeline

internal enum class CacheStatus {
    Non,
    Loading,
    Loaded
}
