// Stand-in for the usage-statistics SDK's reporter (not served by any registry): it would upload
// named events. Here each event is written to the log.
package statistics

import android.content.Context
import android.util.Log

class StatisticsReporter private constructor() {

    fun reportEvent(context: Context?, eventId: String) {
        Log.i("StatisticsReporter", eventId)
    }

    companion object {
        private val instance = StatisticsReporter()

        @JvmStatic
        fun getInstance(): StatisticsReporter = instance
    }
}
