package com.elvinex.attendance.ucheckplusprof.Encryption;

import com.elvinex.attendance.ucheckplusprof.Util.ULog;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
    /**
     * The AES key is the SHA-256 digest of the hash text; null when the digest is unavailable.
     */
    public static Key makeHashKey(String hash) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(hash.getBytes(Charset.forName("UTF-8")));
            return new SecretKeySpec(digest, "AES");
        } catch (Exception e) {
            ULog.e("makeHashKey failed : " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes AES/CBC/PKCS5Padding of input under key and the IV text to out; false on any failure.
     */
    public static boolean encrypt(Key key, String iv, byte[] input, OutputStream out) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.getBytes(Charset.forName("UTF-8"))));
            out.write(cipher.doFinal(input));
            return true;
        } catch (Exception e) {
            ULog.e("encrypt failed : " + e.getMessage());
            return false;
        }
    }
}
