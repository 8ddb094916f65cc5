/*
 * A single static call turns Base64 ciphertext back into UTF-8 text. The UTF-8 bytes of the key
 * string are used directly as the AES key.
 */
package com.chartboost.heliumsdk.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the partners' credentials of the config: AES/CBC/PKCS5 with the given key, data and
 * iv in Base64.
 */
public class ConfigDecryptor {
    /**
     * A 16-byte key gives AES-128 and a 32-byte key AES-256, and other lengths make init throw.
     * That exception, along with bad Base64 or bad padding, reaches the caller uncaught.
     */
    public static String decrypt(String key, String data, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
