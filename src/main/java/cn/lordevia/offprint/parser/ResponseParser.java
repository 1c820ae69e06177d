package cn.lordevia.offprint.parser;

/**
 * Turns an HTTP body into a result, and a result into the bytes of its HTTP_CACHE entry and back.
 */
public interface ResponseParser {
    Object parseCache(byte[] data);

    HttpResponse parseResponse(byte[] httpData);

    byte[] toCacheBytes(Object data);
}
