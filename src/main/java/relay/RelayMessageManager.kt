package relay

import com.arcsoft.privarex.dhlive.delegate.FullRelayDelegate
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The pages that listen to the relay channel (their FullRelayDelegate registered while they show):
 * the relay client hands each device message it passes on to every one of them.
 */
class RelayMessageManager private constructor() {

    private val delegates = CopyOnWriteArraySet<FullRelayDelegate>()

    fun register(delegate: FullRelayDelegate) {
        delegates.add(delegate)
    }

    fun unregister(delegate: FullRelayDelegate) {
        delegates.remove(delegate)
    }

    /** A transparent message of a device; fromOtherDevice when another phone of the account sent it. */
    fun dispatchTransparentMessage(deviceId: String, fromOtherDevice: Boolean) {
        delegates.forEach { it.onTransparentMessage(deviceId, fromOtherDevice) }
    }

    companion object {
        private val instance = RelayMessageManager()

        @JvmStatic
        fun getInstance(): RelayMessageManager = instance
    }
}
