/*
 * Derives a 64-character lowercase hex key from a CNPJ: every non-digit is stripped, the remaining
 * digits are hashed with SHA-256, and each of the 32 hash bytes is written as two hex digits.
 */
package com.qualato.central.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives the integration key: lowercase hex SHA-256 of the CNPJ's digits (null gives "").
 */
public class ChaveIntegracao {

    public ChaveIntegracao() {
    }

    public String criarChaveIntegracao(String cnpj) {
        if (cnpj == null)
            return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(cnpj.replaceAll("\\D", "").getBytes(StandardCharsets.UTF_8));
            StringBuilder chave = new StringBuilder();
            for (byte b : hash) {
                // Each byte is split into its high and low nibble, and the masks drop Java's sign
                // extension, so byte -1 (0xFF) gives "ff" and 0x0A gives "0a", keeping the leading
                // zero so the key is always 64 characters long.
                chave.append(Character.forDigit((b >> 4) & 0xF, 16));
                chave.append(Character.forDigit(b & 0xF, 16));
            }
            return chave.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
