/*
 * Gathers platform version checks against Build.VERSION.SDK_INT and a total-memory reading from
 * /proc/meminfo. It also has a cached lookup of ad switch values by position. getAdSwitch keeps
 * the parsed switches in the static adSwitchMap and lastRefreshTime, which every caller shares. It
 * rebuilds the map from a JSON object taken from the "GDTAd4Json" preference, falling back to the
 * BuildConfig field Ad4Json when the preference is unset.
 */
package cn.lordevia.ui.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.lordevia.offprint.BuildConfig;
import cn.lordevia.offprint.util.PrefUtil;
import cn.lordevia.ui.ads.AdPosition;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SystemUtils {

    /**
     * Maps an ad position name to its int switch value; null until the first load.
     */
    public static Map adSwitchMap = null;
    /**
     * Holds the time after which the next call reloads, not the time of the last load.
     */
    private static long lastRefreshTime = 0;

    /**
     * Android 2.2(API8) 与上述更新的版本中使用
     *
     * @return true API >= Froyo，否则false
     */
    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Android 2.3(API9) 与上述更新的版本中使用
     *
     * @return true API >= GINGERBREAD，否则false
     */
    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Android 3.0(API11) 与上述更新的版本中使用
     *
     * @return true API >= HONEYCOMB if true，否则false
     */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Android 3.1(API12) 与上述更新的版本中使用
     *
     * @return true API >= HONEYCOMB_MR1 if true，否则false
     */
    public static boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Android 4.1(API16) 与上述更新的版本中使用
     *
     * @return true API >= JELLY_BEAN if true，否则false
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 得到设备的总内存
     *
     * @param context
     * @return long 总内存，或者为-1表示没能得到
     */
    public static long getTotalMemory(Context context) {
        // -1 is returned when the file cannot be read.
        long totalMemory = -1;

        BufferedReader reader = null;
        try {
            // The first line of /proc/meminfo gives total memory in kB, for example "MemTotal:
            // 2048000 kB".
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // The second whitespace-separated field is the number. Multiplying by 1024L makes the
            // product a long, so 2048000 becomes 2,097,152,000 bytes without int overflow.
            totalMemory = Integer.valueOf(reader.readLine().split("\\s+")[1])
                    .intValue() * 1024L;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return totalMemory;
    }

    /**
     * 取得广告开关设置状态，结果缓存30秒
     *
     * @param adEnum 广告位置
     * @return 该位置的开关值，未配置时为0
     */
    public static Integer getAdSwitch(AdPosition adEnum) {
        // The key is the enum constant's name and must match a JSON key exactly.
        String position = adEnum.name();

        long curTime = System.currentTimeMillis();
        // Reloads when the map is missing, when the position has no entry, or once the 30-second
        // window has passed; a position absent from the config therefore reloads on every call.
        if (adSwitchMap == null || !adSwitchMap.containsKey(position)
                || curTime > lastRefreshTime) {
            // The next deadline is set before loading, so the result of a failed load is kept for
            // 30 seconds as well.
            lastRefreshTime = curTime + 1000 * 30;
            // 获取广告开关设置状态
            String json = "";
            try {
                // Read by reflection, so a BuildConfig without this field only logs and leaves
                // json as "".
                Object Ad4Json = BuildConfig.class
                        .getField("Ad4Json").get(BuildConfig.class);
                json = String.valueOf(Ad4Json);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A stored preference takes priority; the build value is used only when nothing is
            // stored.
            json = PrefUtil.getString("GDTAd4Json", json);


            // With no JSON, the existing map is kept and answers the query.
            if (TextUtils.isEmpty(json)) {
                if (null == adSwitchMap || !adSwitchMap.containsKey(position)) {
                    return 0;
                } else {
                    return (Integer) adSwitchMap.get(position);
                }
            }

            // The old map is replaced before parsing, so after a parse error only the keys read
            // before the error remain.
            adSwitchMap = new HashMap();
            try {
                JSONObject object = new JSONObject(json);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    // A non-integer value throws and ends the parse at that key.
                    int value = object.getInt(key);
                    adSwitchMap.put(key, value);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (null == adSwitchMap || !adSwitchMap.containsKey(position)) {
                    return 0;
                } else {
                    return (Integer) adSwitchMap.get(position);
                }
            }
        }

        // If the JSON has this position's name with the value 1, 1 is returned; a name that is not
        // present returns 0.
        if (adSwitchMap.containsKey(position)) {
            return (Integer) adSwitchMap.get(position);
        }

        return 0;
    }
}
