package brasalix.watermark.camera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Loads an image path as a downsampled, EXIF-rotated bitmap, or returns a platform thumbnail for
 * paths ending in ".mp4" (case-sensitive).
 */
public final class ThumbnailLoader extends BaseLoader {


    /**
     * Returns a sample size from the shorter side, then raises it until pixels fit twice the
     * requested area. For 4000x3000 into 400x300, 3000/300 = 10, and 12M/100 ≤ 240000, so 10. For
     * 8000x1000, 1000/300 rounds to 3; 8M/25 still exceeds 240000, so 6.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Use the ratio of the shorter side to its requested size
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }



            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory allocated here. We
            // keep increasing the inSampleSize until this is the case.
            float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // This loop always ends, because the quotient falls as inSampleSize grows.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }

        }
        return inSampleSize;
    }

    public static Bitmap loadBitmap(String imagePath, int width, int height) {

        Bitmap bitmap = null;
        // Not a video: decode the image
        if (!imagePath.endsWith(".mp4")) {
            // Read with options
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without decoding pixels.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, options);

            // Set options
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(imagePath, options);

            try {
                ExifInterface exif = new ExifInterface(imagePath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Handle rotation
                Matrix matrix = new Matrix();
                // Only the three rotation tags are applied. Normal, flipped or missing tags return
                // the decoded bitmap as is.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                } else {
                    return bitmap;
                }

                if (bitmap != null) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

            }
            catch (IOException e) {
                e.printStackTrace();

            }

        }
        else {
            // Requests under 100 px wide get the micro thumbnail; larger ones get the mini
            // thumbnail.
            if (width < 100)
                bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.MICRO_KIND);
            else
                bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.MINI_KIND);
        }

        return  bitmap;
    }
}
