package com.jalderio.jalderio.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a UTF-8 string as 32 hex digits.
 */
public class MD5Utils {

    public static String GetMD5Code(String str) {
        return GetMD5Code(str, false);
    }

    /** isUpperCase picks upper-case hex digits instead of lower-case ones. */
    public static String GetMD5Code(String str, boolean isUpperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format(isUpperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
