package cn.lordevia.offprint.util;

import java.io.InputStream;

/**
 * encoding stays utf-8 unless the two-argument constructor supplies another one.
 */
public class TextRequest {
    public String url;
    // encoding of the HTTP text
    public String encoding = "utf-8";
    // response stream while it is being read
    public volatile InputStream stream;

    public TextRequest(String url) {
        this.url = url;
    }

    public TextRequest(String url, String encoding) {
        this.url = url;
        this.encoding = encoding;
    }
}
