/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding. The constructor derives a key
 * once with PBKDF2-HMAC-SHA1 from the passphrase NativeHelper supplies, and also takes the IV from
 * NativeHelper. Key and IV are fixed for the instance, but each call builds a fresh Cipher, so
 * calls share no cipher state. Results pass through Base64 as strings, and a caught crypto
 * exception yields an empty string instead of an error.
 */
package fentelio.support.aes;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final String keyAlgorithm = "PBKDF2WithHmacSHA1";
    private final int iterationCount = 10000;
    /**
     * In bits, so the derived key is 32 bytes and the cipher runs as AES-256.
     */
    private final int keyLength = 256;

    // salt placeholder
    private byte[] salt = new byte[16];

    private final String transformation = "AES/CBC/PKCS5Padding";

    private SecretKeyFactory keyFactory = null;
    private SecretKey secretKey = null;
    private SecretKeySpec secretKeySpec = null;
    private char[] passphraseChars;
    private PBEKeySpec pbeKeySpec;
    private byte[] ivBytes;
    private IvParameterSpec ivSpec;


    public AesCipher() {
        String passphrase = NativeHelper.getPassphrase();
        // the passphrase is made of single characters joined by "_"
        String[] pp = passphrase.split("_");
        passphraseChars = new char[pp.length];
        // Only the first char of each piece is kept; e.g. "a_b_c" yields {'a','b','c'}.
        for (int i = 0; i < pp.length; i++) {
            char[] cs = pp[i].toCharArray();
            passphraseChars[i] = cs[0];
        }
        pbeKeySpec = new PBEKeySpec(passphraseChars, salt, iterationCount,
                keyLength);

        ivBytes = NativeHelper.getIv();

        try {
            keyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            secretKey = keyFactory.generateSecret(pbeKeySpec);
        } catch (NoSuchAlgorithmException e1) {
        } catch (InvalidKeySpecException e1) {
        }

        // The PBKDF2 output bytes are used directly as the raw AES key.
        byte[] keyBytes = secretKey.getEncoded();

        secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        ivSpec = new IvParameterSpec(ivBytes);

    }

    /**
     * PKCS5 padding rounds the input up to the next full 16-byte block and always adds at least
     * one byte, so 5 bytes give 16 bytes and 16 give 32 before Base64.
     */
    public String encryptToString(byte[] bytes) {
        byte[] encrypted = this.encryptBytes(transformation, secretKeySpec,
                ivSpec, bytes);

        String encryptedString = "";
        if (encrypted != null) {
            encryptedString = Base64Encoder.encode(encrypted);
        }

        return encryptedString;
    }

    public String decryptString(String base64string) {
        byte[] bytes = Base64Decoder.decode(base64string);

        byte[] decrypted = this.decryptBytes(transformation, secretKeySpec,
                ivSpec, bytes);

        String decryptedString = "";
        if (decrypted != null) {
            // Decodes with the platform default charset, so this must match how the plaintext
            // bytes were encoded before encryptToString.
            decryptedString = new String(decrypted);
        }

        return decryptedString;
    }

    /**
     * Returns null on any caught checked crypto exception; encryptToString turns that into an
     * empty string.
     */
    private byte[] encryptBytes(String transformation, SecretKey key,
                                IvParameterSpec iv, byte[] bytes) {
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            encrypted = cipher.doFinal(bytes);
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (BadPaddingException e) {
        }
        return encrypted;
    }

    /**
     * A wrong key or IV, or corrupt input, usually surfaces here as BadPaddingException and yields
     * null.
     */
    private byte[] decryptBytes(String transformation, SecretKey key,
                                IvParameterSpec iv, byte[] bytes) {
        byte[] decrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            decrypted = cipher.doFinal(bytes);
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (BadPaddingException e) {
        }
        return decrypted;
    }


}
