/*
 * Drives the camera screen with a back camera at id 0 and a front one at id 1, calling the
 * renderer's surface callbacks by hand. ShadowJpegCamera hands every capture a 640 by 480 JPEG.
 * The saved file is found by polling today's counter in preferences and matching the photo name.
 * The tests cover the saved photo's EXIF and watermark pixels, the shutter and volume key, the
 * daily limit, tap-to-expose and camera switching.
 */
package brasalix.watermark.camera.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.ShadowJpegCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJpegCamera.class)
public class CaptureTest {
    /**
     * Key of today's photo counter, formatted once when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // picture and taken are static and outlive a test, so they are set afresh here. Old photos
        // are deleted so awaitPhoto finds only the new one.
        ShadowJpegCamera.picture = ShadowJpegCamera.jpeg(640, 480);
        ShadowJpegCamera.taken = 0;
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefName", 0);
        File[] old = new File(Watermark_MainActivity.photoFolder).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        prefs.edit().putInt("HavingRun", 1).putString("customText", "Site 7\n2020-01-01 01:01:01 AM").commit();
    }

    /** Adds a camera whose id is its facing: 0 back, 1 front. */
    private static void addCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(facing, info);
    }

    /** Opens the camera screen and creates the preview surface as the GL thread would. */
    private static Watermark_MainActivity startPreview() {
        Watermark_MainActivity activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        // The callbacks get null arguments and run on the test thread. 480 by 640 makes the
        // surface portrait, and one frame is drawn before the posted work runs.
        activity.renderer.onSurfaceCreated(null, null);
        activity.renderer.onSurfaceChanged(null, 480, 640);
        activity.renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until today's stored count reaches count, then returns the one saved photo. */
    private File awaitPhoto(int count) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, for the counter to reach count.
        for (int i = 0; i < 500 && prefs.getInt(TODAY, 0) < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, prefs.getInt(TODAY, 0));
        // Only TimePhoto_ plus eight, six and three digits matches, and exactly one such file may
        // exist.
        File[] photos = new File(Watermark_MainActivity.photoFolder).listFiles((dir, name) -> name.matches("TimePhoto_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        assertEquals(1, photos.length);
        return photos[0];
    }

    @Test
    public void shutterAndVolumeKeyTakeWatermarkedPhotos() throws Exception {
        // The counter starts at 5, so this capture must raise it to 6. The colour and text size
        // are stored before the screen is built.
        prefs.edit().putInt(TODAY, 5).putInt("textPosition", 5).putInt("textColor", Color.RED)
                .putInt("BackgroundAlpha", Color.BLUE).putFloat("textSize", 80).commit();
        Watermark_MainActivity activity = startPreview();
        Location fix = new Location("gps");
        fix.setLatitude(-79.948862);
        fix.setLongitude(-12.5);
        Watermark_MainActivity.lastLocation = fix;

        activity.findViewById(R.id.capture).performClick();
        File photo = awaitPhoto(6);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // EXIF orientation 6 is the standard value for turning the image 90 degrees clockwise when
        // shown.
        assertEquals("6", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        assertEquals("Camera Text Add-on", exif.getAttribute(ExifInterface.TAG_SOFTWARE));
        // 79.948862 is stored as degrees, minutes and seconds: 0.948862 × 60 = 56.93172 minutes,
        // and 0.93172 × 60 ≈ 55.903 seconds. The negative longitude gives the W reference.
        assertEquals("79/1,56/1,55903/1000", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        // turned 90 for portrait, the top left as shown is the stored bottom left
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertTrue(Color.blue(saved.getPixel(3, 476)) > 160);
        assertTrue(Color.blue(saved.getPixel(636, 3)) < 60);
        int red = 0;
        // Walks all 640 × 480 pixels, with x % 640 as column and x / 640 as row, and counts strong
        // red ones as text; more than 50 are needed.
        for (int x = 0; x < 640 * 480; x++) {
            int p = saved.getPixel(x % 640, x / 640);
            red += Color.red(p) > 160 && Color.blue(p) < 110 ? 1 : 0;
        }
        assertTrue(red > 50);
        assertNotNull(activity.galleryButton.getDrawable());
        assertFalse(prefs.getString("libraryThumbnail", "").isEmpty());
        assertTrue(photo.delete());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Key down takes no picture, since taken is still 1 from the shutter; the key up leads to
        // the seventh photo.
        assertEquals(1, ShadowJpegCamera.taken);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        awaitPhoto(7);
    }

    @Test
    public void dailyLimitOfFiveHoldsOnlyWithoutThePackage() throws Exception {
        Watermark_MainActivity activity = startPreview();
        // With the package removed, a count of 5 blocks the capture, while 4 lets one through and
        // brings the count to 5.
        shadowOf(activity.getPackageManager()).removePackage("brasalix.watermark.camera");
        prefs.edit().putInt(TODAY, 5).commit();
        activity.clickCapture(null);
        assertEquals(0, ShadowJpegCamera.taken);
        prefs.edit().putInt(TODAY, 4).commit();
        activity.clickCapture(null);
        awaitPhoto(5);
    }

    @Test
    public void tapOnThePreviewShowsTheExposureBar() {
        Watermark_MainActivity activity = startPreview();
        Camera.Parameters parameters = activity.camera.getParameters();
        // The camera gets an exposure range of -2 to 2 before the tap. Down and up at (200, 300),
        // 50 ms apart, make the tap.
        parameters.set("min-exposure-compensation", -2);
        parameters.set("max-exposure-compensation", 2);
        activity.camera.setParameters(parameters);
        View preview = activity.findViewById(R.id.cameraPreview_surfaceView);
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(View.VISIBLE, activity.exposureLayout.getVisibility());
    }

    @Test
    public void toggleCameraOpensTheOtherWithItsStoredSize() {
        // After the back camera is released, the toggle must open camera 1 with its stored 640-480
        // size and store 1 as currentWhichCamera.
        prefs.edit().putString("frontCameraPhotoResolution", "640-480").commit();
        Watermark_MainActivity activity = startPreview();
        Camera back = activity.camera;
        activity.findViewById(R.id.togglecamera_button).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(640, activity.camera.getParameters().getPictureSize().width);
        assertEquals(1, prefs.getInt("currentWhichCamera", 0));
    }

    @Test
    public void toggleCameraDoesNothingWithOneCamera() {
        // With only the back camera left, the toggle must keep the same camera open and
        // unreleased.
        ShadowCamera.clearCameraInfo();
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        Watermark_MainActivity activity = startPreview();
        Camera back = activity.camera;
        activity.findViewById(R.id.togglecamera_button).performClick();
        assertSame(back, activity.camera);
        assertFalse(shadowOf(back).isReleased());
    }
}
