/*
 * Turns captured JPEG bytes into a watermarked photo on a background thread. The bytes are decoded
 * into a mutable bitmap, and a block of custom text is drawn onto it at a chosen position, turned
 * to match the device orientation. The image is then re-encoded to filePath. The same file is
 * tagged with GPS, Software and Orientation EXIF entries, and a small thumbnail is kept in the
 * result field. Layout and style come from fields of the activity and static fields of
 * Watermark_MainActivity, read at run time. On the UI thread, onPostExecute requests a media scan
 * of the file and passes the thumbnail to CaptureThumbnailUpdate; GpsUtil formats coordinates for
 * both this class and BitmapSaveTask.
 */
package brasalix.watermark.camera.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import brasalix.watermark.camera.activity.Watermark_MainActivity;
import brasalix.watermark.camera.activity.CaptureThumbnailUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public final class WatermarkTask extends AsyncTask {

    byte[] jpegData;
    String filePath;
    Watermark_MainActivity activity;
    String tag;
    int orientation;
    Date date;
    OutputStream outputStream;
    /**
     * Thumbnail handed to the UI thread; renderWatermark always returns null, so onPostExecute
     * reads this field instead of its argument. It stays null if the work fails before a thumbnail
     * is made.
     */
    Bitmap result;

    public WatermarkTask(byte[] jpegData, String path, Watermark_MainActivity activity, String tag, int orientation, Date date) {
        this.jpegData = jpegData;
        this.filePath = path;
        this.activity = activity;
        this.tag = tag;
        this.orientation = orientation;
        this.date = date;
    }

    private String renderWatermark() {
        try {
            float textFontSize;

            String textStr = "";

            // These two settings only decide whether the unmodified bytes are written first;
            // neither is drawn on the photo.
            String dateFormat = activity.textFormat;
            String locationText = activity.textLocation;

            //load input jpeg data into output file
            if (dateFormat.equalsIgnoreCase("None") || locationText == null || locationText.isEmpty()) {

                // Taken when the format is "None" in any letter case, or when there is no location
                // text.
                try {
                    FileOutputStream out = new FileOutputStream(new File(filePath));
                    try {
                        out.write(jpegData);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {

                }

                int orien;
                boolean isFrontCamera = activity.isFrontCamera();
                {
                    // Front-camera images are mirrored, so for 90 and 270 ROTATE_90 and
                    // ROTATE_270 swap compared with the back camera.
                    if (orientation == 90) {
                        if (isFrontCamera) {
                            orien = ExifInterface.ORIENTATION_ROTATE_270;
                        } else {
                            orien = ExifInterface.ORIENTATION_ROTATE_90;
                        }
                    } else if (orientation == 180) {
                        orien = ExifInterface.ORIENTATION_ROTATE_180;
                    } else if (orientation == 270) {
                        if (!isFrontCamera) {
                            orien = ExifInterface.ORIENTATION_ROTATE_270;
                        } else {
                            orien = ExifInterface.ORIENTATION_ROTATE_90;
                        }
                    } else {
                        // For example, orientation 90 gives ROTATE_90 on the back camera and
                        // ROTATE_270 on the front camera; any value other than 90, 180 or 270,
                        // including 0, gives NORMAL.
                        orien = ExifInterface.ORIENTATION_NORMAL;
                    }
                }

                {
                    ExifInterface tt = new ExifInterface(filePath);
                    tt.setAttribute("Orientation", String.valueOf(orien));
                    tt.saveAttributes();

                    result = ThumbnailLoader.loadBitmap(filePath, 100, 100);
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four and has no alpha, which a decoded
            // JPEG does not carry anyway; inMutable is required because a Canvas can only draw
            // into a mutable bitmap.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inMutable = true;
            Bitmap bmAdd = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);

            Matrix rotateMatrix;
            {
                int srcWidth = bmAdd.getWidth();
                int srcHeight = bmAdd.getHeight();

                rotateMatrix = new Matrix();
                rotateMatrix.preRotate(orientation);

                {
                    // textSize is a size for a 1280-pixel-wide image and is scaled to the real
                    // width below.
                    textFontSize = this.activity.textSize;
                }
            }

            {
                String textFont = activity.textFont;
                int textColor = activity.textColor;

                Canvas canvas = new Canvas(bmAdd);

                Paint paint = new Paint();
                {
                    // A non-empty value other than "Default font" (any letter case) is treated as
                    // a font file path; otherwise the typeface is cleared, so the default face is
                    // used.
                    if (!textFont.isEmpty() && !textFont.equalsIgnoreCase("Default font")) {
                        Typeface typeface1 = Typeface.createFromFile(textFont);
                        if (typeface1 != null) {
                            paint.setTypeface(typeface1);
                        }
                    } else {
                        paint.setTypeface(null);
                    }
                }

                paint.setAntiAlias(true);

                // Only the RGB bits of textColor are kept and textAlpha is OR'ed over them, so the
                // alpha byte comes from textAlpha.
                paint.setColor(Watermark_MainActivity.textAlpha | (textColor & 0x00FFFFFF));

                int defaultTextSize;
                {
                    int defaultInt = canvas.getWidth();
                    // Scales the size to the image width: a textSize of 40 on a 4000-pixel-wide
                    // image gives 4000 * 40 / 1280 = 125, truncated to int.
                    float fontSize = ((float) defaultInt) * textFontSize / 1280f;
                    defaultTextSize = (int) fontSize;
                    paint.setTextSize(defaultTextSize);
                    // Shadow radius and offsets scale the same way: at 4000 pixels wide, the
                    // radius is 6.25 and both offsets are 3.125, all drawn in textBackgroundColor.
                    paint.setShadowLayer((float) canvas.getWidth() * 2.0f / 1280f, (float) canvas.getWidth() * 1.0f / 1280f, (float) canvas.getWidth() * 1.0f / 1280f, Watermark_MainActivity.textBackgroundColor);
                }

                {

                    Bitmap textBitmap = null;
                    {
                        {
                            // textStr is still empty at this point, so the text to draw is the
                            // custom text alone; with no custom text it stays empty, and the block
                            // below holds only padding.
                            boolean hasCustomText = Watermark_MainActivity.customText != null && !Watermark_MainActivity.customText.isEmpty();

                            if (hasCustomText) {
                                if (textStr.isEmpty()) {
                                    textStr += Watermark_MainActivity.customText;
                                } else {
                                    textStr += "\n" + Watermark_MainActivity.customText;
                                }
                            }
                        }

                        {
                            int position = activity.textPosition;
                            int mLocation = position;
                            Rect rect = new Rect();
                            String text = textStr;
                            String[] lines = text.split("\n");
                            // lines are stored bottom-up, drawing starts at the lowest line
                            ArrayList<String> list = new ArrayList<String>();
                            // For example, "A\nB" becomes [B, A], so B is drawn first at the
                            // lowest baseline and A above it.
                            for (String line : lines) {
                                list.add(0, line);
                            }

                            lines = new String[list.size()];
                            {
                                int sumHeight = 0;
                                int maxWidth = 0;
                                {
                                    list.toArray(lines);
                                    {
                                        int i = 0;
                                        for (; i < lines.length; i++) {
                                            Rect bounds = new Rect();
                                            paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
                                            maxWidth = Math.max(maxWidth, bounds.width());
                                            sumHeight += bounds.height();

                                            if (i > 0) {
                                                sumHeight = sumHeight + defaultTextSize / 4;
                                            }
                                        }
                                    }
                                }


                                {
                                    rect.left = 0;
                                    rect.top = 0;

                                    rect.right = maxWidth;
                                    rect.bottom = sumHeight;
                                }
                            }

                            {
                                // Adds defaultTextSize / 2 of padding to each dimension, split
                                // between both sides; with the numbers above, the block is 220 +
                                // 60 = 280 pixels tall. ARGB_8888 keeps the transparency of the
                                // backdrop fill.
                                textBitmap = Bitmap.createBitmap(rect.width() + defaultTextSize / 2, rect.height() + defaultTextSize / 2, Bitmap.Config.ARGB_8888);
                                Canvas canvas2 = new Canvas(textBitmap);

                                // The whole block is first filled with backgroundAlpha as its
                                // backdrop colour.
                                textBitmap.eraseColor(Watermark_MainActivity.backgroundAlpha);
                                {
                                    int margin = 0;
                                    float baseDrawX = margin + (textBitmap.getWidth() - rect.width()) / 2;
                                    // The first, lowest baseline sits half the vertical padding
                                    // above the bottom: 280 - (280 - 220) / 2 = 250, using integer
                                    // division. baseDrawX likewise centres the text area
                                    // horizontally.
                                    float baseDrawY = textBitmap.getHeight() - (textBitmap.getHeight() - rect.height()) / 2;
                                    float drawTextY = baseDrawY;
                                    for (int i = 0; i < lines.length; i++) {
                                        float drawTextX = baseDrawX;
                                        {
                                            Rect bounds = new Rect();
                                            paint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
                                            // Positions 0 and 3 right-align each line within the
                                            // widest line, 1 and 4 centre it, and any other
                                            // position leaves it left-aligned.
                                            if (mLocation == 0 || mLocation == 3) {
                                                //to right
                                                drawTextX += rect.width() - bounds.width();

                                            } else
                                                if (mLocation == 1 || mLocation == 4) {
                                                //center
                                                drawTextX += (rect.width() - bounds.width()) / 2;
                                            }


                                            canvas2.drawText(lines[i], drawTextX, drawTextY, paint);
                                            // move baseline (up!) for the next line
                                            drawTextY = drawTextY - bounds.height();
                                            // .. and to create some space
                                            drawTextY = drawTextY - defaultTextSize / 4;
                                        }
                                    }

                                }
                            }
                            // From here, rect is the size of the whole padded block and is used to
                            // place it on the photo.
                            rect.left = 0;
                            rect.top = 0;

                            rect.right = textBitmap.getWidth();
                            rect.bottom = textBitmap.getHeight();
                            {
                                float drawTextX = 0;
                                float drawTextY = 0;
                                // Only orientations 0, 90, 180 and 270 draw anything; any other
                                // value leaves the photo without text.
                                if (orientation == 0) {
                                    {
                                        // In the unrotated case, 0 is bottom right, 1 bottom
                                        // centre, 2 bottom left, 3 top right and 4 top centre; 5
                                        // or any other value keeps the top-left origin.
                                        if (mLocation == 0) {
                                            drawTextY = canvas.getHeight() - rect.height() - 0; //default.
                                            drawTextX = canvas.getWidth() - rect.width() - 0;

                                        } else if (mLocation == 1) {
                                            drawTextY = canvas.getHeight() - rect.height() - 0; //default.
                                            // Integer division halves both widths before
                                            // subtracting, so the block can sit up to a pixel off
                                            // centre.
                                            drawTextX = (int) (canvas.getWidth() / 2 - rect.width() / 2);
                                        } else if (mLocation == 2) {

                                            drawTextY = (int) (canvas.getHeight() - rect.height() - 0);

                                        } else if (mLocation == 3) {
                                            drawTextX = (int) (canvas.getWidth() - rect.width() - 0);


                                        } else if (mLocation == 4) {
                                            drawTextX = (int) (canvas.getWidth() / 2 - rect.width() / 2);

                                        } else if (mLocation == 5) {

                                        }

                                    }

                                    // The same paint is passed, so its alpha also fades the whole
                                    // text block.
                                    canvas.drawBitmap(textBitmap, drawTextX, drawTextY, paint);
                                } else if (this.orientation == 90) {
                                    canvas.save();
                                    // After rotating a w by h canvas 90 degrees about its centre,
                                    // the photo covers x from w/2 - h/2 to w/2 + h/2 and y from
                                    // h/2 - w/2 to h/2 + w/2 in drawing coordinates, so each edge
                                    // position is shifted by w/2 - h/2. For a 4000 by 3000 photo
                                    // that shift is 500, and bottom right lands at x = 3500 -
                                    // block width, y = 3500 - block height.
                                    canvas.rotate(-90f, canvas.getWidth() / 2, canvas.getHeight() / 2);


                                    {

                                        if (mLocation == 0) { //bottom right
                                            drawTextY = canvas.getHeight() - rect.height() - 0; //default.

                                            drawTextX = canvas.getWidth() - rect.width() - 0;


                                            drawTextX -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                            drawTextY += canvas.getWidth() / 2 - canvas.getHeight() / 2;


                                        } else if (mLocation == 1) { //bottom center
                                            drawTextX = canvas.getWidth() / 2 - rect.width() / 2;
                                            drawTextY = canvas.getHeight() - rect.height() - 0; //default.

                                            drawTextY += canvas.getWidth() / 2 - canvas.getHeight() / 2;


                                        } else if (mLocation == 2) { //bottom left

                                            drawTextY = canvas.getHeight() - rect.height() - 0; //default.
                                            // Left edge of the rotated area, w/2 - h/2.
                                            drawTextX = canvas.getWidth() / 2 + 0 - canvas.getHeight() / 2;


                                            drawTextY += canvas.getWidth() / 2 - canvas.getHeight() / 2;


                                        } else if (mLocation == 3) { //top right

                                            drawTextX = canvas.getWidth() - rect.width() - 0;


                                            drawTextX -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                            // Top edge of the rotated area is h/2 - w/2, which is
                                            // -500 in the example above.
                                            drawTextY -= canvas.getWidth() / 2 - canvas.getHeight() / 2;


                                        } else if (mLocation == 4) { //top center
                                            drawTextX = (int) (canvas.getWidth() / 2 - rect.width() / 2);

                                            drawTextY -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                        } else if (mLocation == 5) { //top left
                                            drawTextX = canvas.getWidth() / 2 + 0 - canvas.getHeight() / 2;

                                            drawTextY -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                        }

                                    }

                                    canvas.drawBitmap(textBitmap, drawTextX, drawTextY, paint);
                                    canvas.restore();
                                } else if (this.orientation == 180) {
                                    canvas.save();
                                    // A half turn keeps the photo's extent unchanged, so no shift
                                    // is needed; position 5 or any other value stays at the
                                    // top-left origin.
                                    canvas.rotate(180f, canvas.getWidth() / 2, canvas.getHeight() / 2);

                                    if (mLocation == 0) { //bottom right
                                        drawTextY = canvas.getHeight() - rect.height() - 0; //default.

                                        drawTextX = canvas.getWidth() - rect.width() - 0;

                                    } else if (mLocation == 1) { //bottom center
                                        drawTextX = canvas.getWidth() / 2 - rect.width() / 2;
                                        drawTextY = canvas.getHeight() - rect.height() - 0; //default.

                                    } else if (mLocation == 2) { //bottom left

                                        drawTextY = canvas.getHeight() - rect.height() - 0; //default.
                                        drawTextX = 0;

                                    } else if (mLocation == 3) { //top right

                                        drawTextX = canvas.getWidth() - rect.width() - 0;


                                    } else if (mLocation == 4) { //top center
                                        drawTextX = (int) (canvas.getWidth() / 2 - rect.width() / 2);


                                    }

                                    canvas.drawBitmap(textBitmap, drawTextX, drawTextY, paint);
                                    canvas.restore();
                                } else
                                    if (this.orientation == 270) {
                                        canvas.save();
                                        // A quarter turn the other way covers the same area as the
                                        // 90-degree case, so the positions and shifts are the
                                        // same.
                                        canvas.rotate(90f, canvas.getWidth() / 2, canvas.getHeight() / 2);


                                        {

                                            if (mLocation == 0) { //bottom right
                                                drawTextY = canvas.getHeight() - rect.height() - 0; //default.

                                                drawTextX = canvas.getWidth() - rect.width() - 0;

                                                drawTextX -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                                drawTextY += canvas.getWidth() / 2 - canvas.getHeight() / 2;

                                            } else if (mLocation == 1) { //bottom center
                                                drawTextX = canvas.getWidth() / 2 - rect.width() / 2;
                                                drawTextY = canvas.getHeight() - rect.height() - 0; //default.

                                                drawTextY += canvas.getWidth() / 2 - canvas.getHeight() / 2;

                                            } else if (mLocation == 2) { //bottom left

                                                drawTextY = canvas.getHeight() - rect.height() - 0; //default.
                                                drawTextX = canvas.getWidth() / 2 + 0 - canvas.getHeight() / 2;

                                                drawTextY += canvas.getWidth() / 2 - canvas.getHeight() / 2;


                                            } else if (mLocation == 3) { //top right

                                                drawTextX = canvas.getWidth() - rect.width() - 0;


                                                drawTextX -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                                drawTextY -= canvas.getWidth() / 2 - canvas.getHeight() / 2;

                                            } else if (mLocation == 4) { //top center
                                                drawTextX = (int) (canvas.getWidth() / 2 - rect.width() / 2);

                                                drawTextY -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                            } else if (mLocation == 5) { //top left
                                                drawTextX = canvas.getWidth() / 2 + 0 - canvas.getHeight() / 2;

                                                drawTextY -= canvas.getWidth() / 2 - canvas.getHeight() / 2;
                                            }

                                        }
                                        canvas.drawBitmap(textBitmap, drawTextX, drawTextY, paint);
                                        canvas.restore();
                                    }

                            }

                            // The text block is no longer needed once it is drawn into the photo.
                            textBitmap.recycle();
                        }
                    }
                }
            }


            // Re-encodes the drawn photo over filePath at quality 90, replacing any bytes written
            // earlier in this method.
            outputStream = new FileOutputStream(filePath);
            try {
                bmAdd.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            // The photo bitmap is released before the EXIF work; only the file is used from here
            // on.
            bmAdd.recycle();
            {
                // ExifInterface edits the file just written, so this must follow the encode above.
                ExifInterface tt = new ExifInterface(filePath);

                {
                    Location location = Watermark_MainActivity.lastLocation;
                    // GPS tags come from the activity's static last location and are skipped when
                    // it is null.
                    if (location != null) {

                        tt.setAttribute("GPSLatitude", GpsUtil.toDms(location.getLatitude()));
                        tt.setAttribute("GPSLatitudeRef", GpsUtil.latitudeRef(location.getLatitude()));
                        tt.setAttribute("GPSLongitude", GpsUtil.toDms(location.getLongitude()));
                        tt.setAttribute("GPSLongitudeRef", GpsUtil.longitudeRef(location.getLongitude()));
                    }
                }

                {
                    tt.setAttribute("Software", "Camera Text Add-on");
                    int orien;
                    boolean isFrontCamera = activity.isFrontCamera();
                    {
                        if (orientation == 90) {
                            if (isFrontCamera) {
                                orien = ExifInterface.ORIENTATION_ROTATE_270;
                            } else {
                                orien = ExifInterface.ORIENTATION_ROTATE_90;
                            }
                        } else if (orientation == 180) {
                            orien = ExifInterface.ORIENTATION_ROTATE_180;
                        } else if (orientation == 270) {
                            if (!isFrontCamera) {
                                orien = ExifInterface.ORIENTATION_ROTATE_270;
                            } else {
                                orien = ExifInterface.ORIENTATION_ROTATE_90;
                            }
                        } else {
                            orien = ExifInterface.ORIENTATION_NORMAL;
                        }
                    }
                    tt.setAttribute("Orientation", String.valueOf(orien));
                }
                tt.saveAttributes();
                // This smaller thumbnail replaces any one set in the early branch, and it is what
                // onPostExecute hands to the UI.
                result = ThumbnailLoader.loadBitmap(filePath, 80, 80);


            }

        } catch (final Exception e) {
            // Any failure skips the remaining steps; result keeps whatever thumbnail was set
            // before it, possibly null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        return this.renderWatermark();
    }

    @Override
    public final void onPostExecute(final Object result) {

        try {
            // The scan is requested on every run, because the return value carries no success
            // flag.
            MediaScannerConnection.scanFile(this.activity,
                    new String[]{filePath}, null,
                    new ScanListener());

            // Passes this.result, the field, not the method's parameter, which is always null
            // here.
            activity.runOnUiThread(new CaptureThumbnailUpdate(activity, this.result));
        } catch (final Exception e) {
        }

    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Completion of the scan is not acted on.
     */
    final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public final void onScanCompleted(final String path, final Uri uri) {
        }
    }

    /**
     * Formats coordinates for EXIF GPS tags: the sign goes into a separate N/S or E/W reference
     * tag, and the magnitude goes into three rationals.
     */
    public static class GpsUtil {

        /**
         * One buffer is shared by all callers; toDms is static synchronized, so calls from several
         * save tasks take turns using it.
         */
        private static StringBuilder sb = new StringBuilder(20);

        public static String latitudeRef(double latitude) {
            // Zero counts as north.
            return latitude < 0 ? "S" : "N";
        }

        public static String longitudeRef(double longitude) {
            // Zero counts as east.
            return longitude < 0 ? "W" : "E";
        }

        /**
         * convert latitude into DMS (degree minute second) format. For instance<br/>
         * -79.948862 becomes<br/>
         * 79/1,56/1,55903/1000,<br/>
         * It works for latitude and longitude<br/>
         * @param latitude could be longitude.
         */
        public static final synchronized String toDms(double latitude) {
            // The sign is dropped here because latitudeRef and longitudeRef carry it.
            latitude = Math.abs(latitude);
            int degree = (int) latitude;
            latitude *= 60;
            latitude -= (degree * 60.0d);
            int minute = (int) latitude;
            latitude *= 60;
            latitude -= (minute * 60.0d);
            // Seconds are kept as thousandths and truncated, not rounded: 55.9032 seconds becomes
            // 55903.
            int second = (int) (latitude * 1000.0d);

            sb.setLength(0);
            sb.append(degree);
            sb.append("/1,");
            sb.append(minute);
            sb.append("/1,");
            sb.append(second);
            sb.append("/1000,");
            return sb.toString();
        }
    }
}
