// Stands in for the colour-picker library's resource ids: its slider height, backed by the app's
// resources.
package com.a.a;

import brasalix.watermark.camera.R;

public final class d {

    public static final class a_2 {
        public static final int default_slider_height = R.dimen.default_slider_height;
    }
}
