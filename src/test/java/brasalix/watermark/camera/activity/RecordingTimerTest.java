/*
 * Starts the main screen in video mode, begins a recording and checks two things. The timer
 * handler must draw the elapsed time, and a free-space floor above what the disk holds must stop
 * the recording with the no-space toast. The floor is static, so an after-hook puts it back.
 */
package brasalix.watermark.camera.activity;

import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import brasalix.watermark.camera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTimerTest {

    @After
    public void restoreFloor() {
        // 52428800 bytes is 50 × 1024 × 1024; resetting it keeps the raised floor from reaching
        // later tests.
        Watermark_MainActivity.minFreeSpace = 52428800L;
    }

    @Test
    public void timerShowsElapsedTimeAndLowStorageStopsRecording() throws Exception {
        // Written before the activity is built so its startup reads camera mode 1, EnableShutter 1
        // and a 640-480 back video resolution.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefName", 0).edit()
                .putInt("cameraMode", 1).putInt("EnableShutter", 1)
                .putString("backCameraVideoResolution", "640-480").commit();
        Watermark_MainActivity activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        // Called directly, since the GL surface callbacks do not arrive here by themselves; idling
        // afterward runs what they posted.
        activity.renderer.onSurfaceCreated(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.previewing);

        activity.deviceOrientation = 1;
        activity.findViewById(R.id.toggleRecording_button).performClick();
        assertTrue(activity.recording);
        // A message with what 1 carries elapsed seconds in arg1: 3725 s is 1 h (3600) plus 2 min
        // (120) plus 5 s, shown as " 01:02:05 ".
        Message tick = activity.timerHandler.obtainMessage(1);
        tick.arg1 = 3725;
        activity.timerHandler.sendMessage(tick);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" 01:02:05 ", activity.controlTextRight.getText().toString());

        // No free space can reach Long.MAX_VALUE bytes, so the next storage check finds too
        // little.
        Watermark_MainActivity.minFreeSpace = Long.MAX_VALUE;
        // Polls up to 60 times 50 ms, about 3 s, idling the main looper each time so the stop and
        // the toast can run.
        for (int i = 0; i < 60 && activity.recording; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.recording);
        assertEquals(activity.getString(R.string.nospace), ShadowToast.getTextOfLatestToast());
    }
}
