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
    public HttpResponse2 parseResponse(byte[] httpData) {
        HttpResponse2 response = new HttpResponse2();
        response.data = httpData;
        response.code = 200;
        return response;
    }

    @Override
    public byte[] toCacheBytes(Object data) {
        return (byte[]) data;
    }
}
