// Stands in for the colour-picker library's picker view: a square wheel drawn by its renderer, on
// which a touch picks the colour of the nearest dot. The lightness slider, when attached, follows
// the picked colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.renderer.DotWheelRenderer;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

public class ColorPickerView extends View {

    /** Wheel types. */
    public enum WHEEL_TYPE {
        /** A circle of dots. */
        CIRCLE
    }

    /** The colours being picked; entry selectedIndex is the one a touch changes. */
    private Integer[] colors = new Integer[1];
    private int selectedIndex;
    /** Listeners kept for the caller; the picker does not call them. */
    private final ArrayList<OnColorSelectedListener> colorSelectedListeners = new ArrayList<>();

    private DotWheelRenderer renderer;
    private int density = 10;
    private LightnessSlider lightnessSlider;
    private float hue;
    private float saturation;
    private float lightness = 1f;
    private float alpha = 1f;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        this.markPaint.setStyle(Paint.Style.STROKE);
        this.markPaint.setStrokeWidth(3f);
    }

    public void setRenderer(DotWheelRenderer renderer) {
        this.renderer = renderer;
        this.invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        this.invalidate();
    }

    public void setLightnessSlider(LightnessSlider slider) {
        this.lightnessSlider = slider;
        slider.picker = this;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorSelectedListeners.add(listener);
    }

    /** Starts the picker from its colours; the one at selectedIndex (white when null) is edited. */
    public void setInitialColors(Integer[] colors, int selectedIndex) {
        this.colors = colors;
        this.selectedIndex = selectedIndex;
        Integer selected = this.colors[this.selectedIndex];
        this.setColor((selected == null ? Integer.valueOf(-1) : selected).intValue());
    }

    /** Starts the picker from a colour, which the attached views show too. */
    private void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.lightness = hsv[2];
        this.alpha = Color.alpha(color) / 255f;
        this.updateViews(color);
        this.invalidate();
    }

    /** The colours being picked, the same array the picker was started from. */
    public Integer[] getAllColors() {
        return this.colors;
    }

    /** The colour the wheel and sliders stand at. */
    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(this.alpha * 255), new float[]{this.hue, this.saturation, this.lightness});
    }

    public void lightnessChanged(float lightness) {
        this.lightness = lightness;
        this.picked();
    }

    private void picked() {
        int color = this.getSelectedColor();
        this.colors[this.selectedIndex] = color;
        this.updateViews(color);
        this.invalidate();
    }

    private void updateViews(int color) {
        if (this.lightnessSlider != null) {
            this.lightnessSlider.setColor(color);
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
