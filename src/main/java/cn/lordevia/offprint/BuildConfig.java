package cn.lordevia.offprint;

public final class BuildConfig {
    public static final int VERSION_CODE = 224;
    public static final String VERSION_NAME = "2.2.4";
    public static final String APPLICATION_ID = "cn.kuwo.dpcq";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String Ad4Json = "{\"homeList\":1,\"subCatList\":0,\"bookList\":1,\"playList\":1}";
    public static final int[] aDPos = new int[]{2, 9, 65};
    public static final String adAppId = "YOUR_AD_APP_ID";
    public static final int homeType = 3;
    public static final String bannerID = "YOUR_BANNER_ID";
    public static final String splashID = "YOUR_SPLASH_ID";
    public static final String BUILD_TYPE = "release";
    public static final String bookIds = "100101135,266203,259335,417557,422015";
    public static final String FLAVOR = "qq";
}
