package com.arcsoft.privarex.utils.ble

/**
 * The framing of messages over a BLE characteristic, whose writes are limited by the MTU: a
 * message goes out as packets of [index, count, payload...] that fit the MTU (less the 3 bytes of
 * the ATT header), and the packets received are put back together into whole messages.
 */
class GattSender {

    private val received = ArrayList<ByteArray>()
    private var expected = 0

    /** The packets of data for an MTU of mtuLimit bytes (at most 255 packets). */
    fun getSend(data: ByteArray, mtuLimit: Int): List<ByteArray> {
        val payload = (mtuLimit - ATT_HEADER - HEADER).coerceAtLeast(1)
        val count = maxOf(1, (data.size + payload - 1) / payload)
        require(count <= MAX_PACKETS) { "message of ${data.size} bytes needs $count packets" }
        return (0 until count).map { index ->
            val from = index * payload
            val to = minOf(data.size, from + payload)
            byteArrayOf(index.toByte(), count.toByte()) + data.copyOfRange(from, to)
        }
    }

    /**
     * Takes one packet received; gives the whole message (as the one entry of the list) once its
     * last packet came, else null. A packet out of order starts the message again.
     */
    fun dealReceive(value: ByteArray): List<ByteArray>? {
        if (value.size < HEADER) return null
        val index = value[0].toInt() and 0xFF
        val count = value[1].toInt() and 0xFF
        if (index == 0) {
            received.clear()
            expected = count
        } else if (index != received.size || count != expected) {
            received.clear()
            expected = 0
            return null
        }
        received.add(value.copyOfRange(HEADER, value.size))
        if (received.size < expected) return null
        val message = received.fold(ByteArray(0)) { all, part -> all + part }
        received.clear()
        expected = 0
        return listOf(message)
    }

    companion object {
        private const val ATT_HEADER = 3
        private const val HEADER = 2
        private const val MAX_PACKETS = 255
    }
}
