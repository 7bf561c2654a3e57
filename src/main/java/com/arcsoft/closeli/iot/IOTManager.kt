package com.arcsoft.closeli.iot

import java.util.concurrent.CopyOnWriteArrayList

/** The IoT gateways found on the local network, with their defence state as they last reported it. */
class IOTManager private constructor() {

    /** A gateway on the local network: its MAC and its defence state (0 armed, 1 disarmed). */
    class GateWay(val gwMac: String) {
        var defense: Int = 1
            private set

        fun setDefense(defense: Int) {
            this.defense = defense
        }
    }

    private val localGateWays = CopyOnWriteArrayList<GateWay>()

    fun getLocalGateWayList(): List<GateWay> = localGateWays

    companion object {
        private val INSTANCE by lazy { IOTManager() }

        @JvmStatic
        fun getInstance(): IOTManager = INSTANCE
    }
}
