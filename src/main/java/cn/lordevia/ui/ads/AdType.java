/*
 * Ad networks that can be picked by name; isValidName is an exact, case-sensitive match on
 * constant names and returns false for null.
 */
package cn.lordevia.ui.ads;

public enum AdType {
    GDTAd, YouMi;

    public static boolean isValidName(String value) {
        boolean result = false;
        for (AdType at : values()) {
            if (at.name().equals(value)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
