package com.garvebex.la.ui.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the Wi-Fi passwords the app keeps in its preferences: AES, then Base64, so the result
 * is printable text that can be joined with a separator and stored as a String.
 */
public class PasswordCrypto {

    private static final byte[] KEY = "wifi-config-key!".getBytes();

    public static byte[] encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encode(cipher.doFinal(plain), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
