// Stand-in for the ad SDK's banner size (no ad SDK is available).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
