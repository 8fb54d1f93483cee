// Stands in for the colour-picker library's resource ids: its slider height, the preview image id
// and its layouts, backed by the app's resources.
package com.a.a;

import brasalix.watermark.camera.R;

public final class d {

    public static final class a_2 {
        public static final int default_slider_height = R.dimen.default_slider_height;
    }

    public static final class b_2 {
        public static final int image_preview = R.id.image_preview;
    }

    public static final class c {
        public static final int picker_edit = R.layout.picker_edit;
        public static final int color_preview = R.layout.color_preview;
        public static final int color_selector = R.layout.color_selector;
    }
}
