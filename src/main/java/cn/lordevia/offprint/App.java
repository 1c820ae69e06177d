/*
 * Application subclass that publishes itself as a static instance in onCreate and installs
 * CrashHandler for uncaught exceptions. It then runs initComponents, which sets up the
 * environment, image loader, network state, cached data and screen-off handling and starts
 * MessageService before calling the onAppInit hook. isReady reports true only between the end of
 * that setup and a call to markExiting. It also owns one partial wake lock shared by
 * acquireWakeLock and releaseWakeLock.
 */
package cn.lordevia.offprint;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import cn.lordevia.offprint.cache.CacheManager;
import cn.lordevia.offprint.manager.LocalDataManager;
import cn.lordevia.offprint.pushservice.MessageService;
import cn.lordevia.offprint.screenlock.ScreenOffManager;
import cn.lordevia.offprint.util.AppEnvironment;
import cn.lordevia.offprint.util.Logger;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.ui.common.ImageLoaderUtils;

import java.util.List;

public class App extends Application {
    private static boolean initialized;
    private static App instance;

    // 主线程的ID
    private static long mainThreadId = Thread.currentThread().getId();
    /**
     * Captured at class load, like mainThreadId above; the no-argument Handler binds to the looper
     * of the loading thread and throws if that thread has none.
     */
    private static Handler mainHandler = new Handler();
    // true:程序正在退出
    private static boolean exiting = false;

	private static String logTag = "App";

    private PowerManager.WakeLock wakeLock = null;


    public static App getInstance() {
		return instance;
	}

    public static void markExiting() {
        exiting = true;
    }

	public static boolean isExiting() {
		return exiting;
	}

	public static long getMainThreadId() {
		return mainThreadId;
	}

	public static boolean isReady() {
		return !exiting && initialized;
	}


    /**
     * 获取全局的主线程的Handler
     */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before initComponents so code reached from it can already call getInstance.
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        initComponents();
    }

    @Override
    public void onLowMemory() {
        Logger.log(logTag, "lowMemory");
        super.onLowMemory();
        System.gc();
    }

    public void acquireWakeLock() {
        if (wakeLock == null) {
            try {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
                // If creating or acquiring fails, the field is reset to null, so the next call
                // tries again from scratch.
                wakeLock.acquire();
            } catch (Exception e) {
                wakeLock = null;
            }
        } else {
            // Wake locks are reference counted by default, so each repeated acquire needs its own
            // releaseWakeLock call.
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void initComponents() {
        AppEnvironment.init(this);

        // 图片加载器初始化
        ImageLoaderUtils.initImageLoader(this);
        // 全局网络状态初始化
        NetworkStateUtil.init();
		LocalDataManager.getInstance().loadFromCache();
		CacheManager.getInstance().loadIndex();
		ScreenOffManager.register(this);
		startService(new Intent(this, MessageService.class));

		// 继承类的扩展方法
		onAppInit();

        initialized = true;
    }

	public void onAppInit() {

	}

    // 应用是否在前台
    private boolean isAppOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String pkgName = getPackageName();
        if (am != null && pkgName != null) {
            // Only the top task is requested, and the package of its top activity is compared with
            // this app's.
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
            if (info != null && info.get(0) != null) {
                ComponentName name = info.get(0).topActivity;
                return name == null ? false : pkgName.equals(name.getPackageName());
            }
        }
        return false;
    }
}
