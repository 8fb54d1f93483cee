/*
 * Contract for a layout that reports its column count plus a header view and a footer view.
 */
package brasalix.watermark.camera.adapter;

import android.view.View;

public interface ListLayout {
    public int getColumnCount();

    public View getHeaderView();

    public View getFooterView();
}
