// Stand-in for the device SDK's smart-link sender (not served by any registry): on a phone it sends
// the set-up text over the Wi-Fi for a listening camera until stopped. Here it holds the text that is
// being sent, so that a device stand-in nearby can pick it up, and clears it on stop.
package smartlink

class SmartLinkHelper private constructor() {

    /** What is on the air now: the set-up text, Wi-Fi name and password; null while stopped. */
    @Volatile
    var sending: Triple<String, String?, String?>? = null
        private set

    /** Starts sending; repeat and interval are the SDK's loop settings, kept for the callers' form. */
    fun send(text: String, ssid: String?, password: String?, security: Int, repeat: Int, interval: Int) {
        sending = Triple(text, ssid, password)
    }

    fun stop() {
        sending = null
    }

    companion object {
        private val instance = SmartLinkHelper()

        @JvmStatic
        fun getInstance(): SmartLinkHelper = instance
    }
}
