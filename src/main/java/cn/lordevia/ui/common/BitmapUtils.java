/*
 * Decodes an image from a resource, a file path or a file descriptor at reduced size. Each decoder
 * first does a bounds-only decode to read outWidth and outHeight. It then asks
 * calculateInSampleSize for a power-of-two inSampleSize and decodes again with the same options.
 * Before Honeycomb, the options also request ARGB_4444. getBitmapSize reports a drawable's bitmap
 * size in bytes, using whichever API the running version offers.
 */
package cn.lordevia.ui.common;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.io.FileDescriptor;

/**
 * 有关Bitmap操作的工具类
 */
public class BitmapUtils {

    /**
     * 通过一个资源ID解码采样后的图片。通过找出最近的2次幂，就可以避免加载大图片无内存问题的异常。
     *
     * @param res
     * @param resId
     * @param reqWidth 图片要显示的2次幂宽度，值越大显示的图片宽度越大
     * @param reqHeight 图片要显示的2次幂高度，值越大显示的图片高度越大
     * @return Bitmap 返回采样的图片结果
     */
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                                   int reqWidth, int reqHeight) {

        // 首先解码图片中的大小，而不是把它加载进内存
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the first decode returns null and only fills outWidth and outHeight,
        // so no pixel memory is allocated.
        options.inJustDecodeBounds = true;

        if (!SystemUtils.isHoneycombOrLater()) {
            // 低版本使用ARGB_4444以减少内存占用
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }

        // The return value is discarded; only the out fields written into options are used next.
        BitmapFactory.decodeResource(res, resId, options);

        // 计算图片名次的最大2次幂采样到当前的宽度和高度，1就意味着没有采样，2意味着1/2的宽度和1/2的高度等等
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 现在对图片进行采样解码，意味着要把这个图片加载进应用的内存中
        options.inJustDecodeBounds = false;
        // The options still carry the inPreferredConfig chosen above, so the real decode uses the
        // same config.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 读取文件地址，解码采样后的图片。通过找出最近的2次幂，就可以避免加载大图片无内存问题的异常。
     *
     * @param filepath 要加载的图片的地址
     * @param reqWidth 图片要显示的2次幂宽度，值越大显示的图片宽度越大
     * @param reqHeight 图片要显示的2次幂高度，值越大显示的图片高度越大
     * @return Bitmap 返回采样的图片结果
     */
    public static Bitmap decodeSampledFile(String filepath, int reqWidth,
                                                   int reqHeight) {

        // 首先解码图片中的大小，而不是把它加载进内存
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (!SystemUtils.isHoneycombOrLater()) {
            // 低版本使用ARGB_4444以减少内存占用
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }

        BitmapFactory.decodeFile(filepath, options);

        // 计算图片名次的最大2次幂采样到当前的宽度和高度，1就意味着没有采样，2意味着1/2的宽度和1/2的高度等等
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 现在对图片进行采样解码，意味着要把这个图片加载进应用的内存中
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * 通过文件描述符解码采样后的图片。通过找出最近的2次幂，就可以避免加载大图片无内存问题的异常。
     *
     * @param fd
     * @param reqWidth 图片要显示的2次幂宽度，值越大显示的图片宽度越大
     * @param reqHeight 图片要显示的2次幂高度，值越大显示的图片高度越大
     * @return Bitmap 返回采样的图片结果
     */
    public static Bitmap decodeSampledFileDescriptor(FileDescriptor fd,
                                                         int reqWidth, int reqHeight) {

        // 首先解码图片中的大小，而不是把它加载进内存
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (!SystemUtils.isHoneycombOrLater()) {
            // 低版本使用ARGB_4444以减少内存占用
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }

        // Padding is not needed, so null is passed for the Rect in both decodes.
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // 计算图片名次的最大2次幂采样到当前的宽度和高度，1就意味着没有采样，2意味着1/2的宽度和1/2的高度等等
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 现在对图片进行采样解码，意味着要把这个图片加载进应用的内存中
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * 原理计算图片名次的最大2次幂采样到当前的宽度和高度，1就意味着没有采样，2意味着1/2的宽度和1/2的高度等等
     *
     * @param options 解码配置，通过解码出的宽度和高度，来计算最接近的2次幂
     * @param reqWidth 图片要显示的2次幂宽度，值越大显示的图片宽度越大
     * @param reqHeight 图片要显示的2次幂高度，值越大显示的图片高度越大
     * @return int 返回一个最接近当前解码图片宽度和高度的2次幂
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                                int reqWidth, int reqHeight) {
        // 图片实际大小
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A value of 1 is returned unchanged when the image already fits within both requested
        // bounds.
        int inSampleSize = 1;

        // Sampling starts if either dimension is too large, not only when both are.
        if (height > reqHeight || width > reqWidth) {

            // 在保持纵横比情况下计算最接近所需高度和宽度的最大2次幂
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算最大的2次幂，使两个维度都小于或者等于目标值,以保证宽高不低于预期值
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }

            // The product width * height is computed in int before it is widened to long. In the
            // example it is 12,000,000 / 4 = 3,000,000.
            long totalPixels = width * height / inSampleSize;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Each pass halves the estimate once while doubling the factor. In the example,
            // 3,000,000 becomes 1,500,000, then 750,000, then 375,000, so the factor goes 8, 16,
            // 32 and 32 is returned.
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 获得图片占用的内存里面的大小，3.1版本支持
     *
     * @param value
     * @return int 返回图像所占用的内存大小
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(BitmapDrawable value) {
        // value must be non-null and hold a bitmap.
        Bitmap bitmap = value.getBitmap();
        // API >= HONEYCOMB_MR1
        if (SystemUtils.isHoneycombMr1OrLater()) {
            // getByteCount is only available from API 12.
            return bitmap.getByteCount();
        }
        // 旧版本系统
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
