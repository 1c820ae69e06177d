// Stand-in for the file-download library's obfuscated request callback; com.a.a.g_2 calls these on the
// main thread.
package com.a.a.e.a;

import com.a.a.d.c;
import com.a.a.e.h;

public abstract class d {

    /** onSuccess */
    public abstract void a(h responseInfo);

    /** onFailure */
    public abstract void a(c error, String msg);

    /** onLoading */
    public void a(long total, long current, boolean isUploading) {
    }
}
