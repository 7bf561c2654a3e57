package com.arcsoft.closeli.adddevice.utils

import com.arcsoft.closeli.IPCamApplication
import reporting.EventReporter

/**
 * Statistics of the add-device steps that talk to the cloud: how long fetching the check id took
 * and whether it came, and the answer to binding a wired device. Each is reported as an
 * "AddDevice" event.
 */
class StaticAddUitl private constructor() {
    private var checkIdStartTime = 0L

    fun getCheckIdStart() {
        checkIdStartTime = System.currentTimeMillis()
    }

    /** An empty or null check id is reported as a failure. */
    fun getCheckIdEnd(checkId: String?) {
        val cost = if (checkIdStartTime > 0) System.currentTimeMillis() - checkIdStartTime else -1L
        report("getCheckId", mapOf("success" to !checkId.isNullOrEmpty(), "costTime" to cost))
        checkIdStartTime = 0L
    }

    /** failflag 0 is success, -1 no answer, else the cloud's error code. */
    fun bindWired(failflag: Int) {
        report("bindWired", mapOf("success" to (failflag == 0), "failflag" to failflag))
    }

    private fun report(step: String, properties: Map<String, Any?>) {
        EventReporter.getInstance().report(IPCamApplication.getContext(), "AddDevice", properties + ("step" to step))
    }

    companion object {
        private val instance = StaticAddUitl()

        @JvmStatic
        fun getInstance(): StaticAddUitl = instance
    }
}
