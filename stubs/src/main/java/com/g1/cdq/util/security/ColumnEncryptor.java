// Stand-in for the host's encryptor of stored secrets (passwords of connections and loaders): AES-GCM,
// the key derived from the system property edi.column.key; the text form is Base64 of IV and cipher text.
package com.g1.cdq.util.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ColumnEncryptor
{
    private static final ColumnEncryptor INSTANCE = new ColumnEncryptor();
    private static final int IV_LENGTH = 12;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private ColumnEncryptor()
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(System.getProperty("edi.column.key", "edi-column-key").getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, 0, 16, "AES");
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static ColumnEncryptor getInstance()
    {
        return INSTANCE;
    }

    public String encrypt(String value)
    {
        if (value == null)
        {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] cipherText = run(Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + cipherText.length).put(iv)
                .put(cipherText).array());
    }

    public String decrypt(String value)
    {
        if (value == null)
        {
            return null;
        }
        byte[] bytes = Base64.getDecoder().decode(value);
        if (bytes.length <= IV_LENGTH)
        {
            throw new IllegalArgumentException("Not an encrypted value");
        }
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(bytes, 0, iv, 0, IV_LENGTH);
        byte[] plain = run(Cipher.DECRYPT_MODE, iv, java.util.Arrays.copyOfRange(bytes, IV_LENGTH, bytes.length));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] iv, byte[] input)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
            return cipher.doFinal(input);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException("Cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt")
                    + " the value: " + e.getMessage(), e);
        }
    }
}
