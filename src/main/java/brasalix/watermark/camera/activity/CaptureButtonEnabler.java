/*
 * Runnable that turns the main activity's capture button back on when run, so it can be posted to
 * a handler or thread for later.
 */
package brasalix.watermark.camera.activity;

public final class CaptureButtonEnabler implements Runnable {
    final Watermark_MainActivity activity;


    public CaptureButtonEnabler(Watermark_MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.captureWhenRecordButton.setEnabled(true);
    }
}
