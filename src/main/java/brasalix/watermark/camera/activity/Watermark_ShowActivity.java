/*
 * Full-screen viewer for one saved image, whose file path arrives in the intent extra "uri". Glide
 * loads the file, and the screen offers share, delete and back actions. Sharing first asks the
 * media scanner to index the file; ShareAfterScanListener then builds the share intent from the
 * content Uri the scan returns. Deleting goes through a confirmation dialog and
 * Watermark_MyAlbumActivity.deleteFile, which also updates the album grid, before this screen
 * closes.
 */
package brasalix.watermark.camera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.helper.AppConstants;
import brasalix.watermark.camera.helper.LayoutHelper;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Watermark_ShowActivity extends AppCompatActivity {

    private ImageView shareButton;
    private ImageView deleteButton;
    private ImageView backButton;
    private ImageView imageView;
    public LayoutHelper layoutScaler;
    private AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_activity_show);

        // The banner loads only when ads are enabled; adView stays null otherwise.
        if (AppConfig.adsEnabled) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }

        this.imageView = findViewById(R.id.iv_image);
        this.shareButton = findViewById(R.id.ivShare);
        this.deleteButton = findViewById(R.id.ivDelete);
        this.backButton = findViewById(R.id.ivBack);

        this.layoutScaler = new LayoutHelper(this);

        // The extra holds a plain file path used directly to build the File; new File throws on a
        // null path, so the extra must be present.
        final String uri = getIntent().getStringExtra("uri");
        final File file = new File(uri);
        Glide.with(this).asDrawable().load(file).into(this.imageView);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Watermark_ShowActivity showActivity = Watermark_ShowActivity.this;
                // The message is appName, then Created by, then the store prefix and this app's
                // package name, joined with no separators added here.
                final String msg = AppConstants.appName + "Created by" + AppConstants.storeUrlPrefix + getPackageName();

                // Scanning first gives the image a MediaStore content Uri, which the listener
                // shares; the null mime type lets the scanner infer the type from the file
                // extension.
                MediaScannerConnection.scanFile(showActivity, new String[]{file.getPath()}, null, new ShareAfterScanListener(showActivity, msg));
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, and its panel and two buttons are sized
                // through the same LayoutHelper as the screen.
                final Dialog dialog = new Dialog(Watermark_ShowActivity.this);
                dialog.setContentView(R.layout.delete_dialog);
                dialog.setTitle("Delete..");
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView okButton = dialog.findViewById(R.id.ivOk);
                ImageView cancelButton = dialog.findViewById(R.id.ivCancel);

                layoutScaler.setScaledSize((RelativeLayout) dialog.findViewById(R.id.linerDelete), 620, 900);
                layoutScaler.setScaledSize(okButton, 110, 315);
                layoutScaler.setScaledSize(cancelButton, 110, 315);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // deleteFile also removes the path from the album list and refreshes that
                        // grid, so the album is up to date when this viewer finishes; the dialog
                        // is dismissed last.
                        Watermark_MyAlbumActivity.deleteFile(file);
                        finish();
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Watermark_ShowActivity.this.onBackPressed();
            }
        });

        // Same back-button sizing as the album screen; share and delete get matching sizes.
        layoutScaler.setScaledSizeWithMargins(this.backButton, 90, 90, 30, 0, 0, 0);
        this.layoutScaler.setScaledSize(this.shareButton, 178, 425);
        this.layoutScaler.setScaledSize(this.deleteButton, 178, 425);

    }

    /**
     * Finishes the share once the scanner reports back; it keeps the activity and message so it
     * can start the chooser from the scan callback.
     */
    static final class ShareAfterScanListener implements MediaScannerConnection.OnScanCompletedListener {
        final Watermark_ShowActivity activity;

        final String msg;

        ShareAfterScanListener(Watermark_ShowActivity activity, String message) {
            this.activity = activity;
            this.msg = message;
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            // uri is the scanner's content Uri, which is null when the scan failed; the chooser is
            // still shown in that case, with a null stream extra.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.TEXT", this.msg);
            intent.putExtra("android.intent.extra.STREAM", uri);
            // Lets the receiving app read the stream Uri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // createChooser makes the system show the app picker every time rather than a
            // remembered default.
            this.activity.startActivity(Intent.createChooser(intent, "Share Image"));
        }
    }
}
