// Stands in for the colour-picker library's lightness slider: the bar runs from black to the
// picked hue and saturation at full lightness.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;

public class LightnessSlider extends Slider {

    public LightnessSlider(Context context) {
        super(context);
    }

    @Override
    int shade(float t) {
        float[] hsv = new float[3];
        Color.colorToHSV(this.color, hsv);
        hsv[2] = t;
        return Color.HSVToColor(hsv);
    }

    @Override
    float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    void picked(float value) {
        this.picker.lightnessChanged(value);
    }
}
