package brasalix.watermark.camera.helper;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public final class CameraParameters {

  /**
   * Uses width x height only if it is exactly a supported preview size, and then also sets it as
   * "video-size". Otherwise it falls back to the preferred video preview size. If the device
   * reports none, the preview is left unchanged.
   */
  public static void setPreviewSize(Camera.Parameters cameraParameters, int width, int height) {
    Camera.Size preferredPreviewSize = cameraParameters.getPreferredPreviewSizeForVideo();
    for (Camera.Size supportedPreviewSize : cameraParameters.getSupportedPreviewSizes()) {
      if (supportedPreviewSize.width == width && supportedPreviewSize.height == height) {
        cameraParameters.setPreviewSize(width, height);
        cameraParameters.set("video-size", Integer.toString(width) + "x" + Integer.toString(height));
        return;
      }
    }

    // if here then use the preferred video preview size
    if (preferredPreviewSize != null) {
      cameraParameters.setPreviewSize(preferredPreviewSize.width, preferredPreviewSize.height);
    }
  }

  /**
   * Picks a supported preview size with exactly the aspect ratio of width x height. In that case
   * the picture size is set to width x height.
   */
  public static void setPreviewSizeAndPicture(Camera.Parameters cameraParameters, int width,
      int height, final int desiredSnapshotHeight) {

    Camera.Size preferredPreviewSize = cameraParameters.getPreferredPreviewSizeForVideo();
    List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
    List<Camera.Size> supportedPreviewSizesWithRatio = new ArrayList<Camera.Size>();
    for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
      // Cross-multiplied so ratios compare without division. For 1920x1080, 1280x720 matches
      // (1280*1080 = 720*1920 = 1382400) but 640x480 does not.
      if (supportedPreviewSize.width * height == supportedPreviewSize.height * width) {
        supportedPreviewSizesWithRatio.add(supportedPreviewSize);
      }
    }
    if (supportedPreviewSizesWithRatio.size() > 0) {
      //We have a list of preview sizes that have the correct ratio
      Camera.Size bestPreviewSize = supportedPreviewSizesWithRatio.get(0);
      // Strict less-than keeps the earlier size on ties, so list order decides between equally
      // close heights.
      for (Camera.Size size:supportedPreviewSizesWithRatio) {
        // the best approximation is the preview resolution that is the closest to the snapshot
        // resolution
        if(Math.abs(size.height - desiredSnapshotHeight) < Math.abs(bestPreviewSize.height - desiredSnapshotHeight) ){
          bestPreviewSize = size;
        }
      }
      cameraParameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
      // Set only when a matching-ratio preview exists. The fallback path leaves the picture size
      // alone.
      cameraParameters.setPictureSize(width, height);

      return;
    }

    // if here then use the preferred video preview size
    if (preferredPreviewSize != null) {
      cameraParameters.setPreviewSize(preferredPreviewSize.width, preferredPreviewSize.height);
    }
  }

  /**
   * Returns the rate in the camera's fps*1000 units, e.g. 30000 for a fixed 30 fps range.
   */
  public static int getBestFpsRange(Camera.Parameters cameraParameters) {
    // Try and use a fixed frame rate of 30fps
    int fpsConstant = 30; // in frames per second
    final int fpsMultiplier = 1000;
    List<int[]> supportedFpsRanges = cameraParameters.getSupportedPreviewFpsRange();
    for (int[] fpsRange : supportedFpsRanges) {
      // Only a fixed range of exactly 30000 qualifies. Variable ranges that contain 30 fps are
      // skipped.
      if (fpsRange[0] == fpsRange[1] && fpsRange[0] == fpsMultiplier * fpsConstant) {
        cameraParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        return fpsRange[0];
      }
    }

    // Didn't manage to find a fixed frame rate range so fall back to the current preview range
    int[] fpsRange = new int[2];
    // Reads the current range without changing it. A variable range such as 7000-24000 returns
    // 12000.
    cameraParameters.getPreviewFpsRange(fpsRange);
    if (fpsRange[0] == fpsRange[1]) {
      return fpsRange[0];
    } else {
      return fpsRange[1] / 2; // half the maximum
    }
  }
}
