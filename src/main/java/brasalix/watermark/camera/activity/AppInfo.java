/*
 * Plain data record pairing a title and url with a checked flag.
 */
package brasalix.watermark.camera.activity;

public final class AppInfo {
    public boolean checked;
    public String title;
    public String url;

    public AppInfo() {
    }

}
