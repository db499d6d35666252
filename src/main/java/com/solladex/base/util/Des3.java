/*
 * Encrypts a string with triple DES in CBC mode, using the IV held in IV, and returns the
 * ciphertext as single-line Base64.
 */
package com.solladex.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加密（DESede/CBC/PKCS5Padding，Base64 输出）
 */
public class Des3 {

    /**
     * Eight bytes, the DES block size that CBC mode needs for its IV.
     */
    private static final byte[] IV = "01234567".getBytes(StandardCharsets.UTF_8);

    /**
     * The key's UTF-8 bytes, cut or zero-padded to 24, are the DESede key.
     */
    public static String encode(String key, String plain) throws Exception {
        // Arrays.copyOf pads with zero bytes or truncates, so a 10-byte key becomes 24 bytes with
        // 14 trailing zeros; DESedeKeySpec needs at least 24.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(IV));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line, without the line breaks the default flags add.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
