/*
 * Encrypts data with DES using a key built from the first eight bytes of a string. The constructor
 * registers the SunJCE provider and prepares an encrypting and a decrypting Cipher. encryptToHex
 * chains encrypt and toHex to produce lowercase hex text.
 */
package com.belrevex.scale.core.crypto;

import com.sun.crypto.provider.SunJCE;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 此类中封装了des算法的加密操作。
 */
public class DesCipher {

    /**
     * Both are initialised once in the constructor and reused; Cipher is not thread-safe, so
     * concurrent calls on one instance need outside locking.
     */
    private Cipher encryptor = null;
    private Cipher decryptor = null;

    /*
     * 生成Cipher类，私钥生成
     */
    public DesCipher(String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        Security.addProvider(new SunJCE());
        Key theKey = createKey(key.getBytes());
        encryptor = Cipher.getInstance("DES");
        encryptor.init(Cipher.ENCRYPT_MODE, theKey);
        decryptor = Cipher.getInstance("DES");
        decryptor.init(Cipher.DECRYPT_MODE, theKey);
    }

    // 根据字节数组生成密钥，最多取前8个字节
    private Key createKey(byte[] data) {
        // Shorter keys are zero-padded: "abc" gives a, b, c then five zero bytes; longer keys are
        // cut after the eighth byte.
        byte[] buf = new byte[8];
        int i = 0;
        for (; (i < data.length); ++i) {
            if (i < buf.length) {
                buf[i] = data[i];
            } else {
                break;
            }
        }

        return new SecretKeySpec(buf, "DES");
    }

    // 加密字符串，返回16进制的字符串,使用默认字符集
    public String encryptToHex(String input) throws BadPaddingException,
            IllegalBlockSizeException {
        // getBytes uses the platform default charset, so the same text can produce different
        // ciphertext where that charset differs.
        byte[] buf = encrypt(input.getBytes());
        return toHex(buf);
    }

    // 按字节数组生成16进制字符串
    public String toHex(byte[] input) {
        int length = input.length;
        StringBuffer sb = new StringBuffer(2 * length);
        int i;
        for (i = 0; i < input.length; ++i) {
            int intVal = input[i];
            // Adds 256 to negative bytes to get 0 to 255: -1 becomes 255, written "ff"; values
            // under 16 get a leading zero, so 10 becomes "0a".
            for (; intVal < 0; intVal = intVal + 256)
                ;
            if (intVal < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intVal, 16));
        }
        return sb.toString();
    }

    // 加密，返回字节数组
    public byte[] encrypt(byte[] input) throws BadPaddingException,
            IllegalBlockSizeException {
        return encryptor.doFinal(input);
    }

}
