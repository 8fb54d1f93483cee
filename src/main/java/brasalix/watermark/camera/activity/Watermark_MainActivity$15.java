package brasalix.watermark.camera.activity;

import android.hardware.Camera;

/**
 * Camera error listener for the main activity; onError has an empty body, so errors are ignored.
 */
final class Watermark_MainActivity$15 implements Camera.ErrorCallback {
    final Watermark_MainActivity mainActivity;

    Watermark_MainActivity$15(Watermark_MainActivity watermarkMainActivity) {
        this.mainActivity = watermarkMainActivity;
    }

    @Override
    public final void onError(int i, Camera camera) {
    }
}
