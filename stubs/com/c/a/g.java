// Stand-in for an analytics agent's obfuscated session calls; records nothing.
package com.c.a;

import android.content.Context;

public class g {

    /** session pause */
    public static void a(Context context) {
    }

    /** session resume */
    public static void b(Context context) {
    }
}
