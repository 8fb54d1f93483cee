/*
 * Encodes a finished bitmap to a JPEG file on a background thread and tags it with EXIF data, then
 * reports back on the UI thread. saveImage writes the pixels, recycles the bitmap, reopens the
 * file to add GPS tags from the activity's last known location, a Software tag and an Orientation
 * tag, and returns the path, or null on any failure. onPostExecute uses that return value to
 * decide whether to request a media scan, then posts CaptureButtonEnabler to the activity.
 */
package brasalix.watermark.camera.photo;

import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import brasalix.watermark.camera.activity.Watermark_MainActivity;
import brasalix.watermark.camera.activity.CaptureButtonEnabler;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

public final class BitmapSaveTask extends AsyncTask {

    /**
     * Assigned in saveImage and closed there in a finally block after the write.
     */
    OutputStream outputStream;
    Bitmap bitmap;
    String filePath;
    Watermark_MainActivity activity;
    String tag;
    int orientation;
    Date date;

    public BitmapSaveTask(Bitmap bitmap, String path, Watermark_MainActivity activity, String tag, int orientation, Date date) {
        this.bitmap = bitmap;
        this.filePath = path;
        this.activity = activity;
        this.tag = tag;
        this.orientation = orientation;
        this.date = date;
    }

    /**
     * Returns the path once the file is written and tagged, else null. onPostExecute scans only a
     * saved path, and lets the activity capture again either way.
     */
    private String saveImage() {
        try {
            outputStream = new FileOutputStream(filePath);
            try {
                // Quality is 90 of 100; the finally below closes the stream even if compress or
                // flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

                outputStream.flush();
            } finally {
                outputStream.close();
            }

            // The bitmap is recycled as soon as it is written, so the caller must not use it after
            // executing this task.
            bitmap.recycle();

            // EXIF tags can only be added once the JPEG exists, because ExifInterface edits the
            // file at filePath rather than the bitmap.
            ExifInterface tt = new ExifInterface(filePath);

            Location location = Watermark_MainActivity.lastLocation;
            // With no last location, the file is saved without GPS tags.
            if (location != null) {

                tt.setAttribute("GPSLatitude", WatermarkTask.GpsUtil.toDms(location.getLatitude()));
                tt.setAttribute("GPSLatitudeRef", WatermarkTask.GpsUtil.latitudeRef(location.getLatitude()));
                tt.setAttribute("GPSLongitude", WatermarkTask.GpsUtil.toDms(location.getLongitude()));
                tt.setAttribute("GPSLongitudeRef", WatermarkTask.GpsUtil.longitudeRef(location.getLongitude()));
            }

            {
                tt.setAttribute("Software", "Camera Text Add-on");
                int orien;
                activity.isFrontCamera();
                {
                    // Here 90 maps to ROTATE_270 and 270 maps to ROTATE_90.
                    if (orientation == 90) {
                        orien = ExifInterface.ORIENTATION_ROTATE_270;
                    } else if (orientation == 180) {
                        orien = ExifInterface.ORIENTATION_ROTATE_180;
                    } else if (orientation == 270) {
                        orien = ExifInterface.ORIENTATION_ROTATE_90;
                    } else {
                        // Any other value, including 0, is written as NORMAL.
                        orien = ExifInterface.ORIENTATION_NORMAL;
                    }
                }
                tt.setAttribute("Orientation", String.valueOf(orien));
            }
            // If tagging fails here, the catch below makes the task return null, so no scan is
            // requested even though the JPEG was already written.
            tt.saveAttributes();
            return filePath;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        return this.saveImage();
    }

    @Override
    public final void onPostExecute(final Object result) {

        try {
            if (result != null) {
                MediaScannerConnection.scanFile(this.activity,
                        new String[]{filePath}, null,
                        new ScanListener());
            }

            activity.runOnUiThread(new CaptureButtonEnabler(activity));
        } catch (final Exception e) {
        }

    }

    final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public final void onScanCompleted(final String path, final Uri uri) {

        }
    }
}
