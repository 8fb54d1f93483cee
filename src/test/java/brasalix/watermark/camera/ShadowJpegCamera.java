package brasalix.watermark.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * A camera whose takePicture hands the JPEG callback the picture a test made, and which lists
 * video sizes beside the host's default picture and preview sizes.
 */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    public static byte[] picture;
    public static int taken;

    /** A dark JPEG of the given size. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(20, 20, 20));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("video-size-values") == null) {
            parameters.set("video-size-values", "1280x720,640x480,320x240");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        taken++;
        if (shutter != null) {
            shutter.onShutter();
        }
        jpeg.onPictureTaken(picture, null);
    }
}
