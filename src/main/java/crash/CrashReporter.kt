package crash

/** What the app's crash reporting offers; CrashReport routes it to Crashlytics. */
interface CrashReporter {
    fun init()
    fun updateUserId(userId: String)
    fun updateUniqueId(deviceId: String)
    fun postCatchedException(throwable: Throwable)
}
