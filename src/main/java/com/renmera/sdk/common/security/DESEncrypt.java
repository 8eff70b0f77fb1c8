/*
 * Symmetric DES helpers that turn bytes into Base64 ciphertext and back again. Both methods derive
 * the key the same way from the password's platform-default bytes and use the provider's default
 * "DES" transformation, so encrypt and decrypt must run with the same password and provider
 * defaults. Any failure inside the try block is printed and reported as null.
 */
package com.renmera.sdk.common.security;

import com.renmera.sdk.common.utils.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESEncrypt {

    public static String encrypt(byte[] datasource, String password) {
        try {
            SecureRandom random = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of the password and throws InvalidKeyException
            // when there are fewer, which turns into a null result.
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            //创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            //Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            //现在，获取数据并加密
            //正式执行加密操作
            return Base64.encode(cipher.doFinal(datasource));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String decrypt(String src, String password) {
        // Decoding runs before the try block, so any exception it throws reaches the caller
        // instead of becoming null.
        byte[] encryptedData = Base64.decode(src);
        SecureRandom random = new SecureRandom();
        DESKeySpec dks;
        try {
            dks = new DESKeySpec(password.getBytes());
            //创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = null;
            keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            //Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES");
            //用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey, random);
            // The plaintext bytes become a String using the platform default charset.
            return new String(cipher.doFinal(encryptedData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
