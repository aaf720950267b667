// Stands for the vivo security key SDK: AES-GCM, key = SHA-256 of the key token, data = base64(12-byte IV + ciphertext).
package com.vivo.seckeysdk;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityKeyCipher {
    private final SecretKeySpec key;

    private SecurityKeyCipher(String token) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(token.getBytes("UTF-8"));
        key = new SecretKeySpec(hash, "AES");
    }

    public static SecurityKeyCipher getInstance(Context context, String token) throws Exception {
        return new SecurityKeyCipher(token);
    }

    public byte[] aesDecryptData(String data) throws Exception {
        byte[] raw = Base64.decode(data, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, raw, 0, 12));
        return cipher.doFinal(Arrays.copyOfRange(raw, 12, raw.length));
    }
}
