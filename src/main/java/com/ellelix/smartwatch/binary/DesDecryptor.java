/*
 * Decrypts a byte array with DES in CBC mode with PKCS7 padding, using the caller's key and a
 * fixed IV built from a constant string.
 */
package com.ellelix.smartwatch.binary;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesDecryptor {
    // Returns the input unchanged when decryption fails.
    public static byte[] decrypt(byte[] key, byte[] encrypted) {
        try {
            // CBC needs an IV of one DES block, eight bytes; the eight-character constant provides
            // exactly that.
            IvParameterSpec iv = new IvParameterSpec("simomate".getBytes());
            // DESKeySpec uses the first eight bytes of key and throws on a shorter key; that
            // exception is caught like any other failure.
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            encrypted = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
}
