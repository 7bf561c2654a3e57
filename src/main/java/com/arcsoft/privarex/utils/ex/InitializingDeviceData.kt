/*
 * Holds a mutable initializing flag alongside an optional Job, visible only within this file.
 */
package com.arcsoft.privarex.utils.ex

import kotlinx.coroutines.Job

private class InitializingDeviceData(
    var isInitializing: Boolean,
    var job: Job?
)
