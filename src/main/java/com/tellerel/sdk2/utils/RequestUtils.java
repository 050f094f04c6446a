/*
 * Helpers for the SDK's report builders: a seconds timestamp, a hex MD5, a salted signature over
 * values in call order, and AES encryption of request JSON with the key held here.
 */
package com.tellerel.sdk2.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求的时间、签名与加密
 */
public class RequestUtils {
    /**
     * AES 密钥(16 字节)与签名盐, 接入时替换为分配的值
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /**
     * Unix 时间戳(秒)
     */
    public static String getTime() {
        // Integer division drops the milliseconds: 12345678 ms gives 12345.
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * 32 位小写 md5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255 so each byte prints as two hex digits;
                // byte -1 becomes ff, giving 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名: 参数按给定顺序拼接, 加盐后 md5
     */
    public static String getHttpSign(String... values) {
        StringBuilder info = new StringBuilder();
        for (String value : values) {
            info.append(value);
        }
        // Values are joined without a separator, so order matters and (ab, c) signs the same as
        // (a, bc); a null value is appended as the text null.
        return md5(info.append(SIGN_SALT).toString());
    }

    /**
     * AES/ECB/PKCS5Padding 加密后 Base64
     */
    public static String aesEcb(String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 pads to a multiple of 16 bytes, so 20 bytes of JSON give 32 encrypted bytes
            // and 44 Base64 characters; NO_WRAP keeps line breaks out of the form field.
            return Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
