/*
 * Offers DES decryption of Base64 text, uppercase MD5 hex digests and list joining. desDecrypt
 * builds its key with toKey and always uses the shared IV with DES in CBC mode and PKCS5 padding.
 * Data must therefore have been encrypted with the same key bytes and IV to decode.
 */
package app.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HashUtil {
    /**
     * Fixed 8-byte IV used for every desDecrypt call. DES in CBC mode needs exactly 8 bytes, and
     * changing the value breaks decryption of existing data.
     */
    public static final byte[] IV = new byte[]{18, 52, 86, 69, 49, 22, 120, 103};


    /**
     * The key must be non-null with at least 8 characters, or a RuntimeException is thrown; null
     * data returns null. Any decode or decryption failure is printed, and the input text is
     * returned unchanged rather than null.
     */
    public static String desDecrypt(String key, String data) {
        String temp;
        if (key != null && key.length() >= 8) {
            if (data == null) {
                return null;
            } else {
                try {
                    Key k = toKey(key);
                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    IvParameterSpec ips = new IvParameterSpec(IV);
                    cipher.init(Cipher.DECRYPT_MODE, k, ips);
                    byte[] enc = cipher.doFinal(Base64.decode(data.getBytes("utf-8"), Base64.NO_PADDING));
                    temp = new String(enc, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    temp = data;
                }

                return temp;
            }
        } else {
            throw new RuntimeException("加密失败，key不能小于8位");
        }
    }

    public static Key toKey(String key) throws Exception {
        // DESKeySpec reads only the first 8 bytes of the UTF-8 key, so keys sharing those bytes
        // decrypt alike.
        DESKeySpec dks = new DESKeySpec(key.getBytes("utf-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        return secretKey;
    }

    /**
     * Hashes the platform-default-charset bytes. The digest, read as a positive BigInteger, is
     * printed with %032X, so leading zero bytes survive and the result is always 32 uppercase hex
     * characters. A null input throws inside the try and returns null.
     */
    public static String md5Upper(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes());
            return String.format("%032X", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends each element's string form ("null" for null) with the separator between elements and
     * none after the last. For example, [a, b, c] with ',' gives "a,b,c", and an empty list gives
     * "".
     */
    public static String join(List in, char seq) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < in.size(); i++) {
            if (i == in.size() - 1) {
                sb.append(in.get(i));
            } else {
                sb.append(in.get(i));
                sb.append(seq);
            }
        }
        return sb.toString();
    }
}
