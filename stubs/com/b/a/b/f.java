// Stand-in for the image loader's obfuscated display-options builder: hands on to universal-image-loader
// 1.9.5's DisplayImageOptions.Builder.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class f {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    /** showImageOnLoading */
    public f a(int imageRes) {
        builder.showImageOnLoading(imageRes);
        return this;
    }

    /** showImageOnFail */
    public f b(int imageRes) {
        builder.showImageOnFail(imageRes);
        return this;
    }

    /** cacheInMemory */
    public f b(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return this;
    }

    /** cacheOnDisk */
    public f c(boolean cacheOnDisk) {
        builder.cacheOnDisk(cacheOnDisk);
        return this;
    }

    /** build */
    public d_2 d() {
        return new d_2(builder.build());
    }
}
