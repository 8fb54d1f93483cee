// Stands in for the colour-picker library's dialog builder: an AlertDialog.Builder whose view is a
// vertical layout holding the picker view with a lightness slider under it.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.R;
import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerDialogBuilder {

    /** The dialog builder; its view is pickerContainer. */
    private final androidx.appcompat.app.AlertDialog.Builder builder;
    /** The layout the picker view and the lightness slider are stacked in. */
    private final LinearLayout pickerContainer;
    private final ColorPickerView colorPickerView;
    /** The colours being picked; the last non-null one is the one the picker edits. */
    private final Integer[] initialColors = new Integer[1];

    private ColorPickerDialogBuilder(Context context) {
        this.builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        this.pickerContainer = new LinearLayout(this.builder.getContext());
        this.pickerContainer.setOrientation(LinearLayout.VERTICAL);
        this.colorPickerView = new ColorPickerView(this.builder.getContext());
        this.pickerContainer.addView(this.colorPickerView, new LinearLayout.LayoutParams(-1, -2));
        this.builder.setView(this.pickerContainer);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColors[0] = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.colorPickerView.setRenderer(WheelRendererFactory.rendererFor(wheelType));
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.colorPickerView.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorPickerView.addOnColorSelectedListener(listener);
        return this;
    }

    /** The button hands the dialog, the picker's current colour and its colour list to the listener. */
    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        this.builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, ColorPickerDialogBuilder.this.colorPickerView.getSelectedColor(),
                        ColorPickerDialogBuilder.this.colorPickerView.getAllColors());
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.builder.setNegativeButton(text, listener);
        return this;
    }

    /** Starts the picker from the colours and adds the lightness slider under it. */
    public androidx.appcompat.app.AlertDialog build() {
        Context context = this.builder.getContext();
        this.colorPickerView.setInitialColors(this.initialColors, lastColorIndex(this.initialColors));
        LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(-1,
                dimension(context, R.dimen.default_slider_height));
        LightnessSlider lightnessSlider = new LightnessSlider(context);
        lightnessSlider.setLayoutParams(sliderParams);
        this.pickerContainer.addView(lightnessSlider);
        this.colorPickerView.setLightnessSlider(lightnessSlider);
        lightnessSlider.setColor(lastColor(this.initialColors));
        return this.builder.create();
    }

    /** The index of the last non-null colour, 0 when there is none. */
    private static int lastColorIndex(Integer[] colors) {
        int index = 0;

        for (int position = 0; position < colors.length; ++position) {
            if (colors[position] != null) {
                index = position;
            }
        }

        return index;
    }

    /** The colour at lastColorIndex(colors), white (-1) when it is null. */
    private static int lastColor(Integer[] colors) {
        Integer color = colors[lastColorIndex(colors)];
        return color == null ? -1 : color.intValue();
    }

    /** A dimension resource in whole pixels. */
    private static int dimension(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
