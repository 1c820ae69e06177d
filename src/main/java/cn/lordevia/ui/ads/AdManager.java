/*
 * Picks an AdProvider by ad type and caches one AdManager per type in a static map keyed by the
 * enum's ordinal. getDefault reads the type name from a BuildConfig field by reflection and falls
 * back to GDTAd when the field is missing or holds an unknown name.
 */
package cn.lordevia.ui.ads;

import android.support.annotation.Nullable;

import cn.lordevia.offprint.BuildConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdManager {

    private static AdManager instance;

    public AdManager() {
    }

    public AdManager(AdProvider provider) {
        this.provider = provider;
    }

    private static Map providers;
    private AdProvider provider;

    public static AdManager forType(AdType adType) {
        if (providers == null) {
            // Created lazily on first lookup and never cleared, so each type's manager lives for
            // the whole process.
            providers = new HashMap();
        }
        AdManager manager = (AdManager) providers.get(adType.ordinal());
        if (manager == null) {
            // Only GDTAd has a case; YouMi leaves manager null, which is returned and not cached,
            // so each call for it retries.
            switch (adType) {
                case GDTAd:
                    manager = new AdManager(GdtAdProvider.getInstance());
                    break;
            }
            if (manager != null) {
                providers.put(adType.ordinal(), manager);
            }
        }
        return manager;
    }

    public static AdManager getDefault() {
        String typeName = AdType.GDTAd.name();
        try {
            // A missing field throws, is caught below, and typeName keeps its GDTAd default.
            Field field = BuildConfig.class.getField("AdType");
            typeName = (String) field.get(BuildConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown or null name would make valueOf throw, so isValidName is checked first.
        return forType(AdType.isValidName(typeName) ? AdType.valueOf(typeName) : AdType.GDTAd);
}

    public
    @Nullable
    AdProvider getProvider() {
        return provider;
    }
}
