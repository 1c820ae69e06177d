/*
 * Runs a background service that asks a push server which subscribed books have new installments
 * and can post a notification about them. onCreate starts a PushPollThread that checks isUpdateDue
 * against a time kept in CacheStore and then calls scheduleNextUpdate. scheduleNextUpdate queries
 * PushClient and stores the next due time, offset by the interval in the reply. onStartCommand
 * raises forcePoll, so the thread's next pass runs a full update. showUpdateNotification turns a
 * book list into one notification and keeps only the newest one on screen.
 */
package cn.lordevia.offprint.pushservice;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.entity.BookInfo;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.DateUtil;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NotificationHelper;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.offprint.view.MainActivity;
import cn.lordevia.offprint.welcome.WelcomeActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MessageService extends Service {

	private static String logTag = MessageService.class.getSimpleName();
	/**
	 * Put into the notification intent's extras under "type".
	 */
	public static final int MSG_TYPE = 1000;
	/**
	 * Set in onCreate; onDestroy does not clear it.
	 */
	public static MessageService Instance;

	private static NotificationManager notificationManager;
	/**
	 * Id for the next notification. Each post increments it, so notificationId - 1 is the id shown
	 * last.
	 */
	private static int notificationId = 1000;

	/**
	 * Push slots as minutes after midnight, compared in computeNextPushTime against h * 60 + m.
	 */
	private static final int[] PUSH_TIME_SLOTS = { 7 * 60, 12 * 60, 21 * 60 };

	private PushPollThread pollThread = null;
	private Intent intent = null;
	private PendingIntent pendingIntent = null;
	private final long pollIntervalMs = 600000L;
	/**
	 * Set by onStartCommand and read and cleared by PushPollThread, so the next poll runs a full
	 * update instead of the due-time check.
	 */
	boolean forcePoll = false;
	private PushClient pushClient = new PushClient();

	private Handler handler = new MessageServiceHandler(this);

	@Override
	public final void onCreate() {
		super.onCreate();
		pollThread = new PushPollThread(this);
		pollThread.start();
		Instance = this;
	}
	
	
	@Override
	public int onStartCommand(final Intent intent ,int flags,int startId){
	
		forcePoll = true ;
		Logger.log(logTag, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
		
		
	}

	/**
	 * Stores the next update time through computeUpdateTime, using the reply's interval as the
	 * offset, or 0 when no reply is parsed.
	 */
	final void scheduleNextUpdate() {
		PushResult result = pushClient.requestPush();
		if (result == null)
			computeUpdateTime(0);
		else
			computeUpdateTime(result.interval);

	}

	/**
	 * Returns true once the current time passes the stored update time. When none is stored, it
	 * first stores one through computeUpdateTime(0) and reports the update as due, so an empty
	 * store triggers a query at once.
	 */
	final boolean isUpdateDue() {
		boolean shouldUpdate = false;
		String updateTime = CacheStore.getString(AppConstants.UPDATE_TIME,
				StringUtil.Empty);
		if (StringUtil.isEmpty(updateTime)) {
			computeUpdateTime(0);
			shouldUpdate = true;
		} else {
			DateUtil time = new DateUtil(updateTime);
			DateUtil now = new DateUtil();
			shouldUpdate = now.after(time);
		}
		return shouldUpdate;
	}

	/**
	 * @return next Notification.Time to notify this User.
	 */
	public static DateUtil computeNextPushTime() {
		DateUtil nextNotifyTime = new DateUtil();
		boolean found = false;

		int h = nextNotifyTime.getHours();
		int m = nextNotifyTime.getMinutes();
		// Example: at 10:30 this is 630. The first slot above it is 720, so delta is 90 and the
		// time moves forward by add(60, 90). A slot equal to the current minute is skipped because
		// the test is strict.
		int currentTimeOfDay = h * 60 + m;
		for (int slot : PUSH_TIME_SLOTS) {
			if (slot > currentTimeOfDay) {
				// the slot is still ahead today
				int delta = slot - currentTimeOfDay;
				nextNotifyTime.add(60, delta);
				// In both branches the chosen time is stored under PUSH_TIME before it is
				// returned.
				CacheStore.putString(AppConstants.PUSH_TIME, nextNotifyTime.format());
				found = true;
				break;
			}
		}

		// Past the last slot, for example at 21:30 (1290 is not below 1260), the hour is set from
		// the first slot, the minute to 0, and the time is then advanced with add(86400, 1).
		if (!found) {
			// Next Available slot is on tomorrow.
			nextNotifyTime.setHours(PUSH_TIME_SLOTS[0] / 60);
			nextNotifyTime.setMinutes(0);
			nextNotifyTime.add(86400, 1);
			CacheStore.putString(AppConstants.PUSH_TIME, nextNotifyTime.format());
		}
		return nextNotifyTime;
	}

	/**
	 * Takes the current time, advances it by add(3600, 1) and then by add(60, delta), stores it
	 * under UPDATE_TIME and returns it. isUpdateDue later compares against this stored value.
	 */
	public static DateUtil computeUpdateTime(int delta) {
		DateUtil nextUpdateTime = new DateUtil();
		nextUpdateTime.add(3600, 1);
		nextUpdateTime.add(60, delta);
		CacheStore.putString(AppConstants.UPDATE_TIME, nextUpdateTime.format());
		return nextUpdateTime;
	}

	private String buildNotificationText(List books) {
		StringBuilder notifyText = new StringBuilder();

		// A null list gives empty text, so the notification is posted with no body.
		if (books == null) {
			return StringUtil.Empty;
		}
		// A single book fills the format with its title and updateCount. A null entry gives empty
		// text.
		if (books.size() == 1) {
			BookInfo info = (BookInfo) books.get(0);
			if (info == null) {
				return StringUtil.Empty;
			}
			return String.format(Locale.getDefault(), "你订阅的%s更新了%d集",
					info.title, info.updateCount);
		}
		// With several books the titles are joined by "、" after the prefix, and the suffix is
		// added once the index reaches the end. Titles A, B and C give prefix + "A、B、C" + suffix.
		notifyText.append("你订阅的").append(((BookInfo) books.get(0)).title);
		int i = 1;
		do {
			if (i >= books.size())
				return new StringBuilder().append(notifyText).append("更新了")
						.toString();
			notifyText.append("、").append(((BookInfo) books.get(i)).title);
			i++;
		} while (true);
	}

	void showUpdateNotification(List books) {

		try {

			long[] vibrateConfig = new long[] { 0L, 100L, 200L, 500L };
			// A tap opens MainActivity when some running task has it on top, and WelcomeActivity
			// otherwise.
			if (isMainActivityRunning())
				intent = new Intent(this, MainActivity.class);
			else
				intent = new Intent(this, WelcomeActivity.class);
			String message = buildNotificationText(books);
			intent.putExtra(AppConstants.PUSH_MESSAGE,
					AppConstants.OPEN_DETAIL);
			Bundle bundle = new Bundle();
			bundle.putInt("type", MSG_TYPE);
			intent.putExtras(bundle);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier matching pending
			// intent, so only the latest extras reach the activity.
			pendingIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(R.drawable.app_logo_small)
					.setContentTitle("更新通知")
					.setVibrate(vibrateConfig)
					// 控制震动
					.setContentText(message);
			builder.setAutoCancel(true);
			builder.setTicker(message);
			// The large icon is set only when decodeBitmapSafe returns a bitmap. The resource is
			// then decoded again for the builder.
			if (NotificationHelper.decodeBitmapSafe(getResources(),
					R.drawable.app_logo) != null)
				builder.setLargeIcon(BitmapFactory.decodeResource(
						getResources(), R.drawable.app_logo));
			builder.setContentIntent(pendingIntent);
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under notificationId and then cancelling notificationId - 1 leaves one
			// notification visible. The first call posts 1000 and cancels 999; the next posts 1001
			// and cancels 1000.
			notificationManager.notify(notificationId, builder.getNotification());
			notificationManager.cancel(-1 + notificationId);
			notificationId++;
			MobclickAgent.onResume(getApplicationContext());
		} catch (Exception e) {
			// Any failure while building or posting is printed and otherwise dropped.
			e.printStackTrace();
		}
	}

	/**
	 * Removes the notification posted last (id notificationId - 1). Does nothing until
	 * showUpdateNotification has obtained the manager.
	 */
	public static void cancelNotification() {

		if (notificationManager != null) {
			try {
				notificationManager.cancel(-1 + notificationId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public final void onDestroy() {

		// Issues a start request for this same service during teardown, so the service is asked to
		// run again after it is destroyed.
		Intent localIntent = new Intent(this, MessageService.class);
		startService(localIntent);
		super.onDestroy();
	}

	/**
	 * Returning null means clients cannot bind, so the service is used only through start
	 * requests.
	 */
	public final IBinder onBind(Intent paramIntent) {
		return null;

	}

	private boolean isMainActivityRunning() {

		boolean mainActivityRunning = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
			return false;
		// Asks for every running task and returns true at the first one whose top activity is
		// MainActivity.
		List<ActivityManager.RunningTaskInfo> infos = activityManager
				.getRunningTasks(Integer.MAX_VALUE);
		if (infos == null)
			return false;

		Iterator<ActivityManager.RunningTaskInfo> iterator = infos.iterator();
		do {
			if (!iterator.hasNext())
				return mainActivityRunning;
			ActivityManager.RunningTaskInfo info = iterator.next();
			if (!MainActivity.class.getName().equals(info.topActivity
					.getClassName()))
				continue;
			mainActivityRunning = true;
			break;

		} while (true);
		return mainActivityRunning;
	}

	private final String mainActivityClassName = "cn.kuwo.tingshugb.view.MainActivity";

}
