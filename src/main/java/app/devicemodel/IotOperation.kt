package app.devicemodel

/** The operations that a gateway reports in an IoT operation message (`ops`). */
enum class IotOperation(val ops: String) {
    ADDDOORLACTH("addDoorLatch"),
    DELDOORLACTH("delDoorLatch"),
    DEFENCE("defence"),
    UNDEFENCE("undefence");

    companion object {
        /** The operation named by [ops] (case ignored), or null for one this app doesn't know. */
        @JvmStatic
        fun fromOps(ops: String?): IotOperation? = values().firstOrNull { it.ops.equals(ops, true) }
    }
}
