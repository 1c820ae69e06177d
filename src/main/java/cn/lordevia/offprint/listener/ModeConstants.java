/*
 * Holds power-of-two mode type constants and implements ModeListener with an onModeChanged that
 * does nothing.
 */
package cn.lordevia.offprint.listener;

public class ModeConstants implements ModeListener {
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_FAVOURITE = 4;
    public static final int TYPE_LOCAL = 8;

    @Override
    public void onModeChanged(int newMode) {
        // no-op
    }
}
