package com.arcsoft.closeli.oneclickcall.v1

/** The one-button call in progress: until when the last call that was taken counts as going on. */
class QuickcallManager private constructor() {
    @Volatile
    var lastEndTime: Long = 0L
        private set

    fun refreshLastEndTime(endTime: Long) {
        lastEndTime = endTime
    }

    companion object {
        private val instance = QuickcallManager()

        @JvmStatic
        fun getInstance(): QuickcallManager = instance
    }
}
