package cn.lordevia.offprint.net;

import cn.lordevia.offprint.parser.BinaryParser;
import cn.lordevia.offprint.parser.ResponseParser;
import cn.lordevia.offprint.parser.TextParser;

public class RequestFactory {

    public static HttpRequest createTextRequest() {
        ResponseParser textParser = TextParser.getInstance();
        HttpRequest request = new HttpRequest(textParser);
        return request;
    }

    public static HttpRequest createBinaryRequest() {
        ResponseParser processor = BinaryParser.getInstance();
        HttpRequest req = new HttpRequest(processor);
        return req;
    }
}
