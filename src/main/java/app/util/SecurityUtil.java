/*
 * Provides an uppercase MD5 hex digest, DES-CBC decryption of Base64 text with a fixed IV, random
 * alphanumeric strings and list joining. desDecrypt and toKey match HashUtil's versions, with the
 * same IV bytes, key derivation and failure behavior.
 */
package app.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecurityUtil {


    public static final byte[] IV = new byte[]{18, 52, 86, 69, 49, 22, 120, 103};

    /**
     * Returns 32 uppercase hex characters, two per digest byte, or null if anything throws,
     * including for a null src. Bytes come from the platform default charset.
     */
    public static final String md5Hex(String src) {
        try {
            char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            byte[] strTemp = src.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;

            for (int i = 0; i < j; ++i) {
                byte byte0 = md[i];
                // >>> binds tighter than &, and the byte is sign-extended to int first, so masking
                // with 15 still yields the high nibble. For example, byte -1 gives 15 twice,
                // producing "FF".
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 15];
                str[k++] = HEX_DIGITS[byte0 & 15];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * des解密
     */
    public static String desDecrypt(String key, String data) {
        String temp;
        // Throws for a null or under-8-character key, and returns null for null data. On any
        // failure the original data string is returned instead of plaintext.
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
        // Only the first 8 UTF-8 bytes of key form the DES key.
        DESKeySpec dks = new DESKeySpec(key.getBytes("utf-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        return secretKey;
    }

    /**
     * 产生一个随机字符串
     */
    public static String randomString(int length) {
        // Each position is drawn independently and uniformly from the 62 letters and digits with
        // java.util.Random; a length of 0 or less gives "".
        Random randGen = new Random();
        StringBuffer randBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            randBuffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(randGen.nextInt(62)));
        }
        return randBuffer.toString();
    }

    /**
     * The separator goes only between elements, so [x, y] with '-' gives "x-y".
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
