/*
 * Holds app-wide settings in public static fields: a log tag, store and developer addresses, a
 * request code, an ad switch and a default text. None is final, so any code can reassign them.
 */
package brasalix.watermark.camera.helper;

public final class AppConstants {
    public static String TAG = "WaterMarkCamera";
    public static String moreAppsUrl = "http://vendor.example/service/storeGCM/apps";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    public static int requestCode = 777;
    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    public static String appName = "WaterMark Camera";
    public static boolean showAds = true;
    public static String defaultText = "";
}
