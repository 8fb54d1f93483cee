/*
 * Lists font file paths and draws each row in its own typeface. Each row is labelled with the
 * display name stored for its path in the public fontNames map, which must be set before the list
 * draws. Row 0 is a plain entry, shown as its raw string in the default typeface.
 */
package brasalix.watermark.camera.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.helper.LayoutHelper;

import java.util.HashMap;
import java.util.List;

public final class FontSizeAdapter extends BaseAdapter {
	private Context context;
	private List<String> fonts;
	public HashMap<String, String> fontNames;
	private LayoutHelper helper;

	public FontSizeAdapter(Context context, List<String> fonts) {
		this.context = context;
		this.fonts = fonts;
		helper = new LayoutHelper(context);
	}
	public final int getCount() {
		return this.fonts.size();
	}

	public final Object getItem(int position) {
		return this.fonts.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.row_font_size,
					parent, false);
		}
		TextView tvSize = (TextView) convertView.findViewById(R.id.tvSize);
		ImageView ivBullet = (ImageView) convertView.findViewById(R.id.ivBullet);
		LinearLayout ln1 = (LinearLayout) convertView.findViewById(R.id.linerTop);
		LinearLayout ln2 = (LinearLayout) convertView.findViewById(R.id.linerBottom);
		// The lookup also runs for row 0, where its result goes unused.
		String font = fontNames.get(this.fonts.get(position));
		if (position != 0) {
			// Other rows load the typeface from the path on every bind; for example, row 2 reads
			// the file at fonts.get(2) each time it scrolls into view.
			tvSize.setTypeface(Typeface.createFromFile(this.fonts.get(position)));
			tvSize.setText(font);
		}else {
			// Resetting to the default is needed because a recycled row may still carry another
			// row's font.
			tvSize.setTypeface(null);
			tvSize.setText(this.fonts.get(position));
		}

		helper.setCenteredIconSize(ivBullet);
		LayoutHelper.setTopMargin(ln1, 50);
		LayoutHelper.setTopMargin(ln2, 3);
		return convertView;
	}
}
