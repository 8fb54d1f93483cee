package brasalix.watermark.camera.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo / video mode strip on the camera screen. The selected mode's label sits in the middle
 * and is highlighted; the other label sits beside it. The selected mode is the "cameraMode"
 * preference, which the camera screen reads when it is created.
 */
public class ModeSwitchView extends View {
    /**
     * Indexed by mode: 0 is photo, 1 is video.
     */
    private final String[] labels = {"PHOTO", "VIDEO"};
    private final Paint paint = new Paint();
    /**
     * The mode whose label is in the middle. It runs between whole modes while the strip slides.
     */
    private float position;

    public ModeSwitchView(Context context) {
        this(context, null);
    }

    public ModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.position = context.getSharedPreferences("prefName", 0).getInt("cameraMode", 0);
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(14.0F * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Stores mode as "cameraMode" and recreates the activity, so it comes up again in that mode.
     * With animate the strip first slides to the new label, and the activity is recreated when
     * the slide ends.
     */
    public void selectMode(int mode, boolean animate) {
        SharedPreferences.Editor editor = this.getContext().getSharedPreferences("prefName", 0).edit();
        editor.putInt("cameraMode", mode);
        editor.commit();
        if (!animate) {
            this.position = mode;
            this.invalidate();
            ((Activity) this.getContext()).recreate();
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(this.position, mode);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                ModeSwitchView.this.position = (Float) animation.getAnimatedValue();
                ModeSwitchView.this.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ((Activity) ModeSwitchView.this.getContext()).recreate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the strip is two and a half lines of label text high.
        int height = View.resolveSize((int) (this.paint.getTextSize() * 2.5F) + this.getPaddingTop() + this.getPaddingBottom(),
                heightMeasureSpec);
        this.setMeasuredDimension(View.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = this.getWidth() / 2.0F;
        float spacing = this.getWidth() / 4.0F;
        float baseline = this.getHeight() / 2.0F - (this.paint.descent() + this.paint.ascent()) / 2.0F;
        int selected = Math.round(this.position);
        for (int i = 0; i < this.labels.length; i++) {
            this.paint.setColor(i == selected ? Color.YELLOW : Color.WHITE);
            canvas.drawText(this.labels[i], centerX + (i - this.position) * spacing, baseline, this.paint);
        }
    }
}
