package brasalix.watermark.camera.activity;

/**
 * Static ad settings. adsEnabled is checked before every ad load in these activities.
 */
public final class AppConfig {

    // Admob App ID and Unit ID
    public static String admobAppId = "YOUR_ADMOB_APP_ID";
    public static String admobUnitId = "YOUR_ADMOB_UNIT_ID";

    //FB Place ID
    public static String facebookPlacementId = "YOUR_FB_PLACEMENT_ID";

    //Enable Ads
     public static boolean adsEnabled = true;

    public static String policyUrl = "http:\\/\\/cdn.example\\/policy.htm";


}
