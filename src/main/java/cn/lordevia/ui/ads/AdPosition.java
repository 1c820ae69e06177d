/*
 * Places where a banner can appear; SystemUtils.getAdSwitch uses it to switch banners on or off
 * per place.
 */
package cn.lordevia.ui.ads;

public enum AdPosition {
    homeList, subCatList, bookList, playList
}
