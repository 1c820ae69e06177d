// Stand-in for the image loader's obfuscated MD5 file-name generator: universal-image-loader 1.9.5's
// Md5FileNameGenerator under the letter names the app calls.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {

    /** generate */
    public String a(String imageUri) {
        return generate(imageUri);
    }
}
