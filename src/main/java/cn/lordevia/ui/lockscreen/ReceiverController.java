/*
 * Base for objects that register and unregister a receiver for the activity. Subclasses use the
 * flag so that neither step happens twice.
 */
package cn.lordevia.ui.lockscreen;

/**
 * 广播控制器封装
 */
public abstract class ReceiverController {

	final LockScreenActivity activity;
	boolean registered;

	public ReceiverController(LockScreenActivity activity) {
		this.activity = activity;
		registered = false;
	}

	public abstract void register();

	public abstract void unregister();

}
