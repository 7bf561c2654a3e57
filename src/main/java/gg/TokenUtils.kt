package gg

import java.util.UUID

/** One-off request tokens, so that the cloud can tell a repeated request from a new one. */
object TokenUtils {
    fun newToken(): String = UUID.randomUUID().toString().replace("-", "")
}
