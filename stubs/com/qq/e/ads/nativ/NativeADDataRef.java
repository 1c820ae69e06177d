// Stand-in for the ad SDK's native ad data (used only as a field type; no ad SDK is available).
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
}
