/*
 * Turns a plain password into a lowercase hex SHA-256 digest, computed once in the constructor
 * from the UTF-8 bytes; only the hex text is kept.
 */
package cyou.chenx221.pojo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：保存的是 SHA-256 的十六进制摘要，而不是明文
 */
public class Password {
    private final String encryptedPassword;

    public Password(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Each byte gives two hex digits, and a negative byte prints as its unsigned value (-1
            // gives ff), so the 32 digest bytes become 64 characters.
            hex.append(String.format("%02x", b));
        }
        this.encryptedPassword = hex.toString();
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }
}
