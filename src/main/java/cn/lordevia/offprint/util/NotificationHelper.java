/*
 * Posts the app's notifications: short ticker-only alerts, and one ongoing playback notification
 * whose buttons send broadcasts to a PlaybackActionReceiver that this helper registers itself.
 * Depending on the API level, or on failure, buildNotification produces a custom layout with an
 * expanded view, a custom layout without one, or a simple builder-made notification.
 * showNotification posts the result under NOTIFICATION_ID. Cover art is read from a cache folder
 * on external storage, with the app logo as fallback. A single static receiver instance serves
 * every build.
 */
package cn.lordevia.offprint.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.App;
import cn.lordevia.offprint.view.MainActivity;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

@SuppressLint("NewApi")
public class NotificationHelper {

	// 滚动提示使用的通知ID
	private static final int TICKER_ID = 0x10702;
	private static final int TICKER_ALT_ID = 0x10703;
	public static final int NOTIFICATION_ID = 0x10701;

	// 通知栏播放控制按钮使用的对象、广播
	private static BroadcastReceiver receiver;
	/**
	 * Holds the last notification built on the custom-layout path. Each such build overwrites it,
	 * and the simple fallback never sets it.
	 */
	public static Notification noti;

	/**
	 * PlaybackActionReceiver compares incoming actions with these strings and registerActions
	 * filters on them, so both sides must use the same values.
	 */
	static String ACTION_PLAY_PAUSE = "PlayPauseBtn_Broadcast";
	static String ACTION_PREV = "PreBtn_Broadcast";
	static String ACTION_NEXT = "NextBtn_Broadcast";

	static {
		receiver = new PlaybackActionReceiver();
	}

	/**
	 * 显示弹出式消息提醒
	 * 
	 * @param context
	 *            上下文环境
	 * @param textTip
	 *            提醒内容
	 * @param isCircle
	 *            选择使用的通知ID
	 */
	public static void showTicker(Context context, String textTip, boolean isCircle) {

		// Any failure is printed and swallowed, so callers get no signal when the ticker did not
		// show.
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
			@SuppressWarnings("deprecation")
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.app_load_small)
					.setContentTitle(PackageUtils.getResString(R.string.app_name));
			builder.setAutoCancel(true);
			builder.setTicker(textTip);
			builder.setContentIntent(pendingIntent);
			NotificationManager nmIn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (isCircle) {// 显示后立即取消，只留下滚动提示
				nmIn.notify(TICKER_ID, builder.getNotification());
				nmIn.cancel(TICKER_ID);
			} else {// 使用另一个ID
				nmIn.notify(TICKER_ALT_ID, builder.getNotification());
				nmIn.cancel(TICKER_ALT_ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Notification buildNotification(String imgUrl, String chapterName, String bookName) {
		Context context = App.getInstance();
		Notification notification = null;
		try {
			// Devices below ICS get the simple notification. From ICS on, the custom RemoteViews
			// layout with buttons is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				registerActions(context);
				Intent btnPausePlay = new Intent(ACTION_PLAY_PAUSE);
				Intent btnNextPlay = new Intent(ACTION_NEXT);
				Intent btnPrevPlay = new Intent(ACTION_PREV);
				// All three PendingIntents use request code 0 but differ by action, so Android
				// keeps them separate.
				PendingIntent pendingBtnPausePlay = PendingIntent.getBroadcast(context, 0, btnPausePlay, 0);
				PendingIntent pendingBtnNextPlay = PendingIntent.getBroadcast(context, 0, btnNextPlay, 0);
				PendingIntent pendingBtnPrevPlay = PendingIntent.getBroadcast(context, 0, btnPrevPlay, 0);

				// 点击通知打开主界面
				Intent homeIntent = new Intent(context, MainActivity.class);

				RemoteViews rmView = new RemoteViews(context.getPackageName(), R.layout.notification_content);
				// 构建通知图片

				Bitmap bitmap = loadCoverBitmap(context, imgUrl);

				// Above ICE_CREAM_SANDWICH_MR1 the notification also gets an expanded view with
				// all three buttons. On the two ICS levels a bare Notification is filled in below
				// instead.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

					Notification.Builder builder = new Notification.Builder(context);
					builder.setSmallIcon(R.drawable.app_logo);

					// 展开样式的通知，带播放控制按钮
					noti = new Notification.BigTextStyle(builder).build();
					RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_big_content);
					
					
					
					noti.bigContentView = expandedView;
					noti.bigContentView.setOnClickPendingIntent(R.id.paly_pause_music, pendingBtnPausePlay);// 设置播放暂停
					noti.bigContentView.setOnClickPendingIntent(R.id.next_music, pendingBtnNextPlay);// 下一曲
					noti.bigContentView.setOnClickPendingIntent(R.id.pre_music, pendingBtnPrevPlay);// 上一曲

					// The expanded view needs only a chapter name, while the compact view below
					// also requires a book name before any text is set.
					if (!StringUtil.isEmpty(chapterName)) {
						noti.bigContentView.setTextViewText(R.id.notify_chapter_name, chapterName);
						noti.bigContentView.setTextViewText(R.id.notify_artist, bookName);
					}
					if (bitmap != null) {
						noti.bigContentView.setImageViewBitmap(R.id.notify_pic, bitmap);
					}

				} else {
					noti = new Notification();

				}

				// FLAG_NO_CLEAR keeps the user's clear-all from dismissing it. clearNotifications
				// still removes it through cancelAll.
				noti.flags = Notification.FLAG_NO_CLEAR;
				noti.tickerText = PackageUtils.getResString(R.string.app_name);
				noti.icon = R.drawable.app_logo_small;

				noti.contentView = rmView;
				// The compact view wires only play/pause and next; previous is reachable only from
				// the expanded view.
				noti.contentView.setOnClickPendingIntent(R.id.paly_pause_music, pendingBtnPausePlay);
				noti.contentView.setOnClickPendingIntent(R.id.next_music, pendingBtnNextPlay);

				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, homeIntent, 0);
				noti.contentIntent = contentIntent;

				if (!StringUtil.isEmpty(chapterName) && !StringUtil.isEmpty(bookName)) {
					noti.contentView.setTextViewText(R.id.notify_chapter_name, chapterName);
					noti.contentView.setTextViewText(R.id.notify_artist, bookName);
				}
				if (bitmap != null) {
					noti.contentView.setImageViewBitmap(R.id.notify_pic, bitmap);
				}

				notification = noti;
			} else {
				notification = buildSimpleNotification(context, chapterName);
			}
		} catch (Exception e) {
			// Any exception on the custom path falls back to the simple notification, so a
			// notification is still returned.
			notification = buildSimpleNotification(context, chapterName);
		}
		return notification;
	}

	public static Notification buildSimpleNotification(Context context, String name) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.app_logo_small);
		builder.setContentTitle(PackageUtils.getResString(R.string.app_name));
		builder.setOngoing(true);
		if (!StringUtil.isEmpty(name)) {
			builder.setContentText(name);
			builder.setTicker("正在播放: " + name);
		}

		// The safe decode only checks that the logo can be loaded. The icon itself comes from a
		// second, unguarded decode.
		if (decodeBitmapSafe(context.getResources(), R.drawable.app_logo) != null)
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));

		builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
		return builder.getNotification();
	}

	public static Bitmap loadCoverBitmap(Context context, String imgUrl) {
		Bitmap bitmap = null;
		if (!StringUtil.isEmpty(imgUrl)) {
			// The file name is derived from the URL by the image loader's Md5FileNameGenerator and
			// looked up under the package's cache folder on external storage.
			String coverPath = new Md5FileNameGenerator().generate(imgUrl);
			coverPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/" + coverPath;

			// A URL with no cached file returns null rather than the logo. Only an empty URL or a
			// decode failure yields the logo.
			if (FileUtils.isFileExists(coverPath)) {
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Subsampling by ImageUtil's computed factor limits the decoded size.
					opts.inSampleSize = ImageUtil.computeSampleSize(coverPath);
					bitmap = BitmapFactory.decodeFile(coverPath, opts);
					bitmap = Bitmap.createBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
				} catch (OutOfMemoryError e) {
					System.gc();
					try {
						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
					} catch (OutOfMemoryError err) {
					}
				}
			}
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
		}
		return bitmap;
	}

	/**
	 * 注册 通知栏的 播放、上一曲、下一曲的 广播
	 * 
	 * @param context
	 */
	private static void registerActions(Context context) {
		IntentFilter filter = new IntentFilter();

		filter.addAction(ACTION_PLAY_PAUSE);
		filter.addAction(ACTION_NEXT);
		filter.addAction(ACTION_PREV);
		// Registered once: an earlier registration is dropped first, or each tap would be
		// delivered once per notification built.
		try {
			// On the first call nothing is registered yet, and the resulting
			// IllegalArgumentException is ignored.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		context.registerReceiver(receiver, filter);
	}

	public static void showNotification(String imgUrl, String chapterName, String bookName) {
		NotificationManager mNM = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = buildNotification(imgUrl, chapterName, bookName);
		try {
			// Reusing NOTIFICATION_ID replaces any earlier playback notification instead of adding
			// another.
			mNM.notify(NOTIFICATION_ID, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap decodeBitmapSafe(Resources res, int id) {
		Bitmap bitmap = null;

		try {
			// An OutOfMemoryError triggers gc and one retry. A second failure leaves null for the
			// caller to check.
			bitmap = decodeBitmap(res, id);
		} catch (OutOfMemoryError e) {
			// 内存溢出不抛异常
			System.gc();
			try {
				bitmap = decodeBitmap(res, id);
			} catch (OutOfMemoryError err) {

			}
		}

		return bitmap;
	}

	private static Bitmap decodeBitmap(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/**
	 * 清空所有通知
	 * 
	 * @param context
	 */
	public static void clearNotifications(Context context) {
		try {
			NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes every notification this app posted, the playback one included.
			mNM.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
