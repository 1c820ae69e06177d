/*
 * Base for list adapters that inflate rows from the main activity and report loading progress to
 * an optional ProgressListener. Subclasses call notifyCallback while working and onFinish once
 * done. setCallback installs the listener and then runs the onCallbackSet hook.
 */
package cn.lordevia.offprint.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.lordevia.offprint.func.ProgressListener;
import cn.lordevia.offprint.view.MainActivity;

public abstract class ActivityAdapter extends BaseAdapter {
	public boolean finished = false;
	protected Activity activity;
	private LayoutInflater inflater;
	private ProgressListener progressListener;

	{
		// Captured when the adapter is built. If MainActivity.Instance is still null then,
		// getInflater reads it again on first use.
		activity = MainActivity.Instance;
	}

	protected LayoutInflater getInflater() {
		if (inflater == null) {
			if (activity == null) {
				activity = MainActivity.Instance;
			}
			inflater = LayoutInflater.from(activity);
		}

		return inflater;
	}

	protected Resources getResources() {
		return activity.getResources();
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public final void setCallback(ProgressListener callback) {
		progressListener = callback;
		onCallbackSet();
	}

	/**
	 * finished becomes true even when no listener is set.
	 */
	protected void onFinish() {
		if (progressListener != null) {
			progressListener.onComplete();
		}
		finished = true;
	}

	protected void notifyCallback(int value) {
		if (progressListener != null) {
			progressListener.onProgress(value);
		}
	}

	protected void onCallbackSet() {

	}
}
