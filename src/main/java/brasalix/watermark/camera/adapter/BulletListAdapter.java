/*
 * Feeds a list widget with one row per string. Each row uses the row_font_size layout: it gets its
 * text, a bullet icon sized to the screen, and fixed top margins on two inner layouts.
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

public final class BulletListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutHelper helper;

    public BulletListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        helper = new LayoutHelper(context);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // The id is just the index, so position 3 gives id 3.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated. A recycled row keeps its views, and every value
        // below is set again, so nothing from its previous row shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_font_size,
                    parent, false);
        }
        ImageView ivBullet = (ImageView)convertView.findViewById(R.id.ivBullet);
        LinearLayout ln1 = (LinearLayout)convertView.findViewById(R.id.linerTop);
        LinearLayout ln2 = (LinearLayout)convertView.findViewById(R.id.linerBottom);

        ((TextView)convertView.findViewById(R.id.tvSize)).setText(items.get(position));
        helper.setCenteredIconSize(ivBullet);
        // These are raw pixel margins, 50 and 3, not scaled for density. Each call swaps in new
        // WRAP_CONTENT params.
        LayoutHelper.setTopMargin(ln1, 50);
        LayoutHelper.setTopMargin(ln2, 3);
        return convertView;
    }
}
