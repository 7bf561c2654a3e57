package com.arcsoft.closeli.push.hwpush

/** Holds the one callback that HMS push tokens are handed to (set by PushHWManager.init). */
object TokenManager {
    @JvmStatic
    var tokenCallback: ITokenCallback? = null
}
