package brasalix.watermark.camera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTaskTest {
    private Watermark_MainActivity activity;
    private String path;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Watermark_MainActivity.class).get();
        path = new File(activity.getCacheDir(), "photo.jpg").getPath();
        Watermark_MainActivity.customText = "Site 7\n2024-05-06 07:08:09 AM";
        Watermark_MainActivity.backgroundAlpha = Color.BLUE;
        Watermark_MainActivity.lastLocation = null;
    }

    private void render(byte[] jpeg, int orientation) {
        new WatermarkTask(jpeg, path, activity, "", orientation, new Date()).doInBackground(new Object[0]);
    }

    /** Renders on a 640x480 picture and checks the box edges in the picture as it is shown. */
    private void checkPlacement(int orientation) {
        byte[] jpeg = ShadowJpegCamera.jpeg(640, 480);
        for (int position = 0; position < 6; position++) {
            activity.textPosition = position;
            render(jpeg, orientation);
            Bitmap saved = BitmapFactory.decodeFile(path);
            Matrix turn = new Matrix();
            turn.postRotate(orientation);
            Bitmap shown = Bitmap.createBitmap(saved, 0, 0, saved.getWidth(), saved.getHeight(), turn, true);
            int w = shown.getWidth(), h = shown.getHeight();
            int left = w, top = h, right = -1, bottom = -1;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = shown.getPixel(x, y);
                    if (Color.blue(p) > 160 && Color.red(p) < 90 && Color.green(p) < 90) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            String at = "orientation " + orientation + " position " + position;
            assertTrue(at, right - left > 40 && bottom - top > 20);
            assertEquals(at, position < 3, bottom >= h - 4);
            assertEquals(at, position >= 3, top <= 3);
            assertEquals(at, position % 3 == 0, right >= w - 4);
            assertEquals(at, position % 3 == 2, left <= 3);
            assertEquals(at, position % 3 == 1, Math.abs(left + right - w) <= 6);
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
    public void writesOrientationSoftwareAndGpsExif() throws Exception {
        byte[] jpeg = ShadowJpegCamera.jpeg(64, 48);
        int[][] codes = {{0, 1, 1}, {90, 6, 8}, {180, 3, 3}, {270, 8, 6}};
        for (int[] code : codes) {
            for (int front = 0; front < 2; front++) {
                ReflectionHelpers.setField(activity, "cameraId", front);
                render(jpeg, code[0]);
                ExifInterface exif = new ExifInterface(path);
                assertEquals(code[0] + "/" + front, String.valueOf(code[1 + front]), exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                assertEquals("Camera Text Add-on", exif.getAttribute(ExifInterface.TAG_SOFTWARE));
                assertNull(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            }
        }
        Location fix = new Location("gps");
        fix.setLatitude(-79.948862);
        fix.setLongitude(12.5);
        Watermark_MainActivity.lastLocation = fix;
        render(jpeg, 0);
        ExifInterface exif = new ExifInterface(path);
        assertEquals("79/1,56/1,55903/1000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("12/1,30/1,0/1000", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
    }

    @Test
    public void gpsDmsDropsTheSignAndRefsCountZeroAsNorthEast() {
        assertEquals("79/1,56/1,55903/1000,", GpsUtil.toDms(-79.948862));
        assertEquals("79/1,56/1,55903/1000,", GpsUtil.toDms(79.948862));
        assertEquals("S", GpsUtil.latitudeRef(-0.5));
        assertEquals("N", GpsUtil.latitudeRef(0));
        assertEquals("W", GpsUtil.longitudeRef(-0.5));
        assertEquals("E", GpsUtil.longitudeRef(0));
    }
}
