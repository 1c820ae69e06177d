/*
 * Creates a new HttpRequest on each call, paired with the shared TextParser or BinaryParser
 * instance that parses responses and cache bytes.
 */
package cn.lordevia.offprint.net;

import cn.lordevia.offprint.parser.BinaryParser;
import cn.lordevia.offprint.parser.TextParser;

public class RequestFactory {

    public static HttpRequest createTextRequest() {
        return new HttpRequest(TextParser.getInstance());
    }

    public static HttpRequest createBinaryRequest() {
        return new HttpRequest(BinaryParser.getInstance());
    }
}
