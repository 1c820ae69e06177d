/*
 * Custom layout that shows the current time and a date line giving month, day and weekday. The 12-
 * or 24-hour form follows the system setting, which is read once when the view is inflated.
 * onFinishInflate prepares the calendar, the format and the text views, then draws the first time.
 * On attach, a TimeTickReceiver is registered for minute ticks, time changes and timezone changes,
 * and it posts updateTime through this view's handler. On detach the receiver is unregistered, and
 * the null check keeps a second attach from registering it again.
 */
package cn.lordevia.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kuwo.dpcq.R;

import java.util.Calendar;

/**
 * 锁屏时钟
 */
public class LockScreenClock extends RelativeLayout {

	/**
	 * Bound to the looper of the thread that constructs the view; the receiver posts clock updates
	 * through it.
	 */
	final Handler handler = new Handler();
	private Context context = null;

	private BroadcastReceiver timeReceiver;

	// 时间相关
	/** 时制格式，12小时制，24小时制 **/
	private static final String HOUR_MINUTE_FORMAT = "h:mm";
	private static final String HOUR24_MINUTE_FORMAT = "kk:mm";
	/** 周名称 **/
	private static final String[] WEEKDAY_NAMES = { "日", "一", "二", "三", "四", "五",
			"六" };
	private String format;
	private Calendar calendar = null;

	private TextView weekText = null;
	private TextView hourMinuteText = null;

	public LockScreenClock(Context context) {
		super(context);
		this.context = context;
	}

	public LockScreenClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LockScreenClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 更新时间展示
	 */
	final void updateTime() {
		// Requires onFinishInflate to have run, because calendar and the text views are null
		// before that.
		calendar.setTimeInMillis(System.currentTimeMillis());
		CharSequence time = DateFormat.format(format, calendar);
		StringBuilder calBuilder = new StringBuilder();
		// MONTH is zero-based and DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the +1 and the -1.
		// For example, a Tuesday in March gives month 3 and weekday index 2.
		calBuilder.append(calendar.get(Calendar.MONTH) + 1).append("月")
				.append(calendar.get(Calendar.DATE)).append("日").append(" 周")
				.append(WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		weekText.setText(calBuilder.toString());
		hourMinuteText.setText(time);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		calendar = Calendar.getInstance();
		// Read once, so a change to the system 24-hour setting shows only after the view is
		// inflated again.
		format = DateFormat.is24HourFormat(getContext()) ? HOUR24_MINUTE_FORMAT
				: HOUR_MINUTE_FORMAT;

		weekText = (TextView) findViewById(R.id.date_week);
		weekText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hourMinuteText = (TextView) findViewById(R.id.hour_minute);
		hourMinuteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
		updateTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timeReceiver == null) {
			timeReceiver = new TimeTickReceiver(this, context);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			context.registerReceiver(timeReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timeReceiver != null) {
			context.unregisterReceiver(timeReceiver);
		}
		timeReceiver = null;
	}

}
