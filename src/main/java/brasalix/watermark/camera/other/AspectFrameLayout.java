package brasalix.watermark.camera.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the camera preview and keeps it at a width / height ratio. Inside the space it is given,
 * the side that is too long is cut down, so the preview is never stretched.
 */
public class AspectFrameLayout extends FrameLayout {
    /**
     * Width divided by height. Nothing is enforced until a positive ratio is set.
     */
    private double targetAspect = -1.0;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true when the ratio differs from the one already set, and then asks for a new layout.
     * Setting the same ratio again returns false and changes nothing.
     */
    public boolean setAspectRatio(double aspectRatio) {
        if (this.targetAspect == aspectRatio) {
            return false;
        }

        this.targetAspect = aspectRatio;
        this.requestLayout();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.targetAspect > 0.0) {
            int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
            int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
            int width = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
            int height = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
            // 720 x 1280 at ratio 0.5625 fits as it is. 1000 x 1000 is too wide and becomes
            // 562 x 1000; 1000 x 3000 is too tall and becomes 1000 x 1777.
            if ((double) width / height > this.targetAspect) {
                width = (int) (height * this.targetAspect);
            } else {
                height = (int) (width / this.targetAspect);
            }

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width + horizontalPadding, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height + verticalPadding, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
