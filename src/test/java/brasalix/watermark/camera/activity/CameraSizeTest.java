/*
 * Builds the camera screen over one back camera, first in photo mode and then in video mode. Each
 * time it checks the size set on the camera and the size stored in preferences as width-height.
 */
package brasalix.watermark.camera.activity;

import android.content.SharedPreferences;
import android.hardware.Camera;

import brasalix.watermark.camera.ShadowJpegCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJpegCamera.class)
public class CameraSizeTest {

    @Test
    public void photoAndVideoSizesAreChosenFromTheCameraAndStored() {
        // A default CameraInfo at id 0 gives the activity a camera. The sizes come from
        // ShadowJpegCamera, which adds video sizes to the host's picture and preview sizes.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefName", 0);

        // The largest 4:3 picture size of 320x240, 640x480 and 800x600.
        Watermark_MainActivity photo = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        assertEquals("800-600", prefs.getString("backCameraPhotoResolution", ""));
        assertEquals(800, photo.camera.getParameters().getPictureSize().width);

        // 1280x720 is preferred but is no preview size, so 640x480 is taken.
        prefs.edit().putInt("cameraMode", 1).commit();
        Watermark_MainActivity video = Robolectric.buildActivity(Watermark_MainActivity.class).setup().get();
        assertEquals("640-480", prefs.getString("backCameraVideoResolution", ""));
        assertEquals(640, video.camera.getParameters().getPreviewSize().width);
    }
}
