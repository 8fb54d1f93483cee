// Stands in for the colour-picker library's picker view: a square wheel drawn by its renderer, on
// which a touch picks the colour of the nearest dot. The lightness and alpha sliders, the hex
// field and the preview row, when attached, follow the picked colour.
package com.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class c_2 extends View {

    /** Wheel types. */
    public enum a_2 {
        /** A circle of dots. */
        a
    }

    /** The colours being picked; entry b is the one a touch changes. */
    public Integer[] a = new Integer[1];
    public int b;
    /** Listeners kept for the caller; they have no member the picker could call. */
    public final ArrayList<Object> c_3 = new ArrayList<>();

    private com.a.a.b.c renderer;
    private int density = 10;
    private com.a.a.c.c lightnessSlider;
    private com.a.a.c.b_2 alphaSlider;
    private EditText colorEdit;
    private LinearLayout preview;
    private float hue;
    private float saturation;
    private float lightness = 1f;
    private float alpha = 1f;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context) {
        super(context);
        this.markPaint.setStyle(Paint.Style.STROKE);
        this.markPaint.setStrokeWidth(3f);
    }

    public void setRenderer(com.a.a.b.c renderer) {
        this.renderer = renderer;
        this.invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        this.invalidate();
    }

    public void setLightnessSlider(com.a.a.c.c slider) {
        this.lightnessSlider = slider;
        slider.picker = this;
    }

    public void setAlphaSlider(com.a.a.c.b_2 slider) {
        this.alphaSlider = slider;
        slider.picker = this;
    }

    public void setColorEdit(EditText edit) {
        this.colorEdit = edit;
    }

    /** Starts the picker from a colour; with updateViews the attached views show it too. */
    public void a(int color, boolean updateViews) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.lightness = hsv[2];
        this.alpha = Color.alpha(color) / 255f;
        if (updateViews) {
            this.updateViews(color);
        }

        this.invalidate();
    }

    /** Attaches the preview row, whose child at selectedIndex shows the picked colour. */
    public void a(LinearLayout preview, Integer selectedIndex) {
        this.preview = preview;
        this.b = selectedIndex.intValue();
    }

    /** The colour the wheel and sliders stand at. */
    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(this.alpha * 255), new float[]{this.hue, this.saturation, this.lightness});
    }

    public void lightnessChanged(float lightness) {
        this.lightness = lightness;
        this.picked();
    }

    public void alphaChanged(float alpha) {
        this.alpha = alpha;
        this.picked();
    }

    private void picked() {
        int color = this.getSelectedColor();
        this.a[this.b] = color;
        this.updateViews(color);
        this.invalidate();
    }

    private void updateViews(int color) {
        if (this.lightnessSlider != null) {
            this.lightnessSlider.setColor(color);
        }

        if (this.alphaSlider != null) {
            this.alphaSlider.setColor(color);
        }

        if (this.colorEdit != null) {
            this.colorEdit.setText(com.a.a.e.a(color, this.alphaSlider != null));
        }

        if (this.preview != null && this.b < this.preview.getChildCount()) {
            ((ImageView) this.preview.getChildAt(this.b).findViewById(com.a.a.d.b_2.image_preview))
                    .setImageDrawable(new ColorDrawable(color));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }

        this.setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.renderer == null) {
            return;
        }

        int size = this.getWidth();
        this.renderer.draw(canvas, size, this.density, this.lightness, this.alpha);
        float[] mark = this.renderer.position(this.hue, this.saturation, size, this.density);
        this.markPaint.setColor(this.lightness > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mark[0], mark[1], size / 2f / this.density * 0.5f, this.markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.renderer == null || this.getWidth() == 0) {
            return false;
        }

        float[] hueSaturation = this.renderer.pick(event.getX(), event.getY(), this.getWidth(), this.density);
        this.hue = hueSaturation[0];
        this.saturation = hueSaturation[1];
        this.picked();
        return true;
    }
}
