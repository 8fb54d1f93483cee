/*
 * Checks the static helpers in CameraParameters against Robolectric camera parameters loaded with
 * four preview sizes and a 640x480 preferred video size. The cases cover exact-match preview
 * sizing and choosing a preview that shares the picture's aspect ratio and lies nearest a target
 * height. They also cover picking a preview frame-rate range.
 */
package brasalix.watermark.camera.helper;

import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraParametersTest {
    private Camera.Parameters parameters;

    @Before
    public void openCamera() {
        // Each test starts from fresh parameters; the preview sizes are listed out of order.
        parameters = Camera.open(0).getParameters();
        parameters.set("preview-size-values", "1920x1080,640x480,1280x720,320x240");
        parameters.set("preferred-preview-size-for-video", "640x480");
    }

    @Test
    public void previewSizeIsSetOnlyOnAnExactMatch() {
        // 1280x720 is in the list, so it becomes the preview and is copied to video-size.
        CameraParameters.setPreviewSize(parameters, 1280, 720);
        assertEquals(1280, parameters.getPreviewSize().width);
        assertEquals("1280x720", parameters.get("video-size"));

        // 1000x700 matches nothing, and the preview width reads 640, the preferred video width.
        CameraParameters.setPreviewSize(parameters, 1000, 700);
        assertEquals(640, parameters.getPreviewSize().width);
    }

    @Test
    public void previewWithSameRatioClosestToSnapshotHeight() {
        // 4000x2250 is 16:9, and 1920x1080 and 1280x720 share that ratio; 720 lies nearest 700, so
        // 1280 wins, and the picture gets width 4000.
        CameraParameters.setPreviewSizeAndPicture(parameters, 4000, 2250, 700);
        assertEquals(1280, parameters.getPreviewSize().width);
        assertEquals(4000, parameters.getPictureSize().width);

        parameters.setPictureSize(800, 600);
        // A square 500x500 matches no listed ratio: the preview comes out 640 wide and the earlier
        // 800x600 picture stays as it was.
        CameraParameters.setPreviewSizeAndPicture(parameters, 500, 500, 700);
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(800, parameters.getPictureSize().width);
    }

    @Test
    public void fixedThirtyFpsElseHalfTheMaximum() {
        // A fixed 30000,30000 range is offered, so it is chosen, returned and written to
        // preview-fps-range.
        parameters.set("preview-fps-range-values", "(15000,30000),(30000,30000)");
        assertEquals(30000, CameraParameters.getBestFpsRange(parameters));
        assertEquals("30000,30000", parameters.get("preview-fps-range"));

        parameters.set("preview-fps-range-values", "(7000,24000)");
        parameters.set("preview-fps-range", "7000,24000");
        // With only 7000 to 24000 offered and current, the answer is half of 24000, 12000.
        assertEquals(12000, CameraParameters.getBestFpsRange(parameters));
        parameters.set("preview-fps-range", "15000,15000");
        // With the current range fixed at 15000 the answer is 15000 instead.
        assertEquals(15000, CameraParameters.getBestFpsRange(parameters));
    }
}
