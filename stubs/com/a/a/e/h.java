// Stand-in for the file-download library's obfuscated response info, handed to a finished download's
// callback (see com.a.a.g_2).
package com.a.a.e;

public class h {
}
