/*
 * Sets LinearLayout params on views, either with pixel margins or with sizes scaled from a
 * 1080x1920 reference screen to the device's pixels. Each call replaces the view's params,
 * dropping any earlier weight, gravity or margins.
 */
package brasalix.watermark.camera.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public final class LayoutHelper {
    private Context context;

    public LayoutHelper(Context context) {
        this.context = context;
    }

    /**
     * Static because it needs no context; the view becomes WRAP_CONTENT in both directions.
     */
    public static void setTopMargin(View view, int topMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Centres an icon from a 30x34 reference size. A 720x1280 screen gives 720*30/1080 = 20 by
     * 1280*34/1920 = 22 px, with 22.67 truncated.
     */
    public final void setCenteredIconSize(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                this.context.getResources().getDisplayMetrics().widthPixels * 30 / 1080,
                this.context.getResources().getDisplayMetrics().heightPixels * 34 / 1920);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Takes height before width, the reverse of the LayoutParams constructor.
     */
    public final void setScaledSize(View view, int height, int width) {
        view.setLayoutParams(new LinearLayout.LayoutParams(
                this.context.getResources().getDisplayMetrics().widthPixels * width / 1080,
                this.context.getResources().getDisplayMetrics().heightPixels * height / 1920));
    }

    /**
     * Same scaling as setScaledSize; the margins stay unscaled pixels.
     */
    public final void setScaledSizeWithMargins(View view, int height, int width,
                                               int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                this.context.getResources().getDisplayMetrics().widthPixels * width / 1080,
                this.context.getResources().getDisplayMetrics().heightPixels * height / 1920);
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }
}
