/*
 * Gathers device, install and display facts into public static fields so other code can read them
 * without a Context. init fills the version, device id, channel, debug, built-in and model fields
 * once per process, guarded by initialized, while initScreenMetrics fills the display fields
 * separately from an Activity. The device id comes from the telephony service, falling back to an
 * id kept in a file under StorageUtil.getPath(1) that is filled with a random value when the file
 * is absent. init reads SettingStore, CacheStore and a string resource, so those must be ready
 * when it is called.
 */
package cn.lordevia.offprint.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;

public class AppEnvironment {
    private static final String TAG = "AppContext";
    public static final boolean DEBUG_SWITCH = false;
    /**
     * Starts as DEBUG_SWITCH, so false, and init overwrites it from the package's FLAG_DEBUGGABLE
     * bit.
     */
    public static boolean IS_DEBUG = DEBUG_SWITCH;

    public static final boolean IS_BUNDLE_APP = true;

    public static int HEIGHT;
    public static int WIDTH;
    public static int DENSITY_DPI;
    public static float DENSITY;

    public static String VERSION_CODE;
    public static int VERSION_NUM_CODE;
    public static String VERSION_NAME;
    public static String PRODUCER;
    public static String CLIENT_NET_IP;
    public static String UMENG_CHANNEL;
    public static String INSTALL_SOURCE;
    public static String LOG_DETAIL;
    public static String DEVICE_ID;
    public static String MODEL;
    public static String UMENG_CHANNEL_STR;
    public static String SYS_VERSION;

    /** 是否为覆盖安装（已保存的版本与当前版本不同） */
    public static boolean COVER_INSTALL;
    /** 是不是系统内置应用 */
    public static boolean BUILD_IN = false;

    /** app boot done flag **/
    public static boolean mHasBoot = false;

    /**
     * Set only at the end of a fully successful init, so a failed init is repeated in full on the
     * next call.
     */
    private static boolean initialized = false;
    private static final String ID_FILE_SUFFIX = ".id";
    private static final String APK_SUFFIX = "_kw.apk";
    private static final String MODEL_KEY = "model_key";

    /**
     * Returns true when already initialized or when every step succeeds; any exception is logged
     * and yields false, leaving whichever fields were already assigned in place.
     */
    public static boolean init(Context context) {
        if (initialized) {
            return true;
        }

        try {
            Logger.setLogEnabled(DEBUG_SWITCH);
            Logger.setFileLogEnabled(DEBUG_SWITCH);
            Logger.getInstance().setLevel(Log.VERBOSE);

            SYS_VERSION = Build.VERSION.RELEASE;
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this call throws SecurityException, which the
            // outer catch turns into a false return.
            String deviceId = manager.getDeviceId();
            // Only a null telephony id falls back to the stored file id here. The static
            // getDeviceId also treats an empty string as missing.
            DEVICE_ID = (deviceId == null) ? getOrCreateDeviceId() : deviceId;

            PackageManager pm = context.getPackageManager();
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // VERSION_CODE holds the versionName string, while VERSION_NUM_CODE holds the integer
            // versionCode. For versionName "2.1.0", VERSION_NAME is the app_version_name text
            // followed by "2.1.0", and INSTALL_SOURCE adds "_kw.apk" after that.
            VERSION_CODE = pInfo.versionName;
            VERSION_NUM_CODE = pInfo.versionCode;
            VERSION_NAME = PackageUtils.getResString(R.string.app_version_name) + VERSION_CODE;
            INSTALL_SOURCE = VERSION_NAME + APK_SUFFIX;
            Logger.debug(TAG, "install source:" + INSTALL_SOURCE);

            // Must follow the VERSION_CODE assignment, because isVersionChanged stores or compares
            // that value.
            COVER_INSTALL = isVersionChanged();

            // get channel flag
            try {
                // Reset before the lookup, so a missing package, metadata or channel entry leaves
                // an empty channel rather than null.
                UMENG_CHANNEL = "";
                final ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null && appInfo.metaData.get("UMENG_CHANNEL") != null) {
                    UMENG_CHANNEL = appInfo.metaData.get("UMENG_CHANNEL").toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            // Replaces the initial DEBUG_SWITCH value with the package's own debuggable flag.
            IS_DEBUG = ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            // Either a preinstalled system app or an updated one counts as built-in; BUILD_IN is
            // only ever set to true here and never reset.
            if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                BUILD_IN = true;
            }

            // A model saved under model_key in CacheStore takes precedence; an empty or missing
            // value falls back to Build.MODEL.
            MODEL = CacheStore.getValue(MODEL_KEY);
            if (StringUtil.isEmpty(MODEL)) {
                MODEL = android.os.Build.MODEL;
            }

        } catch (Exception e) {
            Logger.printException(e);
            return false;
        }
        initialized = true;
        return true;
    }

    /**
     * If reading the metrics throws, the exception is printed and the four fields keep their
     * earlier values, which are 0 when never set.
     */
    public static void initScreenMetrics(Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();

        try {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WIDTH = metrics.widthPixels;
            HEIGHT = metrics.heightPixels;

            DENSITY = metrics.density;
            DENSITY_DPI = metrics.densityDpi;
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Concatenates two random numbers, seeded from the clock in milliseconds. The first base is 1
     * to 4 times 10000, plus less than that base, giving 10000 to 79999. The second base is 5 to 9
     * times 100000, plus less than that base, giving 500000 to 1799999. For instance, bases 3 and
     * 7 with offsets 1234 and 42 give "31234" + "700042" = "31234700042", 11 or 12 digits in all.
     */
    private static String generateRandomId() {
        Random rand = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();

        // 头部随机数
        int base = rand.nextInt(5);
        // nextInt(5) can return 0, so 0 is raised to 1 to keep the first part at five digits.
        if (base == 0) {
            base = 1;
        }
        base *= 10000;

        sb.append(base + rand.nextInt(base));
        base = rand.nextInt(5);
        base += 5;
        base *= 100000;
        sb.append(base + rand.nextInt(base));

        return sb.toString();
    }

    /**
     * Unlike init, treats an empty telephony id as missing too, and uses the App instance instead
     * of a passed Context.
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) App.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = getOrCreateDeviceId();
        }
        return deviceid;
    }

    /**
     * Reads the id from the ".id" file under StorageUtil.getPath(1). A new random id is generated
     * and written only when the file did not exist beforehand.
     */
    private static String getOrCreateDeviceId() {
        String id = null;
        File file = new File(StorageUtil.getPath(1)
                + File.separator + ID_FILE_SUFFIX);
        if (file.exists()) {
            byte[] content = new byte[1024];
            int length = 0;
            StringBuilder sb = new StringBuilder();
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // Reads in chunks of up to 1024 bytes, decoding each chunk with the platform
                // default charset.
                while ((length = in.read(content)) > 0) {
                    sb.append(new String(content, 0, length));
                }

                id = sb.toString();
            } catch (Exception e) {
                // A read failure yields this fixed value, which is returned without being written
                // to the file.
                id = "111111111111111";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            try {
                // A failed create is only printed; saveToFile below still tries to write the file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // id is still null only on the branch where the file did not exist.
        if (id == null) {
            id = generateRandomId();
            saveToFile(file, id);
        }

        return id;
    }

    /**
     * Overwrites the file with content in the platform default charset. It returns false on an
     * IOException, but getOrCreateDeviceId ignores the result.
     */
    private static boolean saveToFile(File file, String content) {
        boolean result = true;
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(
                    new FileOutputStream(file));
            writer.write(content);
        } catch (IOException e) {
            result = false;
            Logger.printException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * On the first run, stores the current VERSION_CODE and reports false. Afterwards it compares
     * with the stored value: stored "1.0" and current "1.1" give true. The stored value is written
     * only when it is blank, not when the versions differ.
     */
    private static boolean isVersionChanged() {
        boolean diff = false;
        String oldVersion = SettingStore.getInstance().getString(
                AppConstants.CONFIG_VERSION_GUIDE, "");

        if (StringUtil.isBlank(oldVersion)) {
            // 第一次安装
            SettingStore.getInstance().putString(AppConstants.CONFIG_VERSION_GUIDE, VERSION_CODE);
        } else {
            // 版本有更新了
            if (!oldVersion.equals(VERSION_CODE)) {
                diff = true;
            }
        }

        return diff;
    }

    /**
     * Resolves the default home activity and starts it in a new task. Returns silently when
     * nothing resolves, and only prints a failure from startActivity.
     */
    public static void launchLauncher(FragmentActivity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return;
        }
        ActivityInfo info = resolveInfo.activityInfo;
        if (info == null) {
            return;
        }
        Intent task = new Intent(Intent.ACTION_MAIN);
        task.addCategory(Intent.CATEGORY_LAUNCHER);
        task.setComponent(new ComponentName(info.packageName, info.name));
        task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match of UMENG_CHANNEL against the listed codes; a null or empty
     * channel matches none of them, so the result is false.
     */
    public static boolean isSpecialChannel() {
        final String[] SPECIAL_CHANNELS = "360,hw,40,mm,228,le".split(",");
        for (String s : SPECIAL_CHANNELS) {
            if (s.equals(UMENG_CHANNEL)) {
                return true;
            }
        }
        return false;
    }
}
