/*
 * Pairs a native-ad loader with one of its data items and the provider that owns them; both public
 * fields stay null until assigned.
 */
package cn.lordevia.ui.ads;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

class NativeAdHolder {
    public NativeADDataRef dataRef;
    public NativeAD nativeAd;

    final GdtAdProvider provider;

    NativeAdHolder(GdtAdProvider providerAdapter) {
        provider = providerAdapter;
    }
}
