package cn.lordevia.offprint.util;

public class CipherUtil {
    /** Repeating-key XOR of the first len bytes; applying it twice gives the data back. */
    public static byte[] encrypt(byte[] data, int len, byte[] key, int keyLen) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (data[i] ^ key[i % keyLen]);
        }
        return out;
    }
}
