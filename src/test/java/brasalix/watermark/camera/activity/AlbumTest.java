/*
 * Checks the album and full-view screens against files written into the app's folder on external
 * storage. It covers which files the album lists and in what order, that a tapped thumbnail opens
 * the full view with its path, and that the full view shares, deletes and closes. The shadowed
 * media scan completes at once, and Glide's background loading is waited out by polling the main
 * looper. imagePaths and InterstitialAd.fill are static, so the tests set and reset them
 * themselves.
 */
package brasalix.watermark.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.helper.AppConstants;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumTest.CompletedScan.class)
public class AlbumTest {
    private File folder;

    /** The media scan of the host never finishes; this one completes at once with the file's Uri. */
    @Implements(MediaScannerConnection.class)
    public static class CompletedScan {
        /**
         * Only the first path is reported, with a file Uri built from it, and the listener runs
         * before scanFile returns.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener listener) {
            listener.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /**
     * Writes at least size bytes. A .jpg over 1024 bytes first gets a 200 by 150 PNG-encoded
     * bitmap, so it can be decoded. Then blocks of size zero bytes are added until the length
     * reaches size. For example small.jpg with 10 gets no bitmap and one 10-byte block. a.jpg with
     * 2000 gets the bitmap plus one 2000-byte block, unless the bitmap alone already reaches 2000.
     */
    private File write(String name, int size) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".jpg") && size > 1024) {
                Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF2060A0);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            while (file.length() < size) {
                out.write(new byte[size]);
            }
        }
        return file;
    }

    /** Glide loads the file on its own threads and sets the image on the main looper. */
    private static void awaitImage(ImageView image) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds, idling the main looper each round so the
        // loaded image can be set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
    }

    @Before
    public void makeFolder() {
        folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.TAG + "/");
        folder.mkdirs();
    }

    @Test
    public void listsBigImagesInReverseOrderAndTapOpensFullView() throws Exception {
        write("a.jpg", 2000);
        write("b.png", 2000);
        write("c.jpeg", 2000);
        write("small.jpg", 10);
        write("notes.txt", 2000);
        // The expected paths are listFiles read backwards, without small.jpg, whose 10 bytes the
        // album is expected to skip, and without notes.txt, which is no image.
        File[] listing = folder.listFiles();
        List<String> expected = new ArrayList<>();
        for (int i = listing.length - 1; i >= 0; i--) {
            String name = listing[i].getName();
            if (!name.equals("small.jpg") && !name.equals("notes.txt")) {
                expected.add(listing[i].getPath());
            }
        }

        Watermark_MyAlbumActivity album = Robolectric.buildActivity(Watermark_MyAlbumActivity.class).setup().get();
        assertEquals(expected, Watermark_MyAlbumActivity.imagePaths);
        GridView grid = album.findViewById(R.id.lv_my_creation);
        // Child 1 is the second grid entry, so its tap must open expected.get(1).
        ImageView shown = grid.getChildAt(1).findViewById(R.id.Iv_details_img);
        awaitImage(shown);
        shown.performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(Watermark_ShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(expected.get(1), opened.getStringExtra("uri"));

        // With an ad loaded, the tapped image opens once the ad closes.
        InterstitialAd.fill = true;
        try {
            album = Robolectric.buildActivity(Watermark_MyAlbumActivity.class).setup().get();
            grid = album.findViewById(R.id.lv_my_creation);
            for (int row = 0; row < 2; row++) {
                grid.getChildAt(row).findViewById(R.id.Iv_details_img).performClick();
                assertEquals(expected.get(row), shadowOf(album).getNextStartedActivity().getStringExtra("uri"));
            }
        } finally {
            // Resetting in finally keeps later tests free of the ad even when an assertion fails.
            InterstitialAd.fill = false;
        }
    }

    @Test
    public void fullViewShowsSharesAndDeletes() throws Exception {
        File photo = write("TimePhoto_1.jpg", 2000);
        // Building the album first puts the photo's path into imagePaths, so the later check shows
        // the delete removing it.
        Robolectric.buildActivity(Watermark_MyAlbumActivity.class).setup();
        ActivityController<Watermark_ShowActivity> controller = Robolectric.buildActivity(
                Watermark_ShowActivity.class, new Intent().putExtra("uri", photo.getPath())).setup();
        Watermark_ShowActivity show = controller.get();
        awaitImage(show.findViewById(R.id.iv_image));

        show.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(show.getPackageName()));

        show.findViewById(R.id.ivDelete).performClick();
        // Cancel must leave the file. OK must delete it, drop its path from imagePaths and finish
        // the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivCancel).performClick();
        assertTrue(photo.exists());
        show.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOk).performClick();
        assertFalse(photo.exists());
        assertFalse(Watermark_MyAlbumActivity.imagePaths.contains(photo.getPath()));
        assertTrue(show.isFinishing());

        // A full view on the deleted path still builds, and its back button finishes it.
        Watermark_ShowActivity again = Robolectric.buildActivity(Watermark_ShowActivity.class,
                new Intent().putExtra("uri", photo.getPath())).setup().get();
        again.findViewById(R.id.ivBack).performClick();
        assertTrue(again.isFinishing());
    }
}
