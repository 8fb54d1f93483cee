package brasalix.watermark.camera.capricon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The menu group on the camera screen. The screen only fades it in and out with setAlpha.
 */
public class RayMenu extends FrameLayout {

    public RayMenu(Context context) {
        super(context);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
