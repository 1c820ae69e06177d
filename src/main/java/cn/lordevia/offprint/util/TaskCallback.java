/*
 * Single callback that receives the AutoHideTimer whose wait has run out.
 */
package cn.lordevia.offprint.util;

public interface TaskCallback {
	public void onTimeout(AutoHideTimer autoHideTimer);
}
