// Stand-in for the SinVoice sound-pairing library (not served by any registry): it plays a text as
// tones for a listening camera. Here sending puts the text "on the air" for the time the tones
// would take (60 ms a character), reporting start and finish to the listener, so that a device
// stand-in nearby can hear it; stop ends it early.
package com.libra.sinvoice

import android.content.Context
import android.os.Handler
import android.os.Looper

class SinVoice(context: Context?, private val listener: Listener?) {

    interface Listener {
        fun onSinVoiceSendStart()
        fun onSinVoiceSendFinish()
        fun onSinVoiceStartListen()
        fun onSinVoiceStopListen()
        fun onSinVoiceReceiveSuccess(msg: String?)
        fun onSinVoiceReceiveFailed()
        fun onSinVoiceReceiveStart()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val finish = Runnable {
        isSending = false
        onAir = null
        listener?.onSinVoiceSendFinish()
    }

    @Volatile
    var isSending = false
        private set

    fun send(msg: String) {
        handler.removeCallbacks(finish)
        isSending = true
        onAir = msg
        listener?.onSinVoiceSendStart()
        handler.postDelayed(finish, msg.length * TONE_MS)
    }

    fun stop() {
        handler.removeCallbacks(finish)
        isSending = false
        onAir = null
    }

    companion object {
        private const val TONE_MS = 60L

        /** The text being played now, for a listener nearby; null when silent. */
        @Volatile
        @JvmStatic
        var onAir: String? = null
            private set
    }
}
