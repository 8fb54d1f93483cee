/*
 * Fills a list widget with text rows in the row_font_size layout, sizing the bullet icon to the
 * screen and setting fixed margins. The row count comes from items, but each row's text comes from
 * visibleItems. So visibleItems must be set, and be at least as long as items, before the list
 * draws.
 */
package brasalix.watermark.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.helper.LayoutHelper;

import java.util.List;

public final class TextListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutHelper helper;
    /**
     * Public and assigned only from outside this class; getView reads it at the same index that
     * getCount bounds by items.
     */
    public List<String> visibleItems;

    public TextListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        helper = new LayoutHelper(context);
    }


    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_font_size,
                    parent, false);
        }
        ImageView ivBullet = (ImageView) convertView.findViewById(R.id.ivBullet);
        LinearLayout ln1 = (LinearLayout) convertView.findViewById(R.id.linerTop);
        LinearLayout ln2 = (LinearLayout) convertView.findViewById(R.id.linerBottom);

        ((TextView) convertView.findViewById(R.id.tvSize)).setText(this.visibleItems.get(position));
        helper.setCenteredIconSize(ivBullet);

        // Pixel margins, not scaled for density: 50 above the top block and 3 above the bottom
        // one.
        LayoutHelper.setTopMargin(ln1, 50);
        LayoutHelper.setTopMargin(ln2, 3);
        return convertView;
    }
}
