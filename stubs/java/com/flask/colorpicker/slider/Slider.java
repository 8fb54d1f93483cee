// Stands in for the colour-picker library's slider base: a bar shaded from left to right with a
// handle at its value (0..1); a touch moves the handle and tells the picker.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public abstract class Slider extends View {

    private static final int STEPS = 32;

    /** The picker this slider drives; set when the picker attaches it. */
    public ColorPickerView picker;
    protected int color = Color.WHITE;
    protected float value = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Slider(Context context) {
        super(context);
    }

    /** The bar's colour at position t (0 left, 1 right). */
    abstract int shade(float t);

    /** The handle position a colour stands at. */
    abstract float valueOf(int color);

    /** Hands a new handle position to the picker. */
    abstract void picked(float value);

    public void setColor(int color) {
        this.color = color;
        this.value = this.valueOf(color);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = this.getWidth();
        float height = this.getHeight();

        for (int step = 0; step < STEPS; ++step) {
            this.paint.setColor(this.shade(step / (STEPS - 1f)));
            canvas.drawRect(width * step / STEPS, 0, width * (step + 1) / STEPS, height, this.paint);
        }

        this.paint.setColor(this.value > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawRect(this.value * width - 2, 0, this.value * width + 2, height, this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getWidth() == 0) {
            return false;
        }

        this.value = Math.max(0f, Math.min(1f, event.getX() / this.getWidth()));
        this.invalidate();
        if (this.picker != null) {
            this.picked(this.value);
        }

        return true;
    }
}
