package cn.lordevia.offprint.util;

import java.io.UnsupportedEncodingException;

public class TextDecoder {
    public String decode(byte[] data, String encoding) throws UnsupportedEncodingException {
        return new String(data, encoding);
    }
}
