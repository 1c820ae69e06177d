/*
 * Thin wrapper over CacheStore that keeps the sig strings HttpRequest stores per cache key. Writes
 * with an empty key or sig are ignored, and so are removals with an empty key.
 */
package cn.lordevia.offprint.net;

import cn.lordevia.offprint.util.CacheStore;
import cn.lordevia.offprint.util.StringUtil;

public class CacheHelper {

    public static String getCached(String key) {
        return CacheStore.get(key);
    }

    public static void putCached(String key, String sig) {
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(sig)) {
            CacheStore.put(key, sig);
        }
    }

    public static void removeCached(String key) {
        if (!StringUtil.isEmpty(key)) {
            CacheStore.remove(key);
        }
    }
}
