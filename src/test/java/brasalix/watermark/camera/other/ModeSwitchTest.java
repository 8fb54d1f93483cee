/*
 * Swipes across the main screen's camera preview to switch between photo mode (cameraMode 0) and
 * video mode (cameraMode 1). Each switch recreates the activity, so the controller hands back a
 * new instance whose button visibility must match the new mode. At the end only one accelerometer
 * listener may remain registered, so the replaced screens must have let theirs go.
 */
package brasalix.watermark.camera.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.activity.Watermark_MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ModeSwitchTest {

    /** Swipes across the preview through the view's own touch handling, then lets the switch finish. */
    private static void fling(Watermark_MainActivity activity, float fromX, float toX) {
        View preview = activity.findViewById(R.id.cameraPreview_surfaceView);
        // All three events share one down time and are 20 ms apart, making a 40 ms swipe along y =
        // 500.
        long start = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 500.0F, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500.0F, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, toX, 500.0F, 0));
        // 500 ms of main-looper time lets the switch and the recreation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void flingOnThePreviewSwitchesBetweenPhotoAndVideoMode() {
        ActivityController<Watermark_MainActivity> controller =
                Robolectric.buildActivity(Watermark_MainActivity.class).setup();
        Watermark_MainActivity photo = controller.get();
        // A fresh screen starts in photo mode.
        assertEquals(0, photo.cameraMode);

        // Right to left, 600 to 100, goes to video mode.
        fling(photo, 600.0F, 100.0F);
        // The controller now holds the recreated screen, not the one that was swiped.
        Watermark_MainActivity video = controller.get();
        assertNotSame(photo, video);
        assertEquals(1, video.cameraMode);
        assertEquals(View.VISIBLE, video.toggleRecordingButton.getVisibility());
        assertEquals(View.INVISIBLE, video.captureButton.getVisibility());

        // Left to right goes back to photo mode.
        fling(video, 100.0F, 600.0F);
        Watermark_MainActivity back = controller.get();
        assertEquals(0, back.cameraMode);
        assertEquals(View.VISIBLE, back.captureButton.getVisibility());
        assertEquals(View.INVISIBLE, back.toggleRecordingButton.getVisibility());
        // Each recreated screen let go of its accelerometer listener.
        assertEquals(1, shadowOf(back.getSystemService(SensorManager.class)).getListeners().size());
    }
}
