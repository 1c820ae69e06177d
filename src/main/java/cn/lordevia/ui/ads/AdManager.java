package cn.lordevia.ui.ads;

import android.support.annotation.Nullable;

import cn.lordevia.offprint.BuildConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one AdProvider. Instances are cached by AdType ordinal in a map created on first use.
 */
public class AdManager {

    private static AdManager instance;

    public AdManager() {
    }

    public AdManager(AdProvider provider) {
        this.provider = provider;
    }

    private static Map providers;
    private AdProvider provider;

    public static AdManager providerFor(AdType adType) {
        if (providers == null) {
            providers = new HashMap();
        }
        AdManager p = (AdManager) providers.get(adType.ordinal());
        if (p == null) {
            // Only GDTAd gets a provider. Any other type returns null and is not cached.
            switch (adType) {
                case GDTAd:
                    p = new AdManager(GdtAdProvider.getInstance());
                    break;
            }
            if (p != null) {
                providers.put(adType.ordinal(), p);
            }
        }
        return p;
    }

    /**
     * Reads the optional BuildConfig field "AdType" by reflection. A missing field, a null value
     * or an unknown name falls back to GDTAd.
     */
    public static AdManager defaultProvider() {
        String at = AdType.GDTAd.name();
        try {
            Field field = BuildConfig.class.getField("AdType");
            at = (String) field.get(BuildConfig.class);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return providerFor(AdType.isValidName(at) ? AdType.valueOf(at) : AdType.GDTAd);
}

    public
    @Nullable
    AdProvider getProvider() {
        return provider;
    }
}
