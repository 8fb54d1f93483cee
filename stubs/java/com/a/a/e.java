// Stands in for the colour-picker library's colour text helper: a colour as "#AARRGGBB", or
// "#RRGGBB" without the alpha.
package com.a.a;

public class e {

    public static String a(int color, boolean withAlpha) {
        return withAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }
}
