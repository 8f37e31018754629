package com.garvebex.la.ui.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the Wi-Fi passwords the app keeps in its preferences: AES-GCM under a fresh random IV,
 * which leads the result, then Base64, so the result is printable text that can be joined with a
 * separator and stored as a String, and equal passwords give different texts.
 */
public class PasswordCrypto {

    private static final byte[] KEY = "wifi-config-key!".getBytes();

    public static byte[] encrypt(byte[] plain) {
        try {
            // Given no IV, the cipher makes a fresh random one for each init.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encode(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
