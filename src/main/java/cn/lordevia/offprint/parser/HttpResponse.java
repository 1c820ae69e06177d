package cn.lordevia.offprint.parser;

/**
 * A parsed reply: data (null when parsing failed), code (200 means cacheable) and the server's sig.
 */
public class HttpResponse {
    public Object data;
    public int code;
    public String sig;
}
