/*
 * Receives the new night-mode value each time NightModeManager sets it.
 */
package cn.lordevia.offprint.manager;

public interface NightModeListener {
    void onNightModeChanged(boolean nightMode);
}
