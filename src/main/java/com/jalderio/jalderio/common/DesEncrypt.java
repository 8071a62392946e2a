package com.jalderio.jalderio.common;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with a key derived from a string (the first 8 bytes of its MD5); cipher text is Base64.
 * Empty or null input gives "", and so does cipher text that does not decrypt with this key.
 */
public class DesEncrypt {
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private SecretKey key;

    public DesEncrypt(String strKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(strKey).getBytes(UTF_8));
            key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES key: " + e.getMessage(), e);
        }
    }

    public String getEncString(String strMing) {
        if (TextUtils.isEmpty(strMing)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(strMing.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES encrypt: " + e.getMessage(), e);
        }
    }

    public String getDesString(String strMi) {
        if (TextUtils.isEmpty(strMi)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(strMi, Base64.NO_WRAP)), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Written with another key (another device id) or not Base64: nothing readable.
            return "";
        }
    }
}
