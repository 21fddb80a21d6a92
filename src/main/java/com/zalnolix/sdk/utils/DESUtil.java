/*
 * Encrypts and decrypts text with DES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of
 * the key string. encrypt writes each cipher byte as two lowercase hex digits, and decrypt reads
 * them back before decrypting.
 */
package com.zalnolix.sdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with the given key; text in, and hex text out of encrypt (and back through decrypt).
 */
public class DESUtil {

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    public DESUtil(String key) throws Exception {
        // DESKeySpec uses the first eight bytes of the key and throws when there are fewer than
        // eight.
        javax.crypto.SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
        decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
    }

    public String encrypt(String text) throws Exception {
        byte[] data = encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff gives 0 to 255, so a negative byte such as -1 prints as "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String decrypt(String hex) throws Exception {
        // Two hex digits make one byte: "0aff" gives 0x0a and 0xff. An odd length drops the last
        // digit, a non-hex pair throws NumberFormatException, and data that is not a whole number
        // of DES blocks, or has bad padding, makes doFinal throw.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(decryptCipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
