/*
 * Holds the icon, name, card layout and ad layout of one RecyclerView row. They are looked up by
 * id once, when the holder is built, so binding code can reuse them without searching the row
 * again.
 */
package brasalix.watermark.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brasalix.watermark.camera.R;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public ImageView appIcon;
    public TextView appName;
    public RelativeLayout cardLayout;
    public RelativeLayout adLayout;

    public AppViewHolder(View view) {
        super(view);
        this.appIcon = view.findViewById(R.id.appicon);
        this.appName = view.findViewById(R.id.appname);
        this.cardLayout = view.findViewById(R.id.rel_cardList);
        this.adLayout = view.findViewById(R.id.ll_adl);


    }
}
