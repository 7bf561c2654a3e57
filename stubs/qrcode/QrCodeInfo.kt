// Stand-in for the device SDK's full set-up code model (not served by any registry): besides the Wi-Fi
// values of QRCodeInfoBase it carries the code key, the account that the camera binds to and the
// partner app id. Only the members the app calls.
package qrcode

import qrinfo.QRCodeInfoBase

class QrCodeInfo(
    var qrcodeKey: String?,
    wifiSSID: String?,
    wifiPassword: String?,
    security: Security
) : QRCodeInfoBase(null, wifiSSID, wifiPassword, security) {

    /** The Wi-Fi's name is broadcast (Visible) or not (Hidden). */
    enum class Security(private val value: Int) : QRCodeInfoBase.Listener {
        Visible(0),
        Hidden(1);

        override fun getSecurityValue(): Int = value
    }

    var userName: String? = null
    var userPassword: String? = null
    var appId: String? = null
    var isThirdParty: Boolean = false

    /** The newline-separated code text, passed whole through the cipher when isEncryptAll is set. */
    override fun toString(): String {
        val lines = mutableListOf(qrcodeKey.orEmpty(), userName.orEmpty(), userPassword.orEmpty(), wifiSSID.orEmpty(), wifiPassword.orEmpty(), locale.orEmpty())
        if (security >= 0) lines.add(security.toString())
        if (!appId.isNullOrEmpty()) lines.add(appId!!)
        val text = lines.joinToString("\n")
        return if (isEncryptAll) qrinfo.StringEncryptor.strEncrytp(text) else text
    }
}
