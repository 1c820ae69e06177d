// Stand-in for the image loader's obfuscated configuration builder: hands on to universal-image-loader
// 1.9.5's ImageLoaderConfiguration.Builder.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class j {
    private final ImageLoaderConfiguration.Builder builder;

    public j(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** threadPoolSize */
    public j a(int threadPoolSize) {
        builder.threadPoolSize(threadPoolSize);
        return this;
    }

    /** threadPriority */
    public j b(int threadPriority) {
        builder.threadPriority(threadPriority);
        return this;
    }

    /** memoryCacheSize */
    public j c(int memoryCacheSize) {
        builder.memoryCacheSize(memoryCacheSize);
        return this;
    }

    /** denyCacheImageMultipleSizesInMemory */
    public j a() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** diskCacheFileNameGenerator */
    public j a(FileNameGenerator generator) {
        builder.diskCacheFileNameGenerator(generator);
        return this;
    }

    /** build */
    public h c() {
        return new h(builder.build());
    }
}
