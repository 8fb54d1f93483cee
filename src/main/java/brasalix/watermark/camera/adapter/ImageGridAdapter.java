/*
 * Binds a grid of image paths into rounded thumbnails loaded with Glide, and opens a tapped image
 * in Watermark_ShowActivity with a path as the "uri" extra. When AppConfig.adsEnabled is on, each
 * bind builds an interstitial ad and starts loading it. A tap then shows the ad if it has loaded,
 * and the ad's close callback opens the image. The tapped index passes through the static
 * Watermark_MyAlbumActivity.selectedPosition, and the opened path is read from
 * Watermark_MyAlbumActivity.imagePaths, not from this adapter's list.
 */
package brasalix.watermark.camera.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.activity.AppConfig;
import brasalix.watermark.camera.activity.Watermark_MyAlbumActivity;
import brasalix.watermark.camera.activity.Watermark_ShowActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {
    private static LayoutInflater inflater;
    public Activity activity;
    private ArrayList<String> images = new ArrayList<>();
    private InterstitialAd interstitialAd;

    /**
     * Builds a new request and loads it into whichever ad the field holds now. It runs on each
     * bind while ads are on, and again after each close so a later tap can show an ad.
     */
    private void requestAd() {
        AdRequest request = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        this.interstitialAd.loadAd(request);
    }

    @SuppressLint({"WrongConstant"})
    public ImageGridAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    public final int getCount() {
        return this.images.size();
    }

    public final Object getItem(int position) {
        // Returns the boxed position, not the path at that position.
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        // The field is replaced on every bind, so the click listeners of all rows share the ad
        // from the latest bind. With ads off, this ad gets no unit id and no load, so isLoaded()
        // stays false and taps open images at once.
        this.interstitialAd = new InterstitialAd(this.activity);
        if (AppConfig.adsEnabled) {
            this.interstitialAd.setAdUnitId(this.activity.getString(R.string.admob_interstitial));
            this.interstitialAd.setAdListener(new AdListener() {
                public final void onAdLoaded() {
                }

                // Opens the image after the ad is dismissed, because the click path returns right
                // after show(). The index the click set goes through selectedPosition into
                // imagePaths, so imagePaths must line up with images.
                public final void onAdClosed() {
                    ImageGridAdapter.this.getItemId(position);
                    String str = String.valueOf(Uri.parse(Watermark_MyAlbumActivity.imagePaths.get(Watermark_MyAlbumActivity.selectedPosition)));
                    Intent imageEditIntent = new Intent(ImageGridAdapter.this.activity, Watermark_ShowActivity.class);
                    imageEditIntent.putExtra("uri", str);
                    ImageGridAdapter.this.activity.startActivity(imageEditIntent);
                    ImageGridAdapter.this.requestAd();
                }
            });
            requestAd();
        }
        int scrWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.details_list_img, parent, false);
            holder = new ViewHolder();
            convertView.setLayoutParams(new AbsListView.LayoutParams(scrWidth, AbsListView.LayoutParams.WRAP_CONTENT));
            holder.imageView = (RoundedImageView) convertView.findViewById(R.id.Iv_details_img);
            // Scales a 494x493 box on a 1080x1920 reference screen. A 720 px wide screen gives
            // 720*494/1080 = 329 px, with integer division truncating.
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    (this.activity.getResources().getDisplayMetrics().widthPixels * 494) / 1080,
                    (this.activity.getResources().getDisplayMetrics().heightPixels * 493) / 1920));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on inflation, so a recycled cell opens the row it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (ImageGridAdapter.this.interstitialAd.isLoaded()) {
                    // The tapped row is kept for onAdClosed, which opens it after the ad.
                    Watermark_MyAlbumActivity.selectedPosition = position;
                    ImageGridAdapter.this.interstitialAd.show();
                    return;
                }
                ImageGridAdapter.this.getItemId(position);
                Watermark_MyAlbumActivity.selectedPosition = position;
                // Parsing to a Uri and back yields a string form of the stored path for the extra.
                String str = String.valueOf(Uri.parse(Watermark_MyAlbumActivity.imagePaths.get(Watermark_MyAlbumActivity.selectedPosition)));
                Intent imageEditIntent = new Intent(ImageGridAdapter.this.activity, Watermark_ShowActivity.class);
                imageEditIntent.putExtra("uri", str);
                ImageGridAdapter.this.activity.startActivity(imageEditIntent);
            }
        });

        // Glide loads asynchronously, and a new request into a recycled view replaces the one
        // still pending for it.
        RequestManager req = Glide.with(this.activity);
        String imagePath = this.images.get(position);
        req.asDrawable().load(imagePath).into(holder.imageView);

        return convertView;
    }

    /**
     * Holds the thumbnail view, looked up once per inflated cell and kept as that cell's tag.
     */
    static final class ViewHolder {
        RoundedImageView imageView;

        ViewHolder() {
        }
    }
}
