// Stands in for the colour-picker library's positive-button listener: it hands the picker's
// current colour and its colour list to the caller's a_2 listener.
package com.a.a.a;

import android.content.DialogInterface;

public class b_2$1 implements DialogInterface.OnClickListener {

    private final b_2 builder;
    private final a_2 listener;

    public b_2$1(b_2 builder, a_2 listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.a(this.builder.c.getSelectedColor(), this.builder.c.a);
    }
}
