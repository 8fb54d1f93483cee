/*
 * Camera error listener tied to the main activity; its onError body is empty, so camera errors
 * reported here trigger no action.
 */
package brasalix.watermark.camera.activity;

import android.hardware.Camera;

final class CameraErrorCallback implements Camera.ErrorCallback {
    final Watermark_MainActivity mainActivity;

    CameraErrorCallback(Watermark_MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onError(int error, Camera camera) {
    }
}
