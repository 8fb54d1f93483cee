/*
 * Runs the main screen's WatermarkRenderer with native graphics and drives a recording, a photo
 * taken during recording and a failed photo save. Setup registers a back camera, builds the
 * activity and runs the surface callbacks on the GL thread. Each test then draws frames there by
 * hand after pressing the buttons. startRecording and stopRecording wrap the click, the frame and
 * the waits, while onGlThread and waitFor carry failures and timeouts back to the test thread.
 */
package brasalix.watermark.camera.photo;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.activity.Watermark_MainActivity;
import brasalix.watermark.camera.other.TextureMovieEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity's GLSurfaceView runs queued events on its GL thread but gets no surface here, so
 * the tests run the renderer's surface and frame callbacks on that thread themselves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkRendererTest {
    private Watermark_MainActivity activity;
    private WatermarkRenderer renderer;
    private GLSurfaceView glView;
    /**
     * The activity's static movie encoder, whose recording state, handler and tracks the tests
     * inspect.
     */
    private TextureMovieEncoder encoder;

    @Before
    public void startPreview() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back facing before the activity opens a camera.
        ShadowCamera.addCameraInfo(0, info);
        // No shutter sound, so the record button plays nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefName", 0).edit().putInt("EnableShutter", 1).commit();
        activity = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        renderer = activity.renderer;
        glView = activity.findViewById(R.id.cameraPreview_surfaceView);
        // Read by reflection under its field name.
        encoder = ReflectionHelpers.getStaticField(Watermark_MainActivity.class, "movieEncoder");
        onGlThread(() -> {
            renderer.onSurfaceCreated(null, null);
            // A 720 × 1280 portrait surface.
            renderer.onSurfaceChanged(null, 720, 1280);
        });
        // Runs whatever startup and the surface callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordingStartsAndStopsThroughTheRenderer() throws Exception {
        assertTrue(shadowOf(activity.camera).isPreviewing());
        // Set before the first frame is drawn.
        Watermark_MainActivity.customText = "On the pier";
        onGlThread(() -> renderer.onDrawFrame(null));
        // GL texture names are positive, so a value above 0 shows a texture was created.
        assertTrue(renderer.textureId > 0);
        assertNotNull(renderer.watermarkBitmap);

        File video = startRecording();
        // With sound on, the muxer starts once the video and audio tracks both have a format, and
        // the audio samples reach the file.
        waitFor(() -> video.length() > 0);

        stopRecording();
        // The stop reached the audio recorder, the muxer was let go, and the activity no longer
        // counts a recording as active.
        assertTrue(encoder.audioRecorder.stopRequested);
        assertNull(encoder.videoEncoder.muxer);
        assertFalse(activity.recordingActive);
    }

    @Test
    public void photoTakenWhileRecordingIsSavedAsJpeg() throws Exception {
        File video = startRecording();
        // Asks for a photo while the recording runs; the frame drawn next runs on the GL thread.
        activity.captureWhenRecordButton.performClick();
        onGlThread(() -> renderer.onDrawFrame(null));
        File[] photos = new File[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (File file : video.getParentFile().listFiles()) {
                // Only files named like the capture and holding more than two bytes count, enough
                // for the two-byte check below.
                if (file.getName().startsWith("TimePhoto_") && file.length() > 2) {
                    photos[0] = file;
                }
            }
            // The re-enabled button marks that the save has finished.
            return photos[0] != null && activity.captureWhenRecordButton.isEnabled();
        });
        try (FileInputStream in = new FileInputStream(photos[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertFalse(Watermark_MainActivity.recordingPending);
        stopRecording();

        // A frame that cannot be written is not handed to the media scanner, and capture is
        // enabled again.
        activity.captureWhenRecordButton.setEnabled(false);
        // The gone folder is never created, so writing to this path fails.
        String lost = new File(video.getParentFile(), "gone/TimePhoto_lost.jpg").getPath();
        // An 8 × 8 bitmap saved straight through the task, outside the camera path.
        new BitmapSaveTask(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), lost, activity, "", 0, new Date()).execute();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return activity.captureWhenRecordButton.isEnabled();
        });
        // The failed path must not reach the media scanner.
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(lost));
    }

    private File startRecording() throws Exception {
        // The first click starts a recording.
        activity.toggleRecordingButton.performClick();
        // Queued after the activity's own event that switches recording on.
        onGlThread(() -> renderer.onDrawFrame(null));
        assertTrue(encoder.isRecording());
        // Lets the encoder's own looper handle what starting queued on it.
        shadowOf(encoder.handler.getLooper()).idle();
        // The file the encoder writes to.
        String path = ReflectionHelpers.getField(encoder, "outputPath");
        // Under Robolectric the muxer writes bare samples rather than an MP4, so the retriever
        // that makes the gallery thumbnail after the stop is told what the video holds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The thumbnail frame sits at 500000 µs, half of the 1000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 500000L, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        return new File(path);
    }

    private void stopRecording() throws Exception {
        // The same button stops the recording again.
        activity.toggleRecordingButton.performClick();
        onGlThread(() -> renderer.onDrawFrame(null));
        // The click alone does not finish stopping, so this waits up to 10 s.
        waitFor(() -> !encoder.isRecording());
        // Runs what the stop posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the work on the GL thread and blocks until it is done, so later steps see its effects.
     */
    private void onGlThread(Runnable work) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        glView.queueEvent(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                // Anything thrown there is kept, since a failure on another thread would not fail
                // the test by itself.
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        // Fails if the event has not run within 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure.get() != null) {
            // Rethrows the GL thread's failure on the test thread.
            throw new AssertionError(failure.get());
        }
    }

    /**
     * Polls every 20 ms and fails once 10 s pass without the condition turning true; a condition
     * already true returns at once.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                throw new AssertionError(e);
            }
        }
    }
}
