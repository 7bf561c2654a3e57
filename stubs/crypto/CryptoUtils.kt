// Stand-in for the device SDK's crypto helper (not served by any registry): AES/CBC with PKCS#5
// padding over UTF-8 text, Base64 on the wire, as the Bluetooth set-up exchange with a camera uses
// it. Key and IV strings are taken as UTF-8 bytes, zero-padded or cut to 16 bytes.
package crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    private fun bytes16(text: String) = text.toByteArray(Charsets.UTF_8).copyOf(16)

    private fun cipher(mode: Int, key: String, iv: String): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(bytes16(key), "AES"), IvParameterSpec(bytes16(iv)))
        }

    @JvmStatic
    fun encrypt(value: String, key: String, iv: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    @JvmStatic
    fun encrypt(value: ByteArray, key: String, iv: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(value), Base64.NO_WRAP)

    @JvmStatic
    fun decrypt(data: String, key: String, iv: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
}
