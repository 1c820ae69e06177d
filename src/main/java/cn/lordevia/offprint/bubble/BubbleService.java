/*
 * Service that owns the bubble window. onCreate builds overlay params from the saved or default
 * position, inflates the bubble, gives it the window manager and params, adds it and broadcasts
 * the current play state. The com.play.controller command, sent by a bubble click, toggles
 * playback, and com.bubble.stop hides the bubble and stops the service. A ServiceHandler loop
 * started in onCreate shows the bubble only while a home screen is the top task; onDestroy ends
 * that loop and removes the window.
 */
package cn.lordevia.offprint.bubble;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.db.BookStore;
import cn.lordevia.offprint.player.PlayerController;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.RateLimiter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 气泡播放服务
 */
public class BubbleService extends Service {

	private static final String TAG = "BubbleService";
	/**
	 * The only message ServiceHandler handles; it re-posts itself to keep the visibility loop
	 * running.
	 */
	static final int MSG_UPDATE_VISIBILITY = 100011;

	private WindowManager windowManager;
	private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private ActivityManager activityManager = null;
	BubbleLayout bubbleLayout;
	/**
	 * Created during field initialization without a looper argument, so it uses the looper of the
	 * thread constructing the service.
	 */
	Handler handler = new ServiceHandler(this);

	public BubbleService() {}
	
	
	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public final void onCreate() {
		Log.d(TAG, "onCreate()");
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Posted before bubbleLayout is assigned below; it is handled only after onCreate returns
		// to the looper, by which time the layout exists.
		handler.sendEmptyMessage(MSG_UPDATE_VISIBILITY);
        // TYPE_SYSTEM_ALERT draws over other apps; the flags let touches outside the bubble pass
        // through and keep it from taking key focus.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Until a drag saves a position, the bubble starts at the display's right edge and 220 px
        // above its bottom.
        layoutParams.x = CacheStore.getInt("sp_bubble_x", windowManager.getDefaultDisplay().getWidth());
        layoutParams.y = CacheStore.getInt("sp_bubble_y", (windowManager.getDefaultDisplay().getHeight() - 220));
		
        if (bubbleLayout == null) {
			bubbleLayout = (BubbleLayout) LayoutInflater.from(BubbleService.this).inflate(R.layout.bubble, null);
		}
        bubbleLayout.setWindowManager(windowManager);
        // BubbleLayout stores this same params object and writes drag positions into it, so the
        // service and view share one instance.
        bubbleLayout.setParams(layoutParams);
        
		try {
			Log.i(TAG, "addView()");
			windowManager.addView(bubbleLayout, layoutParams);
			// Announces the current play state so the bubble's receiver can match the icon from
			// the start.
			if(PlayerController.getInstance().isPlaying()){
				Intent intent = new Intent();
		        intent.setAction("cn.kuwo.tingshugb.bubble.playing");
		        sendBroadcast(intent);
			}else{
				Intent intent = new Intent();
		        intent.setAction("cn.kuwo.tingshugb.bubble.stop");
		        sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
	}

	
	final boolean isLauncherForeground() {
		if (activityManager == null) {
			activityManager = ((ActivityManager) this.getSystemService(
					Context.ACTIVITY_SERVICE));
		}
		// Only the single top task is checked; its package is compared against every package that
		// resolves a HOME intent.
		String packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        if (getLauncherPackages().contains(packageName)) {
            return true;
        } else {
            return false;
        }
	}

	/**
	 * The list is rebuilt on each call, so the once-per-second check sees launchers as currently
	 * installed.
	 */
	private List getLauncherPackages() {
		List list = new ArrayList<>();
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		List resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		Iterator iterator = resolveInfos.iterator();

		while (iterator.hasNext()) {
			ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
			list.add(resolveInfo.activityInfo.packageName);
		}

		return list;
	}


	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand()");
		// The system can deliver a null intent when it restarts the service; nothing is done then.
		if (null == intent) 
			return super.onStartCommand(intent, flags, startId);
		
		String action = intent.getAction();
		
		if("com.play.controller".equals(action)){
			Log.d(TAG, "onStartCommand()==>>com.play.controller");
			// Shows the bubble on a tap even if the visibility loop had hidden it.
			bubbleLayout.setVisibility(View.VISIBLE);
			// Throttles repeated taps. togglePlay() is called unless there is neither a current item
			// nor a current book.
			if (RateLimiter.isAllowed(TAG)) {
				if (null == PlayerController.getInstance().getCurrentItem()) {
					Log.d(TAG, "onStartCommand()==>>com.play.controller-->Chapter==null");
					if (BookStore.getInstance().getCurrentBook() != null) {
						Log.d(TAG, "onStartCommand()==>>com.play.controller-->book!=null");
						PlayerController.getInstance().togglePlay();
					} else {
						CommonUtils.showShortToast(AppConstants.TIP_PLAYING_NONE);
					}
				} else {
					Log.d(TAG, "onStartCommand()==>>com.play.controller-->pause");
					PlayerController.getInstance().togglePlay();
				}
			}
		}
		
		// Checked separately from the controller action; stopping leads to onDestroy, which
		// removes the window and so detaches the layout.
		if("com.bubble.stop".equals(action)){
			Log.d(TAG, "onStartCommand()==>>com.kw.bubble.stop");
			bubbleLayout.setVisibility(View.GONE);
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Ends the visibility loop and takes the bubble off the screen; a failed add left it unattached.
		handler.removeMessages(MSG_UPDATE_VISIBILITY);
		if (bubbleLayout.getParent() != null) {
			windowManager.removeView(bubbleLayout);
		}
	}




}
