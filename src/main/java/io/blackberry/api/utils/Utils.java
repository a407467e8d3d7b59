/*
 * Static helpers: getMac returns a fresh random UUID string on each call, and md5 returns the
 * lowercase hex MD5 digest of a string.
 */
package io.blackberry.api.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Utils {

    public static String getMac() {
        return UUID.randomUUID().toString();
    }

    public static String md5(String str) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bytes = md5.digest(str.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff keeps bytes positive, so -1 becomes ff; one-digit values get a
                // leading zero, so 10 becomes 0a, giving 32 characters in all.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
