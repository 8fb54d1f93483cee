// Stands in for the colour-picker library's dialog builder: an AlertDialog.Builder whose view is a
// vertical layout holding the picker view, plus the options the caller reads.
package com.a.a.a;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

public class b_2 {

    /** The dialog builder; its view is b. */
    public androidx.appcompat.app.AlertDialog.Builder a;
    /** The layout the picker view, sliders, hex field and preview are stacked in. */
    public LinearLayout b;
    /** The picker view. */
    public com.a.a.c_2 c;
    public com.a.a.c.c d_3;
    public com.a.a.c.b_2 e;
    public EditText f;
    public LinearLayout g;
    /** Whether a lightness slider is added under the picker. */
    public boolean h = true;
    /** Whether an alpha slider is added, and the hex text carries the alpha. */
    public boolean i = false;
    /** Whether a hex field is added. */
    public boolean j = false;
    /** Whether a preview row of the colours is added. */
    public boolean k = false;
    /** How many colours the preview row shows at most. */
    public int l = 1;
    /** The colours being picked; entry a(m) is the one the picker edits. */
    public Integer[] m = new Integer[1];

    public b_2(Context context) {
        this.a = new androidx.appcompat.app.AlertDialog.Builder(context);
        this.b = new LinearLayout(this.a.getContext());
        this.b.setOrientation(LinearLayout.VERTICAL);
        this.c = new com.a.a.c_2(this.a.getContext());
        this.b.addView(this.c, new LinearLayout.LayoutParams(-1, -2));
        this.a.setView(this.b);
    }

    /** The index of the last non-null colour, 0 when there is none. */
    public static int a(Integer[] colors) {
        int index = 0;

        for (int position = 0; position < colors.length; ++position) {
            if (colors[position] != null) {
                index = position;
            }
        }

        return index;
    }

    /** The colour at a(colors), white (-1) when it is null. */
    public static int b(Integer[] colors) {
        Integer color = colors[a(colors)];
        return color == null ? -1 : color.intValue();
    }

    /** A dimension resource in whole pixels. */
    public static int a(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
