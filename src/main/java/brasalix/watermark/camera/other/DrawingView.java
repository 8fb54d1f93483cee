package brasalix.watermark.camera.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: the tap-to-focus rectangle while it is shown, and the
 * three-by-three composition grid when the nine-line setting is on.
 */
public class DrawingView extends View {
    private boolean hasFocusArea = false;
    private Rect focusArea = new Rect();
    private boolean showNineLine = false;
    private final Paint focusPaint = new Paint();
    private final Paint gridPaint = new Paint();

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.focusPaint.setAntiAlias(true);
        this.focusPaint.setStyle(Paint.Style.STROKE);
        this.focusPaint.setStrokeWidth(3.0F);
        this.focusPaint.setColor(Color.WHITE);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(1.0F);
        this.gridPaint.setColor(0x80FFFFFF);
    }

    /**
     * Shows the focus rectangle at rect, or hides it when hasFocusArea is false.
     */
    public void setFocusArea(boolean hasFocusArea, Rect rect) {
        this.hasFocusArea = hasFocusArea;
        this.focusArea = rect;
    }

    /**
     * The colour of the focus rectangle.
     */
    public void setColor(int color) {
        this.focusPaint.setColor(color);
    }

    public void setShowNineLine(boolean showNineLine) {
        this.showNineLine = showNineLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showNineLine) {
            float width = this.getWidth();
            float height = this.getHeight();
            // Two lines each way split the view into nine equal cells.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(width * i / 3.0F, 0.0F, width * i / 3.0F, height, this.gridPaint);
                canvas.drawLine(0.0F, height * i / 3.0F, width, height * i / 3.0F, this.gridPaint);
            }
        }

        if (this.hasFocusArea) {
            canvas.drawRect(this.focusArea, this.focusPaint);
        }
    }
}
