/*
 * Album screen that lists saved images in a grid. onCreate rebuilds the shared static path list
 * from the app's folder in external storage and hands it to a grid adapter. The list and adapter
 * are static so that deleteFile, called from the image viewer, can drop a path and refresh the
 * grid. When ads are enabled a banner ad is added first, and onDestroy releases it.
 */
package brasalix.watermark.camera.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.adapter.ImageGridAdapter;
import brasalix.watermark.camera.helper.AppConstants;
import brasalix.watermark.camera.helper.LayoutHelper;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Watermark_MyAlbumActivity extends AppCompatActivity {


    private ImageView backButton;
    private LayoutHelper layoutScaler;

    Handler handler = new Handler();

    public static boolean loaded = false;
    /**
     * Shared by every instance and by deleteFile; emptied in each onCreate before the folder is
     * read again.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();

    private AdView bannerAd;

    /**
     * Set in onCreate; deleteFile uses it to refresh the grid, so it refers to the album screen
     * created most recently.
     */
    public static ImageGridAdapter albumAdapter;
    private GridView albumGrid;

    public static int selectedPosition;

    /**
     * Deletes the file, then removes its path from the list; removal matches only a string equal
     * to the one loadImages stored. A file that does not exist changes nothing.
     */
    public static void deleteFile(File f) {
        if (f.exists()) {
            f.delete();

            imagePaths.remove(f.getPath());
            albumAdapter.notifyDataSetChanged();
        }
    }

    // Collects the image files larger than 1 KB found in the folder
    private static void loadImages(File f) {

        File[] files = f.listFiles();
        if (files != null) {
            // Walks the listing backwards, so the grid reverses the order listFiles returned; that
            // order itself is not defined by the platform.
            for (int i = files.length - 1; i >= 0; i--) {
                String path = files[i].toString();

                File file = new File(path);
                // The extension test is a substring match on the whole path, so a name like
                // photo.jpg.tmp also passes; files of 1024 bytes or less, e.g. a 0-byte file, are
                // skipped.
                if (file.length() > 1024 && (file.toString().contains(".jpg") || file.toString().contains(".png")|| file.toString().contains(".jpeg"))) {
                    imagePaths.add(path);
                }

                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_activity_my_album);

        if (AppConfig.adsEnabled){
            RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.adViewContainer);
            bannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_320_50);
            viewGroup.addView(bannerAd);
            bannerAd.loadAd();
        }
        layoutScaler = new LayoutHelper(this);
        albumGrid = (GridView) findViewById(R.id.lv_my_creation);
        backButton = (ImageView) findViewById(R.id.ivBack);

        // The margins are raw pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(20, 20, 20, 20);
        albumGrid.setLayoutParams(lp);

        albumAdapter = new ImageGridAdapter(this, imagePaths);


        // Clearing the static list first stops a second visit to this screen from listing every
        // image twice.
        imagePaths.clear();
        // The folder is named by AppConstants.TAG, directly under the external storage root.
        loadImages(new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.TAG + "/"));
        albumGrid.setAdapter(albumAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Watermark_MyAlbumActivity.this.onBackPressed();
            }
        });
        // The back button gets 90 by 90 with 30 as its first margin value, all passed to
        // LayoutHelper.
        layoutScaler.setScaledSizeWithMargins(backButton, 90, 90, 30, 0, 0, 0);
    }

    @Override
    public void onDestroy() {
        // The null check covers the ads-disabled case, where no banner was created.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

}
