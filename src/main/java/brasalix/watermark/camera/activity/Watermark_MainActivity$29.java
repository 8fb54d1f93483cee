package brasalix.watermark.camera.activity;

import android.graphics.Bitmap;

/**
 * Shows the given bitmap on the gallery button, saves it as the library thumbnail and counts one
 * more capture for today.
 */
public final class Watermark_MainActivity$29 implements Runnable {
    final Watermark_MainActivity activity;

    final Bitmap bitmap;

    public Watermark_MainActivity$29(Watermark_MainActivity MainActivity, Bitmap bitmap) {
        this.activity = MainActivity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.activity.galleryButton.setImageBitmap(this.bitmap);
        this.activity.saveLibraryThumbnail(this.bitmap);
        this.activity.incrementTodayCaptureCount();
    }
}
