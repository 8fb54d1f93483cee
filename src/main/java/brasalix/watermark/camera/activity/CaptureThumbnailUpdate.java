/*
 * Runnable carrying one captured bitmap; when run it shows the bitmap on the gallery button,
 * passes it to the activity to save as the library thumbnail, and bumps today's capture count.
 */
package brasalix.watermark.camera.activity;

import android.graphics.Bitmap;

public final class CaptureThumbnailUpdate implements Runnable {
    final Watermark_MainActivity activity;

    final Bitmap bitmap;

    public CaptureThumbnailUpdate(Watermark_MainActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.activity.galleryButton.setImageBitmap(this.bitmap);
        this.activity.saveLibraryThumbnail(this.bitmap);
        this.activity.incrementTodayCaptureCount();
    }
}
