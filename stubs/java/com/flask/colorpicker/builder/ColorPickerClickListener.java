// Stands in for the colour-picker library's positive-button listener: the positive button hands it
// the dialog, the chosen colour and the picker's colour list.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
