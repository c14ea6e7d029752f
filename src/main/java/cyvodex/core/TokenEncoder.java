package cyvodex.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the origin token for transport: URL-safe Base64 of its UTF-8 bytes, without padding or
 * line breaks.
 */
public class TokenEncoder {

    public static String encode(String token) {
        // A null token throws. The output holds only letters, digits, '-' and '_'.
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
