// Stand-in for the device SDK's set-up code cipher (not served by any registry): a reversible
// encoding of a text into URL-safe Base64 of its UTF-8 bytes, and back, so that a device stand-in
// can read what the app put in a code.
package qrinfo;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringEncryptor {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private StringEncryptor() {
    }

    /** A null text stays null. */
    public static String strEncrytp(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String strDecrypt(String text) {
        if (text == null) {
            return null;
        }
        return new String(Base64.decode(text, FLAGS), StandardCharsets.UTF_8);
    }
}
