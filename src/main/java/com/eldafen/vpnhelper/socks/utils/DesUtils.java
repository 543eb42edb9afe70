/*
 * Encrypts a UTF-8 string with single DES in ECB mode under the fixed KEY, and returns the
 * ciphertext as Base64 text.
 */
package com.eldafen.vpnhelper.socks.utils;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，结果为Base64
 */
public class DesUtils {
    public static final String KEY = "eldafen8";
    public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static String encryption(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A new Cipher and key are built on every call, so no state is kept between calls.
        // DESKeySpec uses the first 8 bytes of the key bytes.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        // PKCS5 padding rounds up to the next 8-byte block, e.g. 8 input bytes give 16 cipher
        // bytes before Base64 encoding. A null input throws.
        return Base64.encodeBase64String(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
