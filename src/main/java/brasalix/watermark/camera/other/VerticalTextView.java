package brasalix.watermark.camera.other;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView turned a quarter turn clockwise, so its text reads from top to bottom. It is
 * measured as a normal TextView with width and height swapped.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = this.getDrawableState();
        canvas.save();
        // The text's top edge goes to the right side of the view, its start to the top.
        canvas.translate(this.getWidth(), 0.0F);
        canvas.rotate(90.0F);
        canvas.translate(this.getCompoundPaddingLeft(), this.getExtendedPaddingTop());
        this.getLayout().draw(canvas);
        canvas.restore();
    }
}
