/*
 * One scheduled timer: its period, the milliseconds left, and the task to fire.
 */
package cn.lordevia.offprint.util;

/**
 * 自動重複觸發的定時任務項
 * 
 */
class TimerEntry {
	public int interval;

	public int remaining;

	public AutoHideTimer task;
}
