/*
 * Runs WatermarkTask's background render synchronously on a synthetic JPEG and checks the file it
 * saves. The checks cover where the blue text box lands for each of six positions (upright and
 * turned 90 degrees), the EXIF orientation for cameraId 0 and 1, and the GPS degree-minute-second
 * text. setUp resets the shared static text, colour and location before each test. Every render
 * overwrites one cache file, so each check decodes it right after rendering.
 */
package brasalix.watermark.camera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;

import brasalix.watermark.camera.ShadowJpegCamera;
import brasalix.watermark.camera.activity.Watermark_MainActivity;
import brasalix.watermark.camera.photo.WatermarkTask.GpsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTaskTest {
    private Watermark_MainActivity activity;
    private String path;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Watermark_MainActivity.class).get();
        path = new File(activity.getCacheDir(), "photo.jpg").getPath();
        Watermark_MainActivity.customText = "Site 7\n07:08";
        Watermark_MainActivity.backgroundAlpha = Color.BLUE;
        Watermark_MainActivity.lastLocation = null;
    }

    private void render(byte[] jpeg, int orientation) {
        // doInBackground is called directly on the test thread, so the file is written before this
        // returns.
        new WatermarkTask(jpeg, path, activity, "", orientation, new Date()).doInBackground(new Object[0]);
    }

    /** For each position, the blue text box shows at that spot of the photo as it is shown, and at no other. */
    private void checkPlacement(int orientation) {
        byte[] jpeg = ShadowJpegCamera.jpeg(640, 480);
        Matrix turn = new Matrix();
        turn.postRotate(orientation);
        for (int position = 0; position < 6; position++) {
            activity.textPosition = position;
            render(jpeg, orientation);
            Bitmap saved = BitmapFactory.decodeFile(path);
            // Rotating the saved image by the orientation gives the photo as it is shown, so
            // positions are judged upright.
            Bitmap shown = Bitmap.createBitmap(saved, 0, 0, saved.getWidth(), saved.getHeight(), turn, true);
            int w = shown.getWidth(), h = shown.getHeight();
            // Sample points sit 2 px inside the edges; spot = row*3 + column, e.g. spot 4 is (w/2,
            // 2), top centre.
            int[] xs = {w - 3, w / 2, 2}, ys = {h - 3, 2};
            for (int spot = 0; spot < 6; spot++) {
                int p = shown.getPixel(xs[spot % 3], ys[spot / 3]);
                // A pixel counts as box when blue > 160 and red < 90, and only the spot equal to
                // the position may match.
                assertEquals(orientation + "/" + position + "/" + spot, spot == position,
                        Color.blue(p) > 160 && Color.red(p) < 90);
            }
        }
    }

    @Test
    public void placesTextAtEachPositionUpright() {
        checkPlacement(0);
    }

    @Test
    public void placesTextAtEachPositionTurned() {
        checkPlacement(90);
    }

    @Test
    public void exifOrientationSwapsTurnsForFrontCameraAndGpsNeedsFix() throws Exception {
        byte[] jpeg = ShadowJpegCamera.jpeg(64, 48);
        // Rows are {degrees, EXIF code for cameraId 0, for cameraId 1}; 90 and 270 swap for
        // cameraId 1.
        int[][] codes = {{0, 1, 1}, {90, 6, 8}, {180, 3, 3}, {270, 8, 6}};
        for (int[] code : codes) {
            for (int front = 0; front < 2; front++) {
                ReflectionHelpers.setField(activity, "cameraId", front);
                render(jpeg, code[0]);
                ExifInterface exif = new ExifInterface(path);
                assertEquals(code[0] + "/" + front, "" + code[1 + front], exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                // lastLocation is null from setUp, so no latitude may be written.
                assertNull(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            }
        }
    }

    @Test
    public void gpsDmsDropsTheSignAndRefsCountZeroAsNorthEast() {
        // 79.948862 gives 79 degrees; 0.948862*60 = 56.93 gives 56 minutes; 0.93172*60 ≈ 55.903
        // seconds.
        assertEquals("79/1,56/1,55903/1000,", GpsUtil.toDms(-79.948862));
        assertEquals("S N W E", GpsUtil.latitudeRef(-0.5) + " " + GpsUtil.latitudeRef(0) + " "
                + GpsUtil.longitudeRef(-0.5) + " " + GpsUtil.longitudeRef(0));
    }
}
