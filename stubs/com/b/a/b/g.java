// Stand-in for the image loader's obfuscated ImageLoader: hands on to universal-image-loader 1.9.5's
// ImageLoader singleton.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g {
    private static final g instance = new g();

    /** getInstance */
    public static g a() {
        return instance;
    }

    /** init */
    public void a(h configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    /** displayImage */
    public void a(String uri, ImageView imageView, d_2 options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options == null ? null : options.options);
    }
}
