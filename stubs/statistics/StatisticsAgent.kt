// Stand-in for the usage-statistics SDK's agent (not served by any registry): it would count named
// events for the app's statistics. Here each event is written to the log.
package statistics

import android.content.Context
import android.util.Log

class StatisticsAgent private constructor() {

    fun onEvent(context: Context?, eventId: String) {
        Log.i("StatisticsAgent", eventId)
    }

    companion object {
        private val instance = StatisticsAgent()

        @JvmStatic
        fun getInstance(): StatisticsAgent = instance
    }
}
