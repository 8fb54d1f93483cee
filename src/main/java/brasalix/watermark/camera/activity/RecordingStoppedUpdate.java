/*
 * Runnable that returns the main activity to its idle state once video recording ends. It
 * re-enables the record button and shows the gallery and mode switch again. It restores full
 * opacity on the camera toggle and menu, resets the button background and clears the recording
 * flag. Last, it shows, saves and counts the bitmap as a new capture.
 */
package brasalix.watermark.camera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;

import brasalix.watermark.camera.R;

public final class RecordingStoppedUpdate implements Runnable {
    final Watermark_MainActivity activity;

    final Bitmap bitmap;

    public RecordingStoppedUpdate(Watermark_MainActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void run() {
        this.activity.toggleRecordingButton.setEnabled(true);
        this.activity.galleryLayout.setVisibility(View.VISIBLE);
        this.activity.modeSwitchView.setVisibility(View.VISIBLE);
        this.activity.toggleCameraButton.setAlpha(1.0f);
        this.activity.rayMenu.setAlpha(1.0f);
        this.activity.toggleRecordingButton.setBackgroundResource(R.mipmap.ic_launcher);
        this.activity.recordingActive = false;
        this.activity.galleryButton.setImageBitmap(this.bitmap);
        this.activity.saveLibraryThumbnail(this.bitmap);
        this.activity.incrementTodayCaptureCount();
    }
}
