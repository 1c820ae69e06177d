/*
 * Hands bytes through unchanged in all three directions, so a body is its own cache entry.
 */
package cn.lordevia.offprint.parser;

/**
 * Pass-through parser: the result is the body's bytes.
 */
public class BinaryParser implements ResponseParser {
    private static final BinaryParser instance = new BinaryParser();

    public static BinaryParser getInstance() {
        return instance;
    }

    @Override
    public Object parseCache(byte[] data) {
        return data;
    }

    @Override
    public HttpResponse parseResponse(byte[] httpData) {
        HttpResponse response = new HttpResponse();
        response.data = httpData;
        // Code 200 is set whatever the bytes are, so every reply counts as cacheable.
        response.code = 200;
        return response;
    }

    @Override
    public byte[] toCacheBytes(Object data) {
        return (byte[]) data;
    }
}
