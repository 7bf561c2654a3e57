package com.arcsoft.closeli

/** The product line the app is built for: the domestic (IPC) or the international (IPCGlobal) one. */
enum class OEM(val id: Int) {
    IPC(1),
    IPCGlobal(2)
}
