// Stands in for the colour-picker library's renderer factory: it gives the renderer for a wheel
// type. The one type there is, a circle of dots, gets the dot renderer.
package com.flask.colorpicker.builder;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.DotWheelRenderer;

public class WheelRendererFactory {

    public static DotWheelRenderer rendererFor(ColorPickerView.WHEEL_TYPE type) {
        return new DotWheelRenderer();
    }
}
