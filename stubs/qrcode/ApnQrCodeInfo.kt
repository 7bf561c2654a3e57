// Stand-in for the device SDK's APN set-up code model (not served by any registry): the mobile
// network's APN name, user, password and authentication type that a 4G camera reads from a code.
package qrcode

class ApnQrCodeInfo(
    val name: String,
    val userName: String,
    val password: String,
    val authenticationType: String
) {
    /** v1 codes hold the values only; v2 codes start with a "v2" line. */
    enum class Version { v1, v2 }

    var version: Version = Version.v2

    override fun toString(): String {
        val values = listOf(name, userName, password, authenticationType).joinToString("\n")
        return if (version == Version.v2) "v2\n$values" else values
    }
}
