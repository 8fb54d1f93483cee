package brasalix.watermark.camera.activity;

/**
 * Runnable that turns captureWhenRecordButton back on.
 */
public final class Watermark_MainActivity$30 implements Runnable {
    final Watermark_MainActivity activity;


    public Watermark_MainActivity$30(Watermark_MainActivity MainActivity) {
        this.activity = MainActivity;
    }

    @Override
    public final void run() {
        this.activity.captureWhenRecordButton.setEnabled(true);
    }
}
