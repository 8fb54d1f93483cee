// Stands in for the colour-picker library's "colour selected" listener: the picker keeps it for the
// caller but does not call it.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
