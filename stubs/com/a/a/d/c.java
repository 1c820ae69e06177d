// Stand-in for the file-download library's obfuscated HTTP exception (see com.a.a.g_2).
package com.a.a.d;

public class c extends Exception {

    public c(String message) {
        super(message);
    }

    public c(Throwable cause) {
        super(cause);
    }
}
