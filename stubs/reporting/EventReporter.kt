// Stand-in for the analytics SDK's event reporter (not served by any registry): it would upload
// named events with their properties. Here each report is logged and kept, the last 100, in order.
package reporting

import android.content.Context
import android.util.Log

class EventReporter private constructor() {

    private val reported = ArrayDeque<Pair<String, Map<String, Any?>>>()

    @Synchronized
    fun report(context: Context?, eventName: String, properties: Map<String, Any?>?) {
        val copy = HashMap(properties ?: emptyMap())
        Log.i("EventReporter", "$eventName $copy")
        reported.addLast(eventName to copy)
        if (reported.size > 100) reported.removeFirst()
    }

    /** The events reported so far, oldest first. */
    @Synchronized
    fun reportedEvents(): List<Pair<String, Map<String, Any?>>> = reported.toList()

    companion object {
        private val instance = EventReporter()

        @JvmStatic
        fun getInstance(): EventReporter = instance
    }
}
