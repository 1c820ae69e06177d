package cn.lordevia.offprint.util;

import android.graphics.BitmapFactory;

import cn.lordevia.ui.common.BitmapUtils;

/**
 * Sample size for decoding a cover file at notification size.
 */
public class ImageUtil {
    private static final int COVER_SIZE = 128;

    public static int computeSampleSize(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return BitmapUtils.calculateInSampleSize(bounds, COVER_SIZE, COVER_SIZE);
    }
}
