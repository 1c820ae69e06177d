package cn.lordevia.ui.common;

import android.content.Context;
import android.widget.ImageView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.util.StringUtil;

import com.b.a.b.d_2;

/**
 * 加载网络图片类
 */
public class ImageLoaderUtils {

    private static final int THREAD_PRIORITY = 3;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final int MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
    private static d_2 defaultOptions;

    /**
     * 初始化图片加载配置
     *
     * @param ctx
     */
    public static void initImageLoader(Context ctx) {
        com.b.a.b.h config = new com.b.a.b.j(ctx)
                .a(THREAD_PRIORITY)
                .b(THREAD_PRIORITY)
                .c(MEMORY_CACHE_SIZE)
                .a()
                .a(new com.b.a.a.a.b.c())
                .c();
        com.b.a.b.g.a().a(config);

        defaultOptions = new com.b.a.b.f()
                .b(R.drawable.detail_img_default)
                .a(R.drawable.detail_img_default)
                .b(true)
                .c(true)
                .d();
    }

    /**
     * 使用默认的配置载入图片
     */
    public static void displayImage(String imageUrl,
                                     ImageView imageView) {
        // Without an explicit fallback, detail_img_default is shown for an empty url.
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
                                     d_2 options) {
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
                                     d_2 options, int bg) {
        // A null view is ignored. An empty url, as judged by StringUtil.isEmpty, sets bg directly
        // and starts no load.
        if (imageView != null) {
            if (!StringUtil.isEmpty(imageUrl)) {
                com.b.a.b.g.a().a(imageUrl, imageView, options);
            } else {
                imageView.setImageResource(bg);
            }
        }
    }

}
