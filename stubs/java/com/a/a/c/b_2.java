// Stands in for the colour-picker library's alpha slider: the bar runs from the picked colour fully
// transparent to fully opaque.
package com.a.a.c;

import android.content.Context;
import android.graphics.Color;

public class b_2 extends Slider {

    public b_2(Context context) {
        super(context);
    }

    @Override
    int shade(float t) {
        return (this.color & 0xFFFFFF) | (Math.round(t * 255) << 24);
    }

    @Override
    float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    void picked(float value) {
        this.picker.alphaChanged(value);
    }
}
