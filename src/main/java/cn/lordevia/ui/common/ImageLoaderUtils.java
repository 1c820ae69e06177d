/*
 * Wraps Universal Image Loader. initImageLoader must run once before any display call: it
 * configures the global ImageLoader and builds defaultOptions. Every displayImage overload ends in
 * the four-argument one. That overload loads a non-empty URL into the view through the loader, or
 * sets the given fallback drawable when the URL is empty.
 */
package cn.lordevia.ui.common;

import android.content.Context;
import android.widget.ImageView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.util.StringUtil;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 加载网络图片类
 */
public class ImageLoaderUtils {

    /**
     * Used both as the pool size and as the thread priority, giving 3 loader threads at priority
     * 3.
     */
    private static final int THREAD_PRIORITY = 3;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of memory cache.
     */
    private static final int MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
    private static DisplayImageOptions defaultOptions;

    /**
     * 初始化图片加载配置
     *
     * @param ctx
     */
    public static void initImageLoader(Context ctx) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .threadPoolSize(THREAD_PRIORITY)
                .threadPriority(THREAD_PRIORITY)
                .memoryCacheSize(MEMORY_CACHE_SIZE)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);

        // Stays null until initImageLoader runs, so overloads that use it before then pass null
        // options.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.detail_img_default)
                .showImageOnLoading(R.drawable.detail_img_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 使用默认的配置载入图片
     */
    public static void displayImage(String imageUrl,
                                     ImageView imageView) {
        // detail_img_default is the fallback for an empty URL.
        displayImage(imageUrl, imageView, defaultOptions,
                R.drawable.detail_img_default);
    }

    /**
     * 使用自定的配置载入图片
     * @param imageUrl
     * @param imageView
     * @param options
     */
    public static void displayImage(String imageUrl,
                                     ImageView imageView,
                                     DisplayImageOptions options) {
        displayImage(imageUrl, imageView, options,
                R.drawable.detail_img_default);
    }

    /**
     * 使用默认的配置载入图片并设置默认的图标
     * @param imageUrl
     * @param imageView
     * @param bg
     */
    public static void displayImage(String imageUrl, ImageView imageView,
                                     int bg) {
        // bg is used only when the URL is empty; during loading and on failure, defaultOptions
        // still shows detail_img_default.
        displayImage(imageUrl, imageView, defaultOptions, bg);
    }

    /**
     * 使用自定的配置载入图片并设置默认的图标
     * @param imageUrl
     * @param imageView
     * @param options
     * @param bg
     */
    public static void displayImage(String imageUrl, ImageView imageView,
                                     DisplayImageOptions options, int bg) {
        // A null view makes the call do nothing.
        if (imageView != null) {
            // Emptiness is whatever StringUtil.isEmpty decides; only a URL it accepts is sent to
            // the loader.
            if (!StringUtil.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
            } else {
                imageView.setImageResource(bg);
            }
        }
    }

}
