/*
 * After a failed release, slides the handle back to the left by moving dragX 18 pixels every 20 ms
 * and redrawing, then resets the layout once the handle nears the icon.
 */
package cn.lordevia.ui.lockscreen;

/**
 * 锁屏动画
 */
class SliderAnimRunnable implements Runnable {
	final SliderRelativeLayout layout;

	SliderAnimRunnable(SliderRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		if (layout.sliderBitmap != null) {

			layout.dragX -= SliderRelativeLayout.SLIDE_STEP;

			layout.invalidate();

			// Stops once dragX is within one bitmap width of the icon's right edge.
			boolean reachedIcon = Math.abs(layout.dragX - layout.sliderIcon.getRight()) <= layout.sliderBitmap
					.getWidth();

			if (!reachedIcon) {
				layout.slideHandler.postDelayed(layout.slideRunnable, 20);
			} else {
				layout.reset();
			}
		}
	}
};
