/*
 * Encrypts one string with a key text and returns printable cipher text. There is no decrypt
 * counterpart here, and any reader must use the same digest, key length, mode and padding.
 */
package com.zenvolio.core.log;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of short texts such as login secrets: AES (ECB, PKCS5 padding) with a
 * 128-bit key taken from the SHA-256 digest of the key text, the cipher text Base64-encoded on one
 * line. The same data and key always give the same result.
 */
public class EncryptUtils {

    public static String encrypt(String data, String key) throws Exception {
        if (data == null || key == null) {
            throw new IllegalArgumentException("data and key are required");
        }
        // The key text, as UTF-8, is hashed to 32 bytes, and the first 16 of those become the AES
        // key. Any key text, even an empty one, therefore yields a usable key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // Padding rounds the input up to the next multiple of 16 bytes. A 5-byte text becomes 16
        // bytes (24 Base64 characters), and a 16-byte text becomes 32 bytes (44 characters).
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
