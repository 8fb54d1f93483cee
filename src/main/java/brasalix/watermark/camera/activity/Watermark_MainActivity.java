/*
 * Runs the main camera screen. It opens a legacy Camera, sends its preview through a GLSurfaceView
 * renderer that draws the watermark, hands each JPEG to WatermarkTask, and starts or stops video
 * through the shared TextureMovieEncoder. Settings live in the "prefName" preferences, and
 * onCreate loads them into fields and the encoder. onResume opens the camera with a stored or
 * newly chosen size, and onPause releases it and frees GL objects on the GL thread. CameraHandler
 * is handed to the renderer and turns its messages into preview start and restart calls on the
 * main thread. Location fixes are geocoded into candidate strings that set the location text,
 * while touch gestures drive tap focus, exposure, pinch zoom and mode-switch flings, and an
 * accelerometer listener rotates the controls and fixes the photo rotation.
 */
package brasalix.watermark.camera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import brasalix.watermark.camera.R;
import brasalix.watermark.camera.adapter.BulletListAdapter;
import brasalix.watermark.camera.adapter.FontSizeAdapter;
import brasalix.watermark.camera.adapter.TextListAdapter;
import brasalix.watermark.camera.capricon.RayMenu;
import brasalix.watermark.camera.other.AspectFrameLayout;
import brasalix.watermark.camera.other.DrawingView;
import brasalix.watermark.camera.other.ModeSwitchView;
import brasalix.watermark.camera.other.VerticalTextView;
import brasalix.watermark.camera.other.TextureMovieEncoder;
import brasalix.watermark.camera.photo.WatermarkRenderer;
import brasalix.watermark.camera.photo.WatermarkTask;
import brasalix.watermark.camera.helper.AppConstants;
import brasalix.watermark.camera.helper.CameraParameters;
import brasalix.watermark.camera.helper.LayoutHelper;
import brasalix.watermark.camera.helper.Mp4TitleReader;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Watermark_MainActivity extends AppCompatActivity
        implements SurfaceTexture.OnFrameAvailableListener,
        LocationListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Root folder for saved media: the external storage path, a slash, AppConstants.TAG and a
     * trailing slash. onResume creates it with mkdirs when it is missing. photoFolder points to
     * the same folder, and getAvailableStorageBytes measures free space on its file system.
     */
    public static final String rootFolder = Environment.getExternalStorageDirectory().getPath() + "/"
            + AppConstants.TAG + "/";
    public static final String photoFolder = rootFolder;
    /**
     * Free-space floor for recording. 52428800 bytes is 50 × 1024 × 1024, that is 50 MiB. The
     * record timer compares getAvailableStorageBytes with it every second and, once below, sends
     * message 2, on which TimerHandler stops an active recording.
     */
    public static long minFreeSpace = 52428800L;
    /**
     * Set true by clickCaptureWhenRecord when a still is asked for during recording. No other line
     * in this class writes it.
     */
    public static boolean recordingPending = false;
    /**
     * The video encoder, shared by every instance and handed to the renderer in onCreate. It also
     * carries the text settings: each text setter writes the field, this object and the "prefName"
     * preferences together, so the three stay in step.
     */
    static TextureMovieEncoder movieEncoder = new TextureMovieEncoder();
    /**
     * Read in onCreate from the BackgroundAlpha preference, with 0 as default.
     */
    public static int backgroundAlpha = 0;
    /**
     * Watermark text: the user's text followed by a newline and a timestamp. onCreate loads it and
     * refreshes the timestamp, and the text settings dialog rewrites it and the preference on
     * every edit.
     */
    public static String customText = "\n";
    /**
     * From EnableNineLine, where 0 means on. The default of 1 leaves it false. onCreate passes it
     * to DrawingView.setShowNineLine.
     */
    public static boolean showNineLine = false;
    /**
     * From EnableShutter, where 0, the default, means true. It decides whether a capture passes
     * the shutter sound callback and vibrates, and whether a recording toggle plays its sound.
     */
    public static boolean shutterEnabled = true;
    /**
     * Most recent platform fix passed to onLocationChanged. onPause resets it to null.
     */
    public static Location lastLocation = null;
    /**
     * From RecordWithVoice, where 0, the default, means true.
     */
    public static boolean recordWithVoice = true;
    /**
     * ARGB colour whose alpha byte sets textBackgroundColor. It is loaded from TextAlpha with
     * Color.BLACK as default.
     */
    public static int textAlpha = Color.BLACK;
    /**
     * Black at half of textAlpha's alpha, set in onCreate. With the default Color.BLACK the alpha
     * byte is 255, and 255 / 2 is 127 in integer division, so it becomes argb(127, 0, 0, 0).
     */
    public static int textBackgroundColor = Integer.MIN_VALUE;
    public androidx.core.view.GestureDetectorCompat gestureDetector;
    public FusedLocationProviderClient fusedLocationClient;
    public String lastUpdatedOn;
    public LocationCallback locationCallback;
    public LocationRequest locationRequest;
    /**
     * Flipped on each accepted press in clickToggleRecording and copied to
     * renderer.recordingEnabled on the GL thread. onCreate starts it from
     * movieEncoder.isRecording(); the encoder is a static field, so it outlives any one activity
     * instance.
     */
    public boolean recording;
    public WatermarkRenderer renderer;
    public Runnable hideZoomRunnable;
    public Runnable clearFocusRunnable;
    public Runnable hideExposureRunnable;
    public LayoutHelper viewLayoutHelper;
    Vibrator vibrator;
    ImageView locationToggleButton;
    public EditText textInput;
    public String timestamp;
    public DrawingView drawingView;
    /**
     * Last target angle written by OrientationListener. The record, gallery and toggle-camera
     * animations read it when they end, so each takes the newest angle even when a later
     * orientation change wrote it during the 200 ms run.
     */
    public float rotationAngle;
    ImageView locationIconView;
    public Camera camera;
    public int previewHeight;
    public int previewWidth;
    /**
     * Latest fused location. locationCallback sets it, onCreate can restore it from the instance
     * bundle, and updateLocation geocodes it.
     */
    public Location lastKnownLocation;
    private TextView dateView;
    private ImageView backButton;
    private CameraHandler cameraHandler;
    private GLSurfaceView glSurfaceView;
    private LocationSettingsRequest locationSettingsRequest;
    private SettingsClient settingsClient;
    private InterstitialAd interstitialAd;
    public ScaleGestureDetector scaleDetector;
    /**
     * True only while the camera preview runs. openCameraWithSize, releaseCamera and clickCapture
     * clear it, and the preview starters set it after startPreview succeeds. Capture, recording,
     * zoom and tap focus all check it first.
     */
    public boolean previewing = false;
    private RelativeLayout cameraContainer = null;
    public ImageView captureButton = null;
    public Button captureWhenRecordButton = null;
    View controlHintLeft = null;
    View controlHintRight = null;
    View controlHintTop = null;
    VerticalTextView controlTextLeft = null;
    VerticalTextView controlTextRight = null;
    VerticalTextView controlTextTop = null;
    private View dotViewLeft = null;
    private View dotViewRight = null;
    private View dotViewTop = null;
    public RayMenu rayMenu = null;
    public ImageView settingButton = null;
    public HashMap<String, String> fontMap = null;
    /**
     * Set by a pinch or a fling and cleared on each ACTION_DOWN, so the ACTION_UP that ends such a
     * gesture does not also trigger tap focus.
     */
    public boolean zoomGestureActive = false;
    public CircleImageView galleryButton = null;
    public View galleryLayout = null;
    /**
     * Maps each location string built in onLocationChanged to its kind, such as Degree, Locality
     * or Address. A string that occurs twice keeps the last kind put.
     */
    private HashMap<String, String> locationValues = new HashMap<>();
    /**
     * Preferred kind of location text, read from locationType with Locality as default.
     * onLocationChanged falls back to a string of this kind.
     */
    private String locationType = "";
    /**
     * Candidate location strings in build order, starting with the localised None and the degree
     * string.
     */
    private ArrayList<String> locationOptions = new ArrayList<String>();
    MediaPlayer mediaPlayer = null;
    public Button toggleRecordingButton = null;
    /**
     * Pinch scale kept between 1 and 3 by ScaleListener. Drags on zoomSeekBar do not update it, so
     * the next pinch resumes from this value.
     */
    public float zoomScale = 1.0f;
    public int textColor = Color.WHITE;
    public String textFont = "";
    /**
     * Date format key. "systema;d;t" and "systemd;d" name java.text.DateFormat styles, and any
     * other value is a SimpleDateFormat pattern, as the sample loop in _FontSetting reads them.
     * The default asks for style 2, DateFormat.MEDIUM, for both date and time.
     */
    public String textFormat = "systema;2;2";
    /**
     * Chosen location text, kept in step with movieEncoder.watermarkText and the textLocation
     * preference by setTextLocation. Empty means none.
     */
    public String textLocation = "";
    /**
     * Index into the six positions of the position dialog, 0 bottom right through 5 top left. It
     * is mirrored as movieEncoder.textAlignment and read by CameraHandler.getTextPosition.
     */
    public int textPosition = 0;
    public float textSize = 40;
    public AlertDialog alertDialog = null;
    public ImageView toggleCameraButton = null;
    public View uiView = null;
    private Button upgradeButton = null;
    /**
     * 0 for the back camera and 1 for the front one, matched against CameraInfo.facing in
     * openCameraWithSize and saved as currentWhichCamera for the next onCreate.
     */
    private int cameraId = 0;
    public ModeSwitchView modeSwitchView = null;
    /**
     * Set true when a recording starts. While true, onLocationChanged does nothing, flings are
     * ignored, clickToggleRecording skips the daily limit, getRecordingOrientation returns
     * recordingOrientation, and the low-space message stops the recording.
     */
    public boolean recordingActive = false;
    /**
     * Colour last confirmed in the picker, used as the picker's starting colour. It is not written
     * to the preferences.
     */
    public int pickedColor = Color.WHITE;
    public int zoomLevel = 0;
    public Dialog textSettingDialog = null;
    /**
     * Created with the activity on the main thread, so the record timer's messages are handled
     * there.
     */
    public Handler timerHandler = new TimerHandler();
    /**
     * Set before each onBackPressed that follows a camera failure.
     */
    public boolean exitRequested = false;
    public boolean showFocusArea = true;
    public SeekBar exposureSeekBar = null;
    public TextView exposureValueView = null;
    public View exposureLayout = null;
    Boolean addressResolved = false;
    /**
     * Guards the one-time build of the text settings dialog, which also starts the font scan. Both
     * onCreate and SettingClickListener check it.
     */
    public boolean settingsDialogCreated = false;
    /**
     * Orientation code 0 to 3 from OrientationListener: 0 when gravity lies along +y, 2 along -y,
     * 1 along +x and 3 along -x. It picks the photo rotation and the side that shows the recording
     * timer.
     */
    public int deviceOrientation = 0;
    /**
     * 0 for photo and 1 for video, as the branches read it. It picks the focus mode, the size
     * search, the recording hint, which shutter button shows, and what the volume keys do.
     */
    public int cameraMode = 0;
    public Handler zoomHandler = new Handler();
    public Handler focusHandler = new Handler();
    public Handler exposureHandler = new Handler();
    /**
     * Whether location updates are wanted. The dialog's location toggle flips it, the instance
     * bundle saves it, and onResume and onPause check it. It is a boxed Boolean unboxed in if
     * tests, so it has to stay non-null.
     */
    public Boolean locationRequested = false;
    private Timer recordTimer = null;
    private final OrientationListener orientationListener = new OrientationListener();
    /**
     * Camera's highest zoom index, set by setupZoomControl when zoom is supported and used as the
     * top of the pinch range.
     */
    public int maxZoom = 0;
    private Menu optionsMenu = null;
    /**
     * Orientation frozen at recording start. TimerHandler puts the elapsed time on the side that
     * matches it.
     */
    int recordingOrientation = 0;
    /**
     * Raw orientation code from the last accelerometer event. It keeps its old value while both
     * axes stay within ±7.
     */
    public int sensorOrientation = 0;
    private boolean initialized = false;
    private final Camera.ShutterCallback shutterCallback = new ShutterSoundCallback();
    public SeekBar zoomSeekBar = null;

    public Watermark_MainActivity() {
    }

    /**
     * Turns each pair of hex digits into one byte, the first digit giving the upper four bits. For
     * example "4a" is upper-cased to "4A" and gives 4 << 4 | 10 = 74. The empty string returns
     * null, and an odd length drops the final digit because the length is halved with integer
     * division.
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString.equals("")) {
            return null;
        } else {
            String upperHex = hexString.toUpperCase();
            int length = upperHex.length() / 2;
            char[] chars = upperHex.toCharArray();
            byte[] bytes = new byte[length];

            for (int index = 0; index < length; ++index) {
                int position = index * 2;
                int high = (byte) "0123456789ABCDEF".indexOf(chars[position]) << 4;
                bytes[index] = (byte) ((byte) "0123456789ABCDEF".indexOf(chars[position + 1]) | high);
            }

            return bytes;
        }
    }

    /**
     * Returns the widest size whose sides are exactly 16:9, tested without division as width × 9
     * == height × 16 (1920 × 9 = 17280 = 1080 × 16), or null when none matches. Among equal widths
     * the first one seen is kept.
     */
    private static Camera.Size find16x9Size(List<Camera.Size> list) {
        Camera.Size best = null;

        for (Camera.Size size : list) {
            if (size.width * 9 == size.height * 16 && (best == null || size.width > best.width)) {
                best = size;
            }
        }

        return best;
    }

    /**
     * Same search for exact 4:3, e.g. 4032 × 3 = 12096 = 3024 × 4. Returns null when none matches.
     */
    private static Camera.Size find4x3Size(List<Camera.Size> list) {
        Camera.Size best = null;

        for (Camera.Size size : list) {
            if (size.width * 3 == size.height * 4 && (best == null || size.width > best.width)) {
                best = size;
            }
        }

        return best;
    }

    /**
     * Widest size with equal sides, or null when there is none.
     */
    private static Camera.Size findSquareSize(List<Camera.Size> list) {
        Camera.Size best = null;

        for (Camera.Size size : list) {
            if (size.width == size.height && (best == null || size.width > best.width)) {
                best = size;
            }
        }

        return best;
    }

    /**
     * True only for an exact 1920 × 1080 entry. The 720p and VGA checks below work the same way
     * with 1280 × 720 and 640 × 480.
     */
    private static boolean containsSize1080p(List<Camera.Size> list) {
        for (Camera.Size size : list) {
            if (size.width == 1920 && size.height == 1080) {
                return true;
            }
        }

        return false;
    }

    private static boolean containsSize720p(List<Camera.Size> list) {
        for (Camera.Size size : list) {
            if (size.width == 1280 && size.height == 720) {
                return true;
            }
        }

        return false;
    }

    private static boolean containsSizeVga(List<Camera.Size> list) {
        for (Camera.Size size : list) {
            if (size.width == 640 && size.height == 480) {
                return true;
            }
        }

        return false;
    }

    /**
     * Free bytes on the file system holding photoFolder, as available blocks times block size;
     * 1000 blocks of 4096 bytes give 4096000. The long getters keep the product from overflowing
     * int on large volumes.
     */
    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(photoFolder);
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * Puts the stored flash mode for the current camera, released exposure and white balance
     * locks, and the continuous focus mode of the current mode into one parameter set, then
     * applies it with a single setParameters. Each value is set only when the camera lists it, so
     * an unsupported stored value leaves the camera's own setting in place.
     */
    private void applyFocusAndFlashModes() {
        if (this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes != null) {
                // cameraId 1 reads frontFlashMode and 0 reads backFlashMode, both auto by default.
                // The match ignores case but sets the stored spelling.
                if (this.cameraId != 0) {
                    String frontFlashMode = this.getFrontFlashMode();

                    for (String mode : supportedFlashModes) {
                        if (mode.equalsIgnoreCase(frontFlashMode)) {
                            parameters.setFlashMode(frontFlashMode);
                            break;
                        }
                    }
                } else {
                    String backFlashMode = this.getBackFlashMode();

                    for (String mode : supportedFlashModes) {
                        if (mode.equalsIgnoreCase(backFlashMode)) {
                            parameters.setFlashMode(backFlashMode);
                            break;
                        }
                    }
                }
            }

            // Releases any exposure and white balance lock so the camera adjusts on its own again.
            // The calls are skipped where locking is not supported.
            if (parameters.isAutoExposureLockSupported()) {
                parameters.setAutoExposureLock(false);
            }

            if (parameters.isAutoWhiteBalanceLockSupported()) {
                parameters.setAutoWhiteBalanceLock(false);
            }

            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                // Photo mode looks for continuous-picture and video mode for continuous-video. The
                // first match ends the loop, and no match keeps the current focus mode.
                // FocusCallback repeats this after a tap focus, which had switched to auto.
                for (String mode : supportedFocusModes) {
                    if (this.cameraMode == 0) {
                        if (mode.equalsIgnoreCase("continuous-picture")) {
                            parameters.setFocusMode("continuous-picture");
                            break;
                        }
                    } else if (mode.equalsIgnoreCase("continuous-video")) {
                        parameters.setFocusMode("continuous-video");
                        break;
                    }
                }
            }

            this.camera.setParameters(parameters);
        }
    }

    /**
     * Stored colour effect name, none when absent.
     */
    private String getColorEffect() {
        return this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("colorEffect", "none");
    }

    /**
     * Applies the stored effect only when the camera lists it with the same spelling, because
     * indexOf compares case-sensitively; otherwise the camera keeps its current effect. Each
     * preview start calls this after startPreview.
     */
    private void applyColorEffect() {
        if (this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            List<String> supportedColorEffects = parameters.getSupportedColorEffects();
            if (supportedColorEffects != null && supportedColorEffects.indexOf(this.getColorEffect()) >= 0) {
                parameters.setColorEffect(this.getColorEffect());
                this.camera.setParameters(parameters);
            }
        }

    }

    /**
     * Opens the camera for cameraId if none is open, then sets preview and picture sizes, the
     * recording hint and the fps range, and records what was chosen. A width or height of 0, which
     * the size getters return when nothing is stored, makes it choose a size itself. Any exception
     * lands in the catch, which shows an error dialog and leaves the screen once the dialog
     * closes.
     */
    @SuppressLint("NewApi")
    private void openCameraWithSize(int width, int height) {
        try {
            // The preview stops counting as running and the focus box is wiped before the camera
            // changes, so taps and zoom ignore the camera until a preview start sets previewing
            // again.
            this.previewing = false;
            this.drawingView.setFocusArea(false, new Rect(0, 0, 0, 0));
            this.drawingView.invalidate();
            if (this.camera == null) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();

                // Walks the cameras for the first one whose facing matches: facing 0, back, for
                // cameraId 0, and facing 1, front, for cameraId 1.
                for (int index = 0; index < numberOfCameras; ++index) {
                    Camera.getCameraInfo(index, info);
                    if (this.cameraId != 0) {
                        if (this.cameraId == 1 && info.facing == 1) {
                            this.camera = Camera.open(index);
                            break;
                        }
                    } else if (info.facing == 0) {
                        this.camera = Camera.open(index);
                        break;
                    }
                }

                // No match: Camera.open() without an index opens the first back-facing camera or
                // returns null. cameraId is flipped to name the other camera; when open() also
                // returns null the flipped id remains and the check below throws into the catch.
                if (this.camera == null) {
                    this.camera = Camera.open();
                    this.cameraId = this.cameraId == 0 ? 1 : 0;
                }

                if (this.camera == null) {
                    throw new RuntimeException("Unable to open camera");
                }
            }

            Camera.Parameters parameters = this.camera.getParameters();
            parameters.getSupportedFlashModes();
            // Size choice when none was passed. Video mode keeps the video sizes that are also
            // preview sizes, then prefers 1280 × 720, 1920 × 1080, 640 × 480, then the widest
            // 16:9, 4:3 and square, then the first entry. Photo mode picks from picture sizes:
            // widest 4:3, then 16:9, then square, then the first. Example: video sizes 1920 × 1080
            // and 1280 × 720, both also preview sizes, give 1280 × 720.
            if (width == 0 || height == 0) {
                Camera.Size size;
                if (this.cameraMode == 1) {
                    ArrayList<Camera.Size> videoSizes = new ArrayList<>();
                    List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

                    // The nested loops form the intersection; break stops at the first equal
                    // preview size, so each video size is added at most once.
                    for (Camera.Size videoSize : parameters.getSupportedVideoSizes()) {
                        for (Camera.Size previewSize : supportedPreviewSizes) {
                            if (videoSize.width == previewSize.width && videoSize.height == previewSize.height) {
                                videoSizes.add(videoSize);
                                break;
                            }
                        }
                    }

                    if (containsSize720p(videoSizes)) {
                        width = 1280;
                        height = 720;
                    } else if (containsSize1080p(videoSizes)) {
                        width = 1920;
                        height = 1080;
                    } else if (containsSizeVga(videoSizes)) {
                        width = 640;
                        height = 480;
                    } else {
                        Camera.Size found = find16x9Size(videoSizes);
                        if (found != null) {
                            width = found.width;
                            height = found.height;
                        }

                        if (found == null) {
                            found = find4x3Size(videoSizes);
                            if (found != null) {
                                width = found.width;
                                height = found.height;
                            }
                        }

                        if (found == null) {
                            found = findSquareSize(videoSizes);
                            if (found != null) {
                                width = found.width;
                                height = found.height;
                            }
                        }

                        if (found == null) {
                            // Reached only when no ratio matched. An empty list makes get(0)
                            // throw, which the catch turns into the error dialog.
                            size = videoSizes.get(0);
                            if (size != null) {
                                width = size.width;
                                height = size.height;
                            }
                        }
                    }
                } else {
                    List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                    Camera.Size found = find4x3Size(pictureSizes);
                    if (found != null) {
                        width = found.width;
                        height = found.height;
                    }

                    if (found == null) {
                        found = find16x9Size(pictureSizes);
                        if (found != null) {
                            width = found.width;
                            height = found.height;
                        }
                    }

                    if (found == null) {
                        found = findSquareSize(pictureSizes);
                        if (found != null) {
                            width = found.width;
                            height = found.height;
                        }
                    }

                    if (found == null) {
                        size = pictureSizes.get(0);
                        if (size != null) {
                            width = size.width;
                            height = size.height;
                        }
                    }
                }
            }

            // The chosen size goes to CameraParameters: preview only for video, and preview plus
            // picture for photos, where the screen width is passed as well.
            if (this.cameraMode == 1) {
                CameraParameters.setPreviewSize(parameters, width, height);
            } else {
                Display display = this.getWindowManager().getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                int screenWidth = screenSize.x;
                int screenHeight = screenSize.y;
                CameraParameters.setPreviewSizeAndPicture(parameters, width, height, screenWidth);
            }

            // Recording hint true in video mode and false in photo mode.
            if (this.cameraMode == 0) {
                parameters.setRecordingHint(false);
            } else {
                parameters.setRecordingHint(true);
            }

            CameraParameters.getBestFpsRange(parameters);
            // Any camera error sets exitRequested and leaves the screen through onBackPressed.
            this.camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public final void onError(int error, Camera errorCamera) {
                    Watermark_MainActivity.this.exitRequested = true;
                    Watermark_MainActivity.this.onBackPressed();
                }
            });
            // Parameters are applied before the preview size is read back, so previewWidth and
            // previewHeight hold what the camera accepted. The aspect ratio, the focus box width
            // and the renderer frame size all use these two.
            this.camera.setParameters(parameters);
            Camera.Size previewSize = parameters.getPreviewSize();
            this.previewWidth = previewSize.width;
            this.previewHeight = previewSize.height;
            // Stores the chosen width and height, not the preview size read above, as
            // "width-height" (1280 × 720 becomes "1280-720") under one of four keys by mode and
            // camera. The size getters parse it on the next open, so a size chosen once is reused.
            SharedPreferences.Editor editor;
            if (this.cameraMode == 1) {
                if (this.cameraId == 0) {
                    Point resolution = new Point(width, height);
                    editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                    editor.putString("backCameraVideoResolution", resolution.x + "-" + resolution.y);
                } else {
                    Point resolution = new Point(width, height);
                    editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                    editor.putString("frontCameraVideoResolution", resolution.x + "-" + resolution.y);
                }
            } else if (this.cameraId == 0) {
                Point resolution = new Point(width, height);
                editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                editor.putString("backCameraPhotoResolution", resolution.x + "-" + resolution.y);
            } else {
                Point resolution = new Point(width, height);
                editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                editor.putString("frontCameraPhotoResolution", resolution.x + "-" + resolution.y);
            }
            // Exactly one branch above assigns editor; commit writes before returning.
            editor.commit();

            // Saved so the next onCreate reopens the same camera.
            int currentCamera = this.cameraId;
            SharedPreferences.Editor cameraEditor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
            cameraEditor.putInt("currentWhichCamera", currentCamera);
            cameraEditor.commit();
            Display display = this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;
            // The container fills its parent with no margins, and the capture button is enabled
            // only after the camera opened without an exception.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            // Places the camera container under the toolbar.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.relToolbar);
            this.cameraContainer.setLayoutParams(layoutParams);
            this.captureButton.setEnabled(true);
        } catch (Exception exception) {
            // Error path: the dialog shows the exception text, and dismissing it in any way sets
            // exitRequested and calls onBackPressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Error message: " + exception.getMessage());
            builder.setTitle(R.string.cameramalfunction);
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    Watermark_MainActivity.this.exitRequested = true;
                    Watermark_MainActivity.this.onBackPressed();
                }
            });
            builder.create().show();
        }

    }

    /**
     * Stops and releases the camera and clears both the reference and previewing; with no camera
     * it does nothing. onPause and clickToggleCamera call it before the next open.
     */
    private void releaseCamera() {
        if (this.camera != null) {
            this.previewing = false;
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }

    }

    /**
     * Keeps textLocation, movieEncoder and the preference in step. An empty string means no
     * location text.
     */
    private void setTextLocation(String location) {
        this.textLocation = location;
        movieEncoder.watermarkText = location;
        this.saveTextLocation(location);
    }

    /**
     * Stores the full watermark text, timestamp included; commit writes before returning.
     */
    public final void saveCustomText(String text) {
        SharedPreferences.Editor editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
        editor.putString("customText", text);
        editor.commit();
    }

    private void saveTextLocation(String location) {
        SharedPreferences.Editor editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
        editor.putString("textLocation", location);
        editor.commit();
    }

    /**
     * Captures counted today. The key is the current date formatted as yyyyMMdd in the default
     * locale, so each day starts from 0 under a new key.
     */
    private int getTodayCaptureCount() {
        return this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt(new SimpleDateFormat("yyyyMMdd").format(new Date()), 0);
    }

    /**
     * Reads, adds one and writes back under today's key. Keys of earlier days stay in the
     * preferences.
     */
    public final void incrementTodayCaptureCount() {
        String today = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        SharedPreferences preferences = this.getSharedPreferences("prefName", Context.MODE_PRIVATE);
        int count = preferences.getInt(today, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(today, count + 1);
        editor.commit();
    }

    /**
     * Stores the bitmap as Base64 text of a quality-100 JPEG under libraryThumbnail. apply writes
     * in the background. onCreate decodes the same key.
     */
    public final void saveLibraryThumbnail(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        String encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        SharedPreferences.Editor editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
        editor.putString("libraryThumbnail", encoded);
        editor.apply();
    }

    /**
     * Restarts the preview on the current camera when CameraHandler receives message 1. Focus and
     * flash are set before startPreview and the colour effect after it; an exception leaves
     * previewing at its old value.
     */
    public final void restartPreview() {
        if (this.camera != null) {
            try {
                this.applyFocusAndFlashModes();
                this.camera.startPreview();
                this.applyColorEffect();
                this.previewing = true;
            } catch (Exception exception) {
                exception.getMessage();
            }
        }

    }

    /**
     * Keeps textFont, movieEncoder and the stored preference in step.
     */
    public final void setTextFont(String font) {
        this.textFont = font;
        movieEncoder.fontPath = font;
        SharedPreferences.Editor editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
        editor.putString("textFont", font);
        editor.commit();
    }

    /**
     * Loads the next interstitial. onCreate calls it when ads are on, and onAdClosed calls it
     * again.
     */
    private void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        this.interstitialAd.loadAd(request);
    }

    /**
     * Parses backCameraPhotoResolution, so "4032-3024" becomes (4032, 3024). An absent or empty
     * value gives (0, 0), which makes openCameraWithSize choose a size itself. A value without a
     * dash, or with a non-number, throws, and onResume calls this outside any try. The three
     * getters below do the same for their own keys.
     */
    private Point getBackCameraPhotoSize() {
        String resolution = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("backCameraPhotoResolution", "");
        if (resolution != null && !resolution.isEmpty()) {
            String[] parts = resolution.split("-");
            Point point = new Point(0, 0);
            point.x = Integer.parseInt(parts[0]);
            point.y = Integer.parseInt(parts[1]);
            return point;
        }

        return new Point(0, 0);
    }

    private Point getFrontCameraPhotoSize() {
        String resolution = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("frontCameraPhotoResolution", "");
        if (resolution != null && !resolution.isEmpty()) {
            String[] parts = resolution.split("-");
            Point point = new Point(0, 0);
            point.x = Integer.parseInt(parts[0]);
            point.y = Integer.parseInt(parts[1]);
            return point;
        }

        return new Point(0, 0);
    }

    private Point getBackCameraVideoSize() {
        String resolution = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("backCameraVideoResolution", "");
        if (resolution != null && !resolution.isEmpty()) {
            String[] parts = resolution.split("-");
            Point point = new Point(0, 0);
            point.x = Integer.parseInt(parts[0]);
            point.y = Integer.parseInt(parts[1]);
            return point;
        }

        return new Point(0, 0);
    }

    private Point getFrontCameraVideoSize() {
        String resolution = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("frontCameraVideoResolution", "");
        if (resolution != null && !resolution.isEmpty()) {
            String[] parts = resolution.split("-");
            Point point = new Point(0, 0);
            point.x = Integer.parseInt(parts[0]);
            point.y = Integer.parseInt(parts[1]);
            return point;
        }

        return new Point(0, 0);
    }

    /**
     * Stored flash modes default to auto. applyFocusAndFlashModes applies them only when listed,
     * and clickToggleRecording puts them back when a recording stops.
     */
    private String getFrontFlashMode() {
        return this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("frontFlashMode", "auto");
    }

    private String getBackFlashMode() {
        return this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("backFlashMode", "auto");
    }

    /**
     * Flashes the capture_shuffle overlay. Alpha goes from 0 to 0.8 over 100 ms, then reverses
     * once, for 200 ms in total. The view is then set invisible again.
     */
    @SuppressLint("WrongConstant")
    private void playCaptureAnimation() {
        final View shuffleView = this.findViewById(R.id.capture_shuffle);
        AlphaAnimation animation = new AlphaAnimation(0.0F, 0.8F);
        animation.setDuration(100L);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            @SuppressLint("WrongConstant")
            public final void onAnimationEnd(Animation endedAnimation) {
                shuffleView.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onAnimationRepeat(Animation repeatedAnimation) {
            }

            @Override
            public final void onAnimationStart(Animation startedAnimation) {
            }
        });
        shuffleView.setVisibility(View.VISIBLE);
        shuffleView.startAnimation(animation);
    }

    /**
     * Flag 1 is PackageManager.GET_ACTIVITIES; only whether the lookup succeeds matters. Returns
     * true when the package is installed and false on NameNotFoundException.
     */
    @SuppressLint("WrongConstant")
    final boolean isPackageInstalled(String packageName) {
        try {
            this.getPackageManager().getPackageInfo(packageName, 1);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }

    /**
     * Wires the colour, size and position buttons of the settings view and renders a sample for
     * every date format. It runs from the font scan's onPostExecute, so these buttons react only
     * after the scan has ended.
     */
    @SuppressLint("ResourceType")
    public void _FontSetting(View view) {
        final ImageView ivColor = (ImageView) view.findViewById(R.id.btnColor);
        final ImageView ivSize = (ImageView) view.findViewById(R.id.btnSize);
        final ImageView ivPosition = (ImageView) view.findViewById(R.id.btnPosition);
        // Colours as signed ARGB integers written in decimal; ColorSpinnerAdapter parses each one
        // with Integer.parseInt.
        final List<String> colors = new ArrayList<>();
        colors.add("-1");
        colors.add("-16777216");
        colors.add("-65536");
        colors.add("-16711936");
        colors.add("-16776961");
        colors.add("-1618884");
        colors.add("-4179669");
        colors.add("-13710223");
        colors.add("-14176672");
        colors.add("-13330213");
        colors.add("-14057287");
        colors.add("-15024996");
        colors.add("-15294331");
        colors.add("-6596170");
        colors.add("-7453523");
        colors.add("-932849");
        colors.add("-812014");
        colors.add("-1671646");
        colors.add("-2927616");
        colors.add("-6969946");
        colors.add("-8418163");
        colors.add("-1249039");
        colors.add("-4340793");
        colors.add("-13350562");
        colors.add("-13877680");
        colors.add("-256");
        colors.add("-16711681");
        colors.add("-65281");
        colors.add("-38476");
        colors.add("-60269");
        view.findViewById(R.id.color_spinner);
        // The picker opens at pickedColor. Its OK button always stores pickedColor, but textColor,
        // the encoder and the preference change only when allColors holds at least one non-null
        // entry, which is the case the StringBuilder check tests.
        ivColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                Watermark_MainActivity activity = Watermark_MainActivity.this;
                ColorPickerDialogBuilder
                        .with(activity)
                        .setTitle("Choose color")
                        .initialColor(Watermark_MainActivity.this.pickedColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public final void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Watermark_MainActivity.this.pickedColor = selectedColor;
                                if (allColors != null) {
                                    StringBuilder colorList = null;

                                    for (Integer color : allColors) {
                                        if (color != null) {
                                            if (colorList == null) {
                                                colorList = new StringBuilder("Color List:");
                                            }

                                            colorList.append("\r\n#" + Integer.toHexString(color.intValue()).toUpperCase());
                                        }
                                    }

                                    if (colorList != null) {
                                        Watermark_MainActivity activity = Watermark_MainActivity.this;
                                        activity.textColor = selectedColor;
                                        Watermark_MainActivity.movieEncoder.textColor = selectedColor;
                                        SharedPreferences.Editor editor = activity.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                                        editor.putInt("textColor", selectedColor);
                                        editor.commit();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });
        new ColorSpinnerAdapter(this, colors).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Parallel lists matched by index: sizeValues holds the numbers stored as textSize,
        // sizeLabels the names shown, from tiny at 20 to huge at 60.
        final List<String> sizeValues = new ArrayList<>();
        sizeValues.add("20");
        sizeValues.add("30");
        sizeValues.add("40");
        sizeValues.add("50");
        sizeValues.add("60");
        final List<String> sizeLabels = new ArrayList<>();
        sizeLabels.add(this.getString(R.string.tiny));
        sizeLabels.add(this.getString(R.string.small));
        sizeLabels.add(this.getString(R.string.medium));
        sizeLabels.add(this.getString(R.string.big));
        sizeLabels.add(this.getString(R.string.huge));
        view.findViewById(R.id.size_spinner);
        ivSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                final Dialog dialog = new Dialog(Watermark_MainActivity.this);
                dialog.setContentView(R.layout.cutom_size);
                dialog.setTitle("Select Font Size");
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ListView listView = (ListView) dialog.findViewById(R.id.listView);
                LinearLayout popupLayout = (LinearLayout) dialog.findViewById(R.id.linerPopupSize);
                ((TextView) dialog.findViewById(R.id.tvText)).setText("Font Size");
                Watermark_MainActivity.this.viewLayoutHelper.setScaledSize(popupLayout, 1055, 900);
                TextListAdapter adapter = new TextListAdapter(Watermark_MainActivity.this, sizeValues);
                adapter.visibleItems = sizeLabels;
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        Watermark_MainActivity activity = Watermark_MainActivity.this;
                        // The row position indexes sizeValues, so the third row stores 40.0 in the
                        // field, the encoder and the textSize preference before the dialog closes.
                        float size = Float.parseFloat(sizeValues.get(position));
                        activity.textSize = size;
                        Watermark_MainActivity.movieEncoder.textSize = size;
                        Float boxedSize = size;
                        SharedPreferences.Editor editor = activity.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                        editor.putFloat("textSize", boxedSize);
                        editor.commit();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Order matters: the chosen index is what textPosition, the encoder's textAlignment and
        // the preference store, 0 bottom right through 5 top left.
        final List<String> positions = new ArrayList<String>();
        positions.add(this.getString(R.string.bottomright));
        positions.add(this.getString(R.string.bottomcenter));
        positions.add(this.getString(R.string.bottomleft));
        positions.add(this.getString(R.string.topright));
        positions.add(this.getString(R.string.topcenter));
        positions.add(this.getString(R.string.topleft));
        view.findViewById(R.id.position_spinner);
        ivPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                final Dialog dialog = new Dialog(Watermark_MainActivity.this);
                dialog.setContentView(R.layout.cutom_size);
                dialog.setTitle("Select Position");
                ListView listView = (ListView) dialog.findViewById(R.id.listView);
                LinearLayout popupLayout = (LinearLayout) dialog.findViewById(R.id.linerPopupSize);
                ((TextView) dialog.findViewById(R.id.tvText)).setText("Font Position");
                Watermark_MainActivity.this.viewLayoutHelper.setScaledSize(popupLayout, 1155, 900);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                listView.setAdapter(new BulletListAdapter(Watermark_MainActivity.this, positions));
                // Scrolls the list to the current position so the saved choice is in view.
                listView.setSelection(Watermark_MainActivity.this.textPosition);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        Watermark_MainActivity activity = Watermark_MainActivity.this;
                        activity.textPosition = position;
                        Watermark_MainActivity.movieEncoder.textAlignment = position;
                        SharedPreferences.Editor editor = activity.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
                        editor.putInt("textPosition", position);
                        editor.commit();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Format keys in the same form as textFormat: None, systema;date;time, systemd;date, or a
        // SimpleDateFormat pattern.
        List<String> formats = new ArrayList<String>();
        formats.add("None");
        formats.add("systema;2;2");
        formats.add("systema;3;3");
        formats.add("systema;1;1");
        formats.add("systema;0;0");
        formats.add("systemd;1");
        formats.add("systemd;0");
        formats.add("systemd;2");
        formats.add("systemd;3");
        formats.add("MM/dd/yyyy HH:mm:ss");
        formats.add("MM/dd/yyyy HH:mm");
        formats.add("MM/dd/yyyy");
        formats.add("dd/MM/yyyy HH:mm:ss");
        formats.add("dd/MM/yyyy HH:mm");
        formats.add("dd/MM/yyyy");
        formats.add("yyyy-MM-dd HH:mm:ss");
        formats.add("yyyy-MM-dd HH:mm");
        formats.add("yyyy-MM-dd");
        formats.add("yyyy/MM/dd HH:mm:ss");
        formats.add("yyyy/MM/dd HH:mm");
        formats.add("yyyy/MM/dd");
        formats.add("dd MMM yyyy  hh:mm:ss a");
        formats.add("MM/dd/yy hh:mmaa");
        formats.add("MMM dd, yyyy hh:mmaa");
        formats.add("MMMM dd, yyyy hh:mmaa");
        formats.add("E, MMMM dd, yyyy hh:mmaa");
        formats.add("EEEE, MMMM dd, yyyy hh:mmaa");
        formats.add("EEEE, MMMM dd, yyyy HH:mm");
        formats.add("EEE, dd MMM yyyy HH:mm:ss");
        formats.add("HH:mm:ss");
        formats.add("HH:mm");
        formats.add("hh:mm:ss a");
        formats.add("hh:mmaa");
        List<String> formattedSamples = new ArrayList<String>();
        Date now = new Date();

        // Renders each key for the current time. systema;2;2 calls getDateTimeInstance(2, 2),
        // medium date and time; systemd;1 calls getDateInstance(1), long date; other patterns go
        // through SimpleDateFormat in the default locale.
        for (String format : formats) {
            String sample;
            if (format.equalsIgnoreCase("None")) {
                sample = this.getString(R.string.none);
            } else if (format.startsWith("systema")) {
                String[] styles = format.split(";");
                sample = DateFormat.getDateTimeInstance(Integer.parseInt(styles[1]), Integer.parseInt(styles[2])).format(now);
            } else if (!format.startsWith("systemd")) {
                sample = (new SimpleDateFormat(format)).format(now);
            } else {
                sample = DateFormat.getDateInstance(Integer.parseInt(format.split(";")[1])).format(now);
            }
            formattedSamples.add(sample);
        }

    }

    /**
     * Builds the font list from fontMap and wires the font button. fontMap's keys are file paths
     * from the font scan plus the entry Default font, so row 0 shows the localised default name
     * and every later row is a path, in HashMap order.
     */
    @SuppressLint("ResourceType")
    public void _FontSettingSlow(View view) {
        view.findViewById(R.id.cameraFilter_spinner);
        final ImageView ivFont = (ImageView) view.findViewById(R.id.btnFont);
        final List<String> fontNames = new ArrayList<>();
        fontNames.add(this.getString(R.string.defaultfont));

        for (Map.Entry<String, String> entry : this.fontMap.entrySet()) {
            String key = entry.getKey();
            entry.getValue();
            if (!key.equalsIgnoreCase("Default font")) {
                fontNames.add(key);
            }
        }

        ivFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                final Dialog dialog = new Dialog(Watermark_MainActivity.this);
                dialog.setContentView(R.layout.cutom_styles);
                dialog.setTitle("Select Font");
                ListView listView = (ListView) dialog.findViewById(R.id.listView);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LinearLayout popupLayout = (LinearLayout) dialog.findViewById(R.id.linerPopupSize);
                ((TextView) dialog.findViewById(R.id.tvText)).setText("Font Styles");
                Watermark_MainActivity.this.viewLayoutHelper.setScaledSize(popupLayout, 1400, 900);
                FontSizeAdapter adapter = new FontSizeAdapter(Watermark_MainActivity.this, fontNames);
                adapter.fontNames = Watermark_MainActivity.this.fontMap;
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // Row 0 stores the literal Default font, the same value onCreate falls
                        // back to, not the localised label; other rows store the font file path.
                        if (position == 0) {
                            Watermark_MainActivity.this.setTextFont("Default font");
                        } else {
                            Watermark_MainActivity.this.setTextFont(fontNames.get(position));
                        }

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Binds the camera to the given texture and starts the preview when CameraHandler receives
     * message 0. Registering this activity first makes each new camera frame reach
     * onFrameAvailable. A failed setPreviewTexture becomes a RuntimeException; failures after it
     * leave previewing at its old value.
     */
    public final void startPreviewOnTexture(SurfaceTexture texture) {
        if (this.camera != null) {
            texture.setOnFrameAvailableListener(this);

            try {
                this.camera.setPreviewTexture(texture);

                try {
                    this.applyFocusAndFlashModes();
                    this.camera.startPreview();
                    this.applyColorEffect();
                    this.previewing = true;
                } catch (Exception exception) {
                    exception.getMessage();
                }
            } catch (IOException exception) {
                throw new RuntimeException(exception);
            }
        }

    }

    /**
     * Takes a still image. A count of 0 to 4 for today passes the gate and a count of 5 refuses
     * without any message. The button and previewing stay off until the JPEG callback restarts the
     * preview, so neither a second press nor a volume key can start another capture meanwhile.
     */
    public void clickCapture(View view) {
        // Capturing is limited per day unless the given package is installed
        if (this.previewing && this.camera != null
                && (this.isPackageInstalled("brasalix.watermark.camera") || this.getTodayCaptureCount() <= 4)) {
            this.playCaptureAnimation();
            this.captureButton.setEnabled(false);
            Camera.ShutterCallback callback = shutterEnabled ? this.shutterCallback : null;
            this.previewing = false;
            // Only the JPEG callback is given; the raw callback is null. takePicture stops the
            // preview, which is why the callback starts it again.
            this.camera.takePicture(callback, null, new Camera.PictureCallback() {
                @Override
                public final void onPictureTaken(byte[] data, Camera pictureCamera) {
                    // Rotation for the saved image by device orientation: upright, code 0, gives
                    // 90; code 1 gives 0; upside down, code 2, gives 270; code 3 gives 180; any
                    // other code gives 0.
                    int rotation;
                    if (Watermark_MainActivity.this.deviceOrientation == 0) {
                        rotation = 90;
                    } else if (Watermark_MainActivity.this.deviceOrientation == 1) {
                        rotation = 0;
                    } else if (Watermark_MainActivity.this.deviceOrientation == 2) {
                        rotation = 270;
                    } else if (Watermark_MainActivity.this.deviceOrientation == 3) {
                        rotation = 180;
                    } else {
                        rotation = 0;
                    }

                    // The file name is TimePhoto_ plus the time to the millisecond, so two captures
                    // in the same second get their own paths.
                    DateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
                    Date date = new Date();
                    // WatermarkTask receives the JPEG bytes, the target path, this activity, an
                    // empty string, the rotation and the capture time, and runs on the shared
                    // thread pool, so several saves can overlap.
                    WatermarkTask task = new WatermarkTask(data,
                            Watermark_MainActivity.photoFolder + "/TimePhoto_" + format.format(date) + ".jpg",
                            Watermark_MainActivity.this, "", rotation, date);
                    if (Watermark_MainActivity.shutterEnabled) {
                        // The pattern {100, 400} waits 100 ms, then vibrates for 400 ms; -1 means
                        // no repeat.
                        Watermark_MainActivity.this.vibrator.vibrate(new long[]{100L, 400L}, -1);
                    }
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    // The preview restarts right after the data is handed off, without waiting for
                    // the save.
                    Watermark_MainActivity.this.camera.startPreview();
                    Watermark_MainActivity.this.previewing = true;
                    Watermark_MainActivity.this.captureButton.setEnabled(true);
                }
            });
        }

    }

    /**
     * Flashes the overlay, disables the button and raises recordingPending. In this class the
     * button is enabled again only when the next recording starts.
     */
    public void clickCaptureWhenRecord(View view) {
        this.playCaptureAnimation();
        this.captureWhenRecordButton.setEnabled(false);
        recordingPending = true;
    }

    /**
     * Shows a loaded interstitial, whose onAdClosed then opens the album; otherwise it opens
     * Watermark_MyAlbumActivity at once. Both ways finish this activity. With ads off nothing was
     * loaded, so the album opens directly.
     */
    public void clickGallery(View view) {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            Intent intent = new Intent(this, Watermark_MyAlbumActivity.class);
            this.startActivity(intent);
            this.finish();
        }

    }

    /**
     * Switches between the back and front cameras on devices with at least two. The new camera
     * opens with its stored size for the current mode, the zoom bar is set up for it, and the
     * preview goes onto the renderer's texture. Any exception is swallowed here.
     */
    public void clickToggleCamera(View view) {
        if (Camera.getNumberOfCameras() >= 2) {
            try {
                this.releaseCamera();
                switch (this.cameraId) {
                    case 0:
                        this.cameraId = 1;
                        break;
                    case 1:
                        this.cameraId = 0;
                        break;
                    default:
                        break;
                }

                Point size;
                int width;
                if (this.cameraMode == 0) {
                    if (this.cameraId == 0) {
                        size = this.getBackCameraPhotoSize();
                    } else {
                        size = this.getFrontCameraPhotoSize();
                    }

                    width = size.x;
                } else {
                    if (this.cameraId == 0) {
                        size = this.getBackCameraVideoSize();
                    } else {
                        size = this.getFrontCameraVideoSize();
                    }

                    width = size.x;
                }

                this.openCameraWithSize(width, size.y);
                this.setupZoomControl();
                this.camera.setPreviewTexture(this.renderer.surfaceTexture);
                // Aspect ratio is height over width, 720 / 1280 = 0.5625. When setAspectRatio
                // returns true, the new frame size, height first as the preview is shown rotated,
                // is queued for the GL thread and the method returns without starting the preview.
                // Otherwise the preview starts here.
                if (((AspectFrameLayout) this.findViewById(R.id.cameraPreview_afl))
                        .setAspectRatio((double) this.previewHeight / this.previewWidth)) {
                    this.glSurfaceView.queueEvent(new Runnable() {
                        @Override
                        public final void run() {
                            Watermark_MainActivity.this.renderer.setFrameSize(Watermark_MainActivity.this.previewHeight,
                                    Watermark_MainActivity.this.previewWidth);
                        }
                    });
                    return;
                }

                this.applyFocusAndFlashModes();
                this.camera.startPreview();
                this.applyColorEffect();
                this.previewing = true;
            } catch (Exception exception) {
            }
        }

    }

    /**
     * Starts or stops video recording. A press passes when the preview runs, a camera is open, and
     * recordingActive is set, the named package is installed, or today's count is at most 4.
     * recording flips and reaches the renderer on the GL thread, while the UI, the timer and the
     * flash change here on the main thread.
     */
    @SuppressLint({"WrongConstant"})
    public void clickToggleRecording(View view) {
        if (this.previewing && this.camera != null
                && (this.recordingActive || this.isPackageInstalled("brasalix.watermark.camera") || this.getTodayCaptureCount() <= 4)) {
            if (shutterEnabled) {
                // Each press creates a player that its own completion listener releases.
                MediaPlayer player = MediaPlayer.create(this, R.raw.audio2);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public final void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                player.setVolume(0.5F, 0.5F);
                player.start();
            }

            this.recording = !this.recording;
            this.glSurfaceView.queueEvent(new Runnable() {
                @Override
                public final void run() {
                    WatermarkRenderer renderer = Watermark_MainActivity.this.renderer;
                    boolean recording = Watermark_MainActivity.this.recording;
                    renderer.recordingEnabled = recording;
                }
            });
            // Stopping: the toggle is disabled, capture-during-record is hidden, and the stored
            // flash mode replaces torch when the camera lists two or more flash modes.
            if (!this.recording) {
                this.toggleRecordingButton.setEnabled(false);
                this.captureWhenRecordButton.setVisibility(View.INVISIBLE);
                Camera.Parameters parameters = this.camera.getParameters();
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.size() >= 2) {
                    parameters.setFlashMode(this.cameraId == 0 ? this.getBackFlashMode() : this.getFrontFlashMode());
                    this.camera.setParameters(parameters);
                }
            }

            if (this.recording) {
                this.recordingActive = true;
                // The orientation is frozen for the whole recording. Codes 0 and 2 use the top
                // timer, with its dot turned 180° for 2; code 1 uses the right one and code 3 the
                // left one.
                this.recordingOrientation = this.deviceOrientation;
                if (this.recordingOrientation == 0) {
                    this.controlTextTop.setText(" 00:00:00 ");
                    this.controlTextTop.invalidate();
                    this.controlHintTop.setVisibility(View.VISIBLE);
                    this.dotViewTop.setRotation(0.0F);
                    this.dotViewTop.setVisibility(View.VISIBLE);
                } else if (this.recordingOrientation == 1) {
                    this.controlTextRight.setText(" 00:00:00 ");
                    this.controlTextRight.invalidate();
                    this.controlHintRight.setVisibility(View.VISIBLE);
                    this.dotViewRight.setVisibility(View.VISIBLE);
                } else if (this.recordingOrientation == 2) {
                    this.controlTextTop.setText(" 00:00:00 ");
                    this.controlTextTop.invalidate();
                    this.controlHintTop.setVisibility(View.VISIBLE);
                    this.dotViewTop.setRotation(180.0F);
                    this.dotViewTop.setVisibility(View.VISIBLE);
                } else if (this.recordingOrientation == 3) {
                    this.controlTextLeft.setText(" 00:00:00 ");
                    this.controlTextLeft.invalidate();
                    this.controlHintLeft.setVisibility(View.VISIBLE);
                    this.dotViewLeft.setVisibility(View.VISIBLE);
                }

                // Timer thread that ticks first after 1 s and then every second, sending the tick
                // count as message 1 to timerHandler. Every tick also sends message 2 while free
                // space is under minFreeSpace.
                this.recordTimer = new Timer();
                this.recordTimer.schedule(new TimerTask() {
                    private int elapsedSeconds = 0;

                    @Override
                    public void run() {
                        elapsedSeconds++;
                        Message message = Watermark_MainActivity.this.timerHandler.obtainMessage(1);
                        message.arg1 = elapsedSeconds;
                        Watermark_MainActivity.this.timerHandler.sendMessage(message);
                        if (getAvailableStorageBytes() < minFreeSpace) {
                            Watermark_MainActivity.this.timerHandler.sendEmptyMessage(2);
                        }
                    }
                }, 1000L, 1000L);
                this.galleryLayout.setVisibility(View.INVISIBLE);
                this.captureWhenRecordButton.setVisibility(View.VISIBLE);
                this.captureWhenRecordButton.setEnabled(true);
                this.modeSwitchView.setVisibility(View.INVISIBLE);
                // Alpha 0 hides the camera toggle while it stays in the layout.
                this.toggleCameraButton.setAlpha(0.0F);
                this.toggleRecordingButton.setBackgroundResource(R.drawable.recordingbutton_selector);
                // The toggle stays off for one second after starting, so a quick double press
                // cannot stop a recording that has just begun.
                this.toggleRecordingButton.setEnabled(false);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Watermark_MainActivity.this.toggleRecordingButton.setEnabled(true);
                    }
                }, 1000L);
                // Torch replaces flash during recording only when the stored mode for this camera
                // is on and the camera lists torch.
                Camera.Parameters parameters = this.camera.getParameters();
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                if (supportedFlashModes != null && supportedFlashModes.size() >= 2
                        && (this.cameraId == 0 ? this.getBackFlashMode() : this.getFrontFlashMode()).equalsIgnoreCase("on")) {
                    for (String mode : supportedFlashModes) {
                        if (mode.equalsIgnoreCase("torch")) {
                            parameters.setFlashMode("torch");
                            this.camera.setParameters(parameters);
                            break;
                        }
                    }
                }
            } else {
                // Stopping cancels the ticking and hides the three dot views.
                this.recordTimer.cancel();
                this.recordTimer = null;
                this.dotViewTop.setVisibility(View.INVISIBLE);
                this.dotViewLeft.setVisibility(View.INVISIBLE);
                this.dotViewRight.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Both volume keys act as the shutter. ACTION_DOWN is consumed, so the volume does not change,
     * and ACTION_UP captures in photo mode or toggles recording in video mode. With the matching
     * button disabled the release does nothing but is still consumed. Other keys take the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action != KeyEvent.ACTION_DOWN) {
                    if (action == KeyEvent.ACTION_UP) {
                        if (cameraMode == 0) {
                            if (!captureButton.isEnabled()) {
                                return true;
                            }
                            clickCapture(null);
                        } else {
                            if (!toggleRecordingButton.isEnabled()) {
                                return true;
                            }
                            clickToggleRecording(null);
                        }
                    }
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action != KeyEvent.ACTION_DOWN) {
                    if (action == KeyEvent.ACTION_UP) {
                        if (cameraMode == 0) {
                            if (!captureButton.isEnabled()) {
                                return true;
                            }
                            clickCapture(null);
                        } else {
                            if (!toggleRecordingButton.isEnabled()) {
                                return true;
                            }
                            clickToggleRecording(null);
                        }
                    }
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On RESULT_CANCELED, locationRequested is cleared so onResume does not start updates again.
     * RESULT_OK and other codes leave it unchanged.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case RESULT_OK:
                        break;
                    case RESULT_CANCELED:
                        this.locationRequested = Boolean.valueOf(false);
                    default:
                        return;
                }
            default:
                break;
        }

    }

    /**
     * Builds the screen, loads every setting from the prefName preferences into fields and the
     * shared encoder, creates the GL preview, gesture and sensor hooks, and prepares the location
     * requests. The camera itself opens later, in onResume.
     */
    @SuppressLint({"WrongConstant"})
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.watermark_activity_main);
        this.interstitialAd = new InterstitialAd(this);
        // With ads off, interstitialAd exists but gets no unit and never loads, so clickGallery
        // always goes straight to the album.
        if (AppConfig.adsEnabled) {
            this.interstitialAd.setAdUnitId(this.getString(R.string.admob_interstitial));
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    Watermark_MainActivity.this.startActivity(new Intent(Watermark_MainActivity.this,
                            Watermark_MyAlbumActivity.class));
                    Watermark_MainActivity.this.finish();
                    Watermark_MainActivity.this.loadInterstitialAd();
                }

                @Override
                public final void onAdLoaded() {
                }
            });
            this.loadInterstitialAd();
        }

        this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Keeps the screen on while this activity is visible.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.pickedColor = this.pickedColor;
        this.viewLayoutHelper = new LayoutHelper(this);
        Toast.makeText(this, "Time will be updated when click ok of setting button", Toast.LENGTH_LONG).show();
        // cameraId and cameraMode resume from their stored values, back camera and photo mode by
        // default.
        this.cameraId = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("currentWhichCamera", 0);
        this.cameraMode = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("cameraMode", 0);
        this.locationType = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("locationType", "Locality");
        // These switches are stored as ints where 0 means on: RecordWithVoice and EnableShutter
        // default to on, EnableNineLine defaults to 1, off.
        recordWithVoice = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("RecordWithVoice", 0) == 0;
        shutterEnabled = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("EnableShutter", 0) == 0;
        showNineLine = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("EnableNineLine", 1) == 0;
        textAlpha = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("TextAlpha", Color.BLACK);
        // The alpha byte of textAlpha, read with an unsigned shift, is halved into a black
        // background. A TextAlpha of 0x80FFFFFF gives 128 / 2 = 64, that is argb(64, 0, 0, 0).
        textBackgroundColor = Color.argb(Math.min(255, Math.max(textAlpha >>> 24, 0)) / 2, 0, 0, 0);
        backgroundAlpha = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("BackgroundAlpha", 0);
        // The encoder gets a reference to this activity here and again as context further down.
        movieEncoder.activity = this;
        this.toggleRecordingButton = (Button) this.findViewById(R.id.toggleRecording_button);
        // Each text setting goes into the field and the encoder together, so the preview and the
        // recorded video start with the same values.
        this.textSize = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getFloat("textSize", 40.0F);
        movieEncoder.textSize = this.textSize;
        this.textFont = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("textFont", "Default font");
        movieEncoder.fontPath = this.textFont;
        this.textColor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("textColor", -1);
        movieEncoder.textColor = this.textColor;
        this.textPosition = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("textPosition", 0);
        movieEncoder.textAlignment = this.textPosition;
        this.textFormat = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("textFormat", "systema;2;2");
        movieEncoder.textAlignment = this.textPosition;
        this.textLocation = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("textLocation", "");
        movieEncoder.watermarkText = this.textLocation;
        this.dateView = (TextView) this.findViewById(R.id.date);
        // First run only: HavingRun becomes 1 and the localised tip is stored as the custom text.
        // The check below and the dialog recognise the tip and expect no timestamp on it.
        if (this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getInt("HavingRun", 0) == 0) {
            SharedPreferences.Editor editor = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).edit();
            editor.putInt("HavingRun", 1);
            editor.commit();

            try {
                new String(hexStringToBytes("abcdefghijklmnopqrstuvwxyz"), "UTF-8");
            } catch (Exception exception) {
            }

            this.saveCustomText(this.getString(R.string.custom_text_tip));
        }

        customText = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("customText", "");
        if (!customText.equalsIgnoreCase(this.getString(R.string.custom_text_tip))) {
            // The stored text ends with a 23 character timestamp line that is refreshed here
            String userText = customText.substring(0, customText.length() - 23);
            customText.substring(customText.length() - 22, customText.length());
            // The timestamp line is a newline, yyyy-MM-dd (10), a space, hh:mm:ss (8), a space and
            // a two-character AM/PM marker: 23 characters, matching the 23 cut above. A stored
            // text shorter than 23 makes substring throw.
            this.timestamp = "\n" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(new Date());
            customText = userText + this.timestamp;
        }

        this.zoomSeekBar = (SeekBar) this.findViewById(R.id.CAMERA_ZOOM_CONTROLS);
        this.exposureSeekBar = (SeekBar) this.findViewById(R.id.CAMERA_EXPOSURE_CONTROLS);
        this.exposureValueView = (TextView) this.findViewById(R.id.CAMERA_EXPOSURE_CONTROLS_right);
        this.exposureLayout = this.findViewById(R.id.CAMERA_EXPOSURE_CONTROLS_layout);
        this.uiView = this.findViewById(R.id.ui_view);
        // The zoom bar and the exposure panel start hidden; gestures show them and these runnables
        // hide them 3 s later.
        this.hideZoomRunnable = new HideZoomRunnable();
        this.zoomSeekBar.setVisibility(View.INVISIBLE);
        this.hideExposureRunnable = new HideExposureRunnable();
        this.exposureLayout.setVisibility(View.INVISIBLE);
        this.drawingView = (DrawingView) this.findViewById(R.id.drawing_surface);
        this.drawingView.setShowNineLine(showNineLine);
        this.drawingView.invalidate();
        this.toggleRecordingButton = (Button) this.findViewById(R.id.toggleRecording_button);
        this.captureButton = (ImageView) this.findViewById(R.id.capture);
        this.settingButton = (ImageView) this.findViewById(R.id.ivSetting);
        this.galleryButton = (CircleImageView) this.findViewById(R.id.gallery);
        this.galleryLayout = this.findViewById(R.id.galleryLayout);
        this.toggleCameraButton = (ImageView) this.findViewById(R.id.togglecamera_button);
        this.rayMenu = (RayMenu) this.findViewById(R.id.ray_menu);
        this.modeSwitchView = (ModeSwitchView) this.findViewById(R.id.mode_switch_view);
        this.upgradeButton = (Button) this.findViewById(R.id.upgrade_button);
        this.captureWhenRecordButton = (Button) this.findViewById(R.id.captureWhenRecord);
        this.captureWhenRecordButton.setVisibility(View.INVISIBLE);
        // Each dot view holds the timer text and a hint view for one side of the screen; all three
        // start hidden until a recording starts.
        this.dotViewTop = this.findViewById(R.id.dot_view_top);
        this.controlHintTop = this.dotViewTop.findViewById(R.id.control_hint_top);
        this.controlTextTop = (VerticalTextView) this.dotViewTop.findViewById(R.id.control_text_top);
        this.dotViewLeft = this.findViewById(R.id.dot_view_left);
        this.controlHintLeft = this.dotViewLeft.findViewById(R.id.control_hint_left);
        this.controlTextLeft = (VerticalTextView) this.dotViewLeft.findViewById(R.id.control_text_left);
        this.dotViewRight = this.findViewById(R.id.dot_view_right);
        this.controlHintRight = this.dotViewRight.findViewById(R.id.control_hint_right);
        this.controlTextRight = (VerticalTextView) this.dotViewRight.findViewById(R.id.control_text_right);
        this.dotViewTop.setVisibility(View.INVISIBLE);
        this.dotViewLeft.setVisibility(View.INVISIBLE);
        this.dotViewRight.setVisibility(View.INVISIBLE);
        this.cameraContainer = (RelativeLayout) this.findViewById(R.id.camera_view);
        // The flash overlay is fully opaque but hidden; playCaptureAnimation animates its alpha.
        View shuffleView = this.findViewById(R.id.capture_shuffle);
        shuffleView.setAlpha(1.0F);
        shuffleView.setVisibility(View.INVISIBLE);

        String thumbnail = this.getSharedPreferences("prefName", Context.MODE_PRIVATE).getString("libraryThumbnail", "");
        if (!thumbnail.equalsIgnoreCase("")) {
            byte[] thumbnailBytes = Base64.decode(thumbnail, Base64.DEFAULT);
            BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
        }

        if (Camera.getNumberOfCameras() >= 2) {
            this.toggleCameraButton.setVisibility(View.VISIBLE);
        } else {
            this.toggleCameraButton.setVisibility(View.INVISIBLE);
        }

        this.settingButton.setOnClickListener(new SettingClickListener());
        this.cameraHandler = new CameraHandler(this);
        // The handler exists before the renderer that receives it, and the recording state resumes
        // from the static encoder.
        this.recording = movieEncoder.isRecording();
        this.glSurfaceView = (GLSurfaceView) this.findViewById(R.id.cameraPreview_surfaceView);
        // OpenGL ES 2 must be chosen before setRenderer is called.
        this.glSurfaceView.setEGLContextClientVersion(2);
        this.renderer = new WatermarkRenderer(this.cameraHandler, movieEncoder);
        this.glSurfaceView.setRenderer(this.renderer);
        // Frames are drawn only when onFrameAvailable calls requestRender.
        this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 10, 0, 20);
        this.glSurfaceView.setLayoutParams(layoutParams);
        // Both detectors and the tap focus logic are driven from TouchListener on the preview
        // surface.
        this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        this.gestureDetector = new androidx.core.view.GestureDetectorCompat(this, new GestureListener());
        this.clearFocusRunnable = new ClearFocusRunnable();
        this.glSurfaceView.setOnTouchListener(new TouchListener());
        movieEncoder.context = this;
        SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // OrientationListener turns gravity into the 0..3 orientation codes.
        sensorManager.registerListener(this.orientationListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        // The dialog is built here once, which starts the font scan and creates textInput; the
        // geocode task started by updateLocation later in this method writes into that field.
        if (!this.settingsDialogCreated) {
            this.showTextSettingDialog();
            this.settingsDialogCreated = true;
        }

        // Photo mode shows the capture button, video mode the record toggle.
        if (this.cameraMode == 0) {
            this.toggleRecordingButton.setVisibility(View.INVISIBLE);
            this.captureButton.setVisibility(View.VISIBLE);
        } else {
            this.toggleRecordingButton.setVisibility(View.VISIBLE);
            this.captureButton.setVisibility(View.INVISIBLE);
        }

        this.backButton = (ImageView) this.findViewById(R.id.ivBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                Watermark_MainActivity.this.onBackPressed();
            }
        });
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        this.settingsClient = LocationServices.getSettingsClient(this);
        // Each fused result becomes lastKnownLocation with a time-of-day stamp, and updateLocation
        // then geocodes it.
        this.locationCallback = new LocationCallback() {
            public final void onLocationResult(LocationResult result) {
                Watermark_MainActivity.this.lastKnownLocation = result.getLastLocation();
                Watermark_MainActivity.this.lastUpdatedOn = DateFormat.getTimeInstance().format(new Date());
                Watermark_MainActivity.this.updateLocation();
            }
        };
        this.locationRequested = false;
        // Updates about every 10 s, never faster than every 5 s, at high accuracy. The settings
        // request wraps this so startLocationUpdates can check the device settings first.
        this.locationRequest = new LocationRequest();
        this.locationRequest.setInterval(10000L);
        this.locationRequest.setFastestInterval(5000L);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
        settingsBuilder.addLocationRequest(this.locationRequest);
        this.locationSettingsRequest = settingsBuilder.build();
        // Restores what onSaveInstanceState wrote under the same three keys.
        if (bundle != null) {
            if (bundle.containsKey("is_requesting_updates")) {
                this.locationRequested = bundle.getBoolean("is_requesting_updates");
            }

            if (bundle.containsKey("last_known_location")) {
                this.lastKnownLocation = (Location) bundle.getParcelable("last_known_location");
            }

            if (bundle.containsKey("last_updated_on")) {
                this.lastUpdatedOn = bundle.getString("last_updated_on");
            }
        }

        // Starts a geocode at once when a location was restored; textInput already exists from the
        // dialog built above.
        this.updateLocation();
        this.viewLayoutHelper.setScaledSizeWithMargins(this.backButton, 90, 90, 30, 0, 0, 0);
        this.viewLayoutHelper.setScaledSizeWithMargins(this.settingButton, 90, 90, 0, 0, 30, 0);
        this.viewLayoutHelper.setScaledSizeWithMargins(this.captureButton, 235, 235, 0, 20, 0, 0);
        this.viewLayoutHelper.setScaledSizeWithMargins(this.toggleCameraButton, 146, 146, 0, 0, 50, 20);
        this.viewLayoutHelper.setScaledSizeWithMargins(this.galleryButton, 146, 146, 50, 0, 0, 20);
    }

    /**
     * Clearing the weak reference makes CameraHandler drop any message that arrives after
     * destruction. The accelerometer listener and a running recording timer end with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cameraHandler.activityRef.clear();
        ((SensorManager) this.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this.orientationListener);
        if (this.recordTimer != null) {
            this.recordTimer.cancel();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // Called for each new camera frame; requestRender may be called from any thread and asks
        // the GL thread for one draw.
        this.glSurfaceView.requestRender();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Builds the location choices from a platform fix and picks the location text. It is skipped
     * during recording, so the watermark text stays fixed. The geocoder call blocks the thread
     * that delivers updates, here the main looper passed in startLocationUpdates.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (!this.recordingActive) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            this.locationOptions.clear();
            this.locationOptions.add(this.getString(R.string.none));
            this.locationValues.clear();
            // Degree string from absolute values with hemisphere letters: -33.86, 151.2 becomes
            // "33.86S 151.2E". Zero counts as S or W because the tests are strictly greater than
            // 0.
            String latitudeText = String.valueOf(Math.abs(latitude));
            if (latitude > 0.0) {
                latitudeText = latitudeText + "N";
            } else {
                latitudeText = latitudeText + "S";
            }

            String degrees = latitudeText + " " + Math.abs(longitude);
            if (longitude > 0.0) {
                degrees = degrees + "E";
            } else {
                degrees = degrees + "W";
            }

            this.locationOptions.add(degrees);
            this.locationValues.put(degrees, "Degree");
            // Only the first geocoder result is used. Each non-empty part joins the options under
            // its kind, and every address line under Address. An IOException, such as when no
            // network is available, or a null address line is caught below and leaves textLocation
            // unchanged.
            try {
                List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    boolean found = false;
                    Address address = addresses.get(0);
                    if (address.getCountryName() != null && !address.getCountryName().isEmpty()) {
                        this.locationOptions.add(address.getCountryName());
                        this.locationValues.put(address.getCountryName(), "CountryName");
                    }

                    if (address.getAdminArea() != null && !address.getAdminArea().isEmpty()) {
                        this.locationOptions.add(address.getAdminArea());
                        this.locationValues.put(address.getAdminArea(), "AdminArea");
                    }

                    if (address.getSubAdminArea() != null && !address.getSubAdminArea().isEmpty()) {
                        this.locationOptions.add(address.getSubAdminArea());
                        this.locationValues.put(address.getSubAdminArea(), "SubAdminArea");
                    }

                    if (address.getLocality() != null && !address.getLocality().isEmpty()) {
                        this.locationOptions.add(address.getLocality());
                        this.locationValues.put(address.getLocality(), "Locality");
                    }

                    if (address.getSubLocality() != null && !address.getSubLocality().isEmpty()) {
                        this.locationOptions.add(address.getSubLocality());
                        this.locationValues.put(address.getSubLocality(), "SubLocality");
                    }

                    if (address.getThoroughfare() != null && !address.getThoroughfare().isEmpty()) {
                        this.locationOptions.add(address.getThoroughfare());
                        this.locationValues.put(address.getThoroughfare(), "Thoroughfare");
                    }

                    if (address.getSubThoroughfare() != null && !address.getSubThoroughfare().isEmpty()) {
                        this.locationOptions.add(address.getSubThoroughfare());
                        this.locationValues.put(address.getSubThoroughfare(), "SubThoroughfare");
                    }

                    if (address.getFeatureName() != null && !address.getFeatureName().isEmpty()) {
                        this.locationOptions.add(address.getFeatureName());
                        this.locationValues.put(address.getFeatureName(), "FeatureName");
                    }

                    int maxAddressLineIndex = address.getMaxAddressLineIndex();
                    for (int line = 0; line <= maxAddressLineIndex; line++) {
                        String addressLine = address.getAddressLine(line);
                        this.locationOptions.add(addressLine);
                        this.locationValues.put(addressLine, "Address");
                    }

                    // The current text stays when it is still among the new options, compared
                    // ignoring case.
                    for (String option : this.locationOptions) {
                        if (option.equalsIgnoreCase(this.textLocation)) {
                            found = true;
                            break;
                        }
                    }

                    // When the current text is gone, an entry of the preferred kind becomes the
                    // text; with several address lines, which one wins follows HashMap order. No
                    // entry of that kind clears the text.
                    if (!found) {
                        // Fall back to the first value of the preferred location type
                        for (Map.Entry<String, String> entry : this.locationValues.entrySet()) {
                            String key = entry.getKey();
                            if (entry.getValue().equalsIgnoreCase(this.locationType)) {
                                this.setTextLocation(key);
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            this.setTextLocation("");
                        }
                    }
                }
            } catch (IOException | NullPointerException exception) {
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The camera is released first. GL objects are freed through queueEvent, so this happens on
     * the thread that owns the context, before glSurfaceView.onPause. textureId -1 and frame
     * sizes -1 mark those objects as released, and a null drawer makes the next frame rebuild the
     * watermark.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        super.onPause();
        this.releaseCamera();
        this.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public final void run() {
                WatermarkRenderer renderer = Watermark_MainActivity.this.renderer;
                if (renderer.surfaceTexture != null) {
                    renderer.surfaceTexture.release();
                    renderer.surfaceTexture = null;
                }

                if (renderer.filter != null) {
                    renderer.filter.release();
                    renderer.filter = null;
                }

                if (renderer.textureId > 0) {
                    GLES20.glDeleteTextures(1, new int[]{renderer.textureId}, 0);
                    renderer.textureId = -1;
                }

                if (renderer.program != null) {
                    renderer.program.release();
                    renderer.program = null;
                }

                renderer.drawer = null;
                renderer.watermarkBitmap = null;
                renderer.frameWidth = -1;
                renderer.frameHeight = -1;
            }
        });
        // The GL thread pauses after the cleanup above is queued. lastLocation is cleared, and
        // updates stop only when they were requested.
        this.glSurfaceView.onPause();
        lastLocation = null;
        if (this.locationRequested) {
            this.stopLocationUpdates();
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Opens the camera with the stored size for the current camera and mode, sizes the preview
     * frame, resumes the GL thread, creates the media folders, and restarts location updates when
     * they were requested and fine location is granted.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        Point size;
        if (this.cameraMode == 0) {
            if (this.cameraId == 0) {
                size = this.getBackCameraPhotoSize();
            } else {
                size = this.getFrontCameraPhotoSize();
            }
        } else {
            if (this.cameraId == 0) {
                size = this.getBackCameraVideoSize();
            } else {
                size = this.getFrontCameraVideoSize();
            }
        }

        this.openCameraWithSize(size.x, size.y);
        this.setupZoomControl();

        ((AspectFrameLayout) this.findViewById(R.id.cameraPreview_afl))
                .setAspectRatio((double) this.previewHeight / this.previewWidth);
        // The frame size is queued after onResume, height first to match the rotated preview, and
        // runs once the GL thread is running.
        this.glSurfaceView.onResume();
        this.glSurfaceView.queueEvent(new Runnable() {
            @Override
            public final void run() {
                Watermark_MainActivity.this.renderer.setFrameSize(Watermark_MainActivity.this.previewHeight,
                        Watermark_MainActivity.this.previewWidth);
            }
        });
        File rootDirectory = new File(rootFolder);
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
        }

        File photoDirectory = new File(photoFolder);
        if (!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }

        // Without the fine location permission the requested flag stays set, but no updates start.
        if (this.locationRequested
                && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.startLocationUpdates();
        }

        this.updateLocation();
    }

    /**
     * Keeps the location flag, fix and update time across recreation; onCreate reads the same
     * keys.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("is_requesting_updates", this.locationRequested);
        bundle.putParcelable("last_known_location", this.lastKnownLocation);
        bundle.putString("last_updated_on", this.lastUpdatedOn);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * True for cameraId 1, the front-facing camera as openCameraWithSize matches it.
     */
    public final boolean isFrontCamera() {
        return this.cameraId == 1;
    }

    /**
     * Orientation for the renderer side through CameraHandler.getOrientation: the frozen
     * recordingOrientation while recordingActive, otherwise the live deviceOrientation.
     */
    public final int getRecordingOrientation() {
        if (this.recordingActive) {
            return this.recordingOrientation;
        }

        return this.deviceOrientation;
    }

    /**
     * Checks the location settings first and starts fused updates, and the updates of this activity's
     * onLocationChanged, only on success. On failure,
     * status 6 takes the branch the log calls an attempt to upgrade the settings, and 8502 only
     * shows a toast. Every outcome ends by refreshing the location display.
     */
    public final void startLocationUpdates() {
        // The listeners are bound to this activity, so they run on the main thread;
        // Looper.myLooper() in onSuccess is then the main looper, and both fused and platform
        // updates are delivered there.
        this.settingsClient.checkLocationSettings(this.locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            @SuppressLint({"MissingPermission", "WrongConstant"})
            public final void onSuccess(LocationSettingsResponse result) {
                Log.i("Grafika", "All location settings are satisfied.");
                Toast.makeText(Watermark_MainActivity.this.getApplicationContext(), "Started location updates!", Toast.LENGTH_SHORT).show();
                Looper looper = Looper.myLooper();
                Watermark_MainActivity.this.fusedLocationClient.requestLocationUpdates(Watermark_MainActivity.this.locationRequest,
                        Watermark_MainActivity.this.locationCallback, looper);
                ((android.location.LocationManager) Watermark_MainActivity.this.getSystemService(Context.LOCATION_SERVICE))
                        .requestLocationUpdates(10000L, 0f, new android.location.Criteria(), Watermark_MainActivity.this, looper);
                Watermark_MainActivity.this.updateLocation();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public final void onFailure(Exception exception) {
                int statusCode = ((ApiException) exception).getStatusCode();
                if (statusCode != 6) {
                    if (statusCode == 8502) {
                        Toast.makeText(Watermark_MainActivity.this,
                                "Location settings are inadequate, and cannot be fixed here. Fix in Settings.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.i("Grafika", "Location settings are not satisfied. Attempting to upgrade location settings ");

                    try {
                        ((ResolvableApiException) exception).startResolutionForResult(Watermark_MainActivity.this, 100);
                    } catch (IntentSender.SendIntentException sendException) {
                        Log.i("Grafika", "PendingIntent unable to execute request.");
                    }
                }

                Watermark_MainActivity.this.updateLocation();
            }
        });
    }

    /**
     * Removes the callback registered in startLocationUpdates and this activity's own location
     * listener.
     */
    public final void stopLocationUpdates() {
        ((android.location.LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // The toast and flag sync run on the main thread once the fused removal completes.
        this.fusedLocationClient.removeLocationUpdates(this.locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            @SuppressLint({"WrongConstant"})
            public final void onComplete(Task<Void> task) {
                Toast.makeText(Watermark_MainActivity.this.getApplicationContext(), "Location updates stopped!", Toast.LENGTH_SHORT).show();
                Watermark_MainActivity.this.syncLocationRequestFlag();
            }
        });
    }

    /**
     * Starts a background geocode when a location is known; its locality ends up in textInput.
     * With no location it only syncs the flag.
     */
    public final void updateLocation() {
        if (this.lastKnownLocation != null) {
            new LocationGeocodeTask().execute(new Void[0]);
        }

        this.syncLocationRequestFlag();
    }

    public final void syncLocationRequestFlag() {
        this.locationRequested.booleanValue();
    }

    /**
     * Builds the text settings dialog from dialog_text_setting: location toggle, custom text
     * field, done button, and, after a font scan, the font, colour, size and position buttons. It
     * does not show the dialog; SettingClickListener does.
     */
    public final void showTextSettingDialog() {
        final View view = this.getLayoutInflater().inflate(R.layout.dialog_text_setting,
                (ViewGroup) this.findViewById(R.id.dialog_text_setting_view));
        this.textSettingDialog = new Dialog(this);
        this.textSettingDialog.setContentView(view);
        this.textSettingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final LinearLayout focusLayout = (LinearLayout) this.textSettingDialog.findViewById(R.id.view_tosetfocus);
        LinearLayout popupLayout = (LinearLayout) this.textSettingDialog.findViewById(R.id.linerPopup);
        ImageView doneButton = (ImageView) this.textSettingDialog.findViewById(R.id.ivDone);
        this.locationToggleButton = (ImageView) this.textSettingDialog.findViewById(R.id.btnStart);
        this.locationIconView = (ImageView) this.textSettingDialog.findViewById(R.id.imgloc);
        this.viewLayoutHelper.setScaledSize(this.locationToggleButton, 62, 62);
        this.textInput = (EditText) this.textSettingDialog.findViewById(R.id.custom_editText);
        this.viewLayoutHelper.setScaledSize(popupLayout, 970, 900);
        this.viewLayoutHelper.setScaledSizeWithMargins(doneButton, 100, 100, 0, 0, 30, 0);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                Watermark_MainActivity.this.textSettingDialog.dismiss();
            }
        });
        // The toggle flips locationRequested, starts or stops updates, and shows the checked or
        // uncheck image. The icon beside it forwards its click, so both act the same.
        this.locationToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                ImageView toggleButton;
                int imageResource;
                if (!Watermark_MainActivity.this.locationRequested) {
                    Watermark_MainActivity.this.locationRequested = Boolean.TRUE;
                    Watermark_MainActivity.this.startLocationUpdates();
                    toggleButton = Watermark_MainActivity.this.locationToggleButton;
                    imageResource = R.drawable.checked;
                } else {
                    Watermark_MainActivity.this.locationRequested = Boolean.FALSE;
                    Watermark_MainActivity.this.stopLocationUpdates();
                    toggleButton = Watermark_MainActivity.this.locationToggleButton;
                    imageResource = R.drawable.uncheck;
                }

                toggleButton.setImageResource(imageResource);
            }
        });
        this.locationIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                Watermark_MainActivity.this.locationToggleButton.performClick();
            }
        });
        this.textSettingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            @SuppressLint("WrongConstant")
            public final void onShow(DialogInterface dialog) {
                // Each show takes a fresh timestamp, and edits made while the dialog is open carry
                // it.
                Watermark_MainActivity.this.timestamp = "\n" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(new Date());
                Watermark_MainActivity.this.uiView.setVisibility(View.INVISIBLE);
                // The stored text is the user's text followed by its 23 character timestamp line;
                // the first-run tip carries none and leaves the field empty.
                String storedText = Watermark_MainActivity.customText;
                boolean tipStored = storedText.equalsIgnoreCase(Watermark_MainActivity.this.getString(R.string.custom_text_tip));
                Watermark_MainActivity.this.textInput.setText(tipStored ? "" : storedText.substring(0, storedText.length() - 23));
                Watermark_MainActivity.this.textInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void afterTextChanged(Editable editable) {
                    }

                    @Override
                    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
                    }

                    // Every keystroke rebuilds customText as the typed text plus the timestamp
                    // taken at show time and commits it, keeping the 23-character suffix that
                    // onCreate and the next show cut off.
                    @Override
                    public final void onTextChanged(CharSequence text, int start, int before, int count) {
                        Watermark_MainActivity.customText = text.toString() + Watermark_MainActivity.this.timestamp;
                        Watermark_MainActivity.this.saveCustomText(Watermark_MainActivity.customText);
                    }
                });
                if (Watermark_MainActivity.this.previewing && Watermark_MainActivity.this.camera != null) {
                    Camera.Parameters parameters = Watermark_MainActivity.this.camera.getParameters();
                    List<Camera.Size> sizes = new ArrayList<>();
                    if (Watermark_MainActivity.this.cameraMode == 0) {
                        sizes = parameters.getSupportedPictureSizes();
                        parameters.getPictureSize();
                    } else {
                        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

                        for (Camera.Size videoSize : parameters.getSupportedVideoSizes()) {
                            for (Camera.Size previewSize : supportedPreviewSizes) {
                                if (videoSize.width == previewSize.width && videoSize.height == previewSize.height) {
                                    sizes.add(videoSize);
                                    break;
                                }
                            }
                        }

                        parameters.getPreviewSize();
                    }

                    List<String> sizeLabels = new ArrayList<>();

                    for (Camera.Size size : sizes) {
                        sizeLabels.add(size.width + " x " + size.height);
                    }
                }

            }
        });
        // Closing brings the camera controls back and moves focus to view_tosetfocus, taking it
        // off the text field.
        this.textSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            @SuppressLint("WrongConstant")
            public final void onDismiss(DialogInterface dialog) {
                Watermark_MainActivity.this.uiView.setVisibility(View.VISIBLE);
                focusLayout.requestFocus();
            }
        });
        (new AsyncTask() {
            @Override
            public final Object doInBackground(Object[] params) {
                Watermark_MainActivity activity = Watermark_MainActivity.this;
                String[] fontDirectories = new String[]{"/system/fonts", "/system/font", "/data/fonts"};
                HashMap<String, String> fontList = new HashMap<>();
                Mp4TitleReader reader = new Mp4TitleReader();

                for (int index = 0; index < 3; ++index) {
                    File directory = new File(fontDirectories[index]);
                    if (directory.exists()) {
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                String fontName = reader.readTitle(file.getAbsolutePath());
                                if (fontName != null) {
                                    fontList.put(file.getAbsolutePath(), fontName);
                                }
                            }
                        }
                    }
                }

                activity.fontMap = fontList;
                Watermark_MainActivity.this.fontMap.put("Default font", "Default font");
                return "";
            }

            @Override
            public final void onPostExecute(Object result) {
                Watermark_MainActivity.this._FontSetting(view);
                Watermark_MainActivity.this._FontSettingSlow(view);
            }
        }).execute(new Void[0]);
    }


    /**
     * Hooks zoomSeekBar to the open camera and sets its maximum. Dragging applies the progress as
     * the zoom index, and the bar hides 3 s after release. Without zoom support, maxZoom and the
     * bar's maximum keep their old values.
     */
    private void setupZoomControl() {
        if (this.camera != null) {
            this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (Watermark_MainActivity.this.previewing && Watermark_MainActivity.this.camera != null
                            && Watermark_MainActivity.this.camera.getParameters().isZoomSupported()) {
                        Camera.Parameters parameters = Watermark_MainActivity.this.camera.getParameters();
                        int zoom = parameters.getZoom();
                        int maxZoom = parameters.getMaxZoom();
                        // Applies only a changed index that is not above the maximum. When a pinch
                        // sets the bar to a zoom it has already applied, no second setParameters
                        // follows.
                        if (zoom != progress && maxZoom >= progress) {
                            parameters.setZoom(progress);
                            Watermark_MainActivity.this.camera.setParameters(parameters);
                        }
                    }
                }

                @Override
                @SuppressLint("WrongConstant")
                public final void onStartTrackingTouch(SeekBar seekBar) {
                    Watermark_MainActivity.this.zoomHandler.removeCallbacks(Watermark_MainActivity.this.hideZoomRunnable);
                    Watermark_MainActivity.this.zoomSeekBar.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {
                    Watermark_MainActivity.this.zoomHandler.removeCallbacks(Watermark_MainActivity.this.hideZoomRunnable);
                    Watermark_MainActivity.this.zoomHandler.postDelayed(Watermark_MainActivity.this.hideZoomRunnable, 3000L);
                }
            });
            Camera.Parameters parameters = this.camera.getParameters();
            if (parameters.isZoomSupported()) {
                this.maxZoom = parameters.getMaxZoom();
                this.zoomSeekBar.setMax(this.maxZoom);
            }
        }

    }

    /**
     * Resolves lastKnownLocation to an address in the background and puts its locality into
     * textInput on the main thread. Once the dialog has been shown, that setText also fires its
     * text watchers and so rewrites customText.
     */
    final class LocationGeocodeTask extends AsyncTask {
        @SuppressLint("WrongConstant")
        private Void resolveAddress() {
            double latitude = Watermark_MainActivity.this.lastKnownLocation.getLatitude();
            double longitude = Watermark_MainActivity.this.lastKnownLocation.getLongitude();
            Geocoder geocoder = new Geocoder(Watermark_MainActivity.this, Locale.getDefault());
            try {
                List<Address> addresses;
                // Without a geocoder backend, or with no result, the task ends without changing
                // anything.
                if (Geocoder.isPresent()) {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } else {
                    addresses = null;
                }

                if (addresses == null || addresses.isEmpty()) {
                    return null;
                }

                addresses.get(0).getMaxAddressLineIndex();
                Watermark_MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                    }
                });
                addresses.get(0).getAddressLine(0);
                addresses.get(0).getAddressLine(1);
                addresses.get(0).getAddressLine(2);
                // Only the locality is used; a null locality leaves the text field empty.
                final String locality = addresses.get(0).getLocality();
                addresses.get(0).getFeatureName();
                addresses.get(0).getPostalCode();
                Watermark_MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Watermark_MainActivity.this.addressResolved = Boolean.TRUE;
                        Watermark_MainActivity.this.textInput.setText(locality);
                    }
                });
            } catch (IOException exception) {
                // A geocoder I/O failure is printed and shown as a short toast.
                exception.printStackTrace();
                Watermark_MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Toast.makeText(Watermark_MainActivity.this, "pls Restart Device...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public final Object doInBackground(Object[] params) {
            return resolveAddress();
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
        }
    }

    /**
     * Static so it holds the activity only through a weak reference, and handled on the main
     * thread where onCreate creates it. Once the activity is gone, the getters return 0 and
     * messages are dropped.
     */
    public static final class CameraHandler extends Handler {
        public WeakReference<Watermark_MainActivity> activityRef;

        public CameraHandler(Watermark_MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public final int getOrientation() {
            Watermark_MainActivity activity = this.activityRef.get();
            if (activity != null) {
                return activity.getRecordingOrientation();
            }

            return 0;
        }

        public final int getTextPosition() {
            Watermark_MainActivity activity = this.activityRef.get();
            if (activity != null) {
                return activity.textPosition;
            }

            return 0;
        }

        /**
         * Message 0 carries the SurfaceTexture to bind and start the preview on; message 1
         * restarts the preview on the current texture. Any other code throws, so a new message
         * needs a case here.
         */
        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            Watermark_MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }

            switch (what) {
                case 0:
                    activity.startPreviewOnTexture((SurfaceTexture) message.obj);
                    return;
                case 1:
                    Object obj = message.obj;
                    activity.restartPreview();
                    return;
                default:
                    throw new RuntimeException("unknown msg ".concat(String.valueOf(what)));
            }
        }
    }

    /**
     * Turns horizontal flings into mode switches through modeSwitchView. Flings are ignored during
     * recording and when the vertical travel exceeds 250 px.
     */
    final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            if (Watermark_MainActivity.this.recordingActive) {
                return false;
            }

            try {
                if (Math.abs(start.getY() - end.getY()) > 250.0F) {
                    return false;
                }

                // Leftward fling: more than 120 px from start to end at over 200 px/s. From x 600
                // to x 400 at 800 px/s it moves mode 0 to 1; in mode 1 only the gesture flag is
                // set.
                if (!(start.getX() - end.getX() <= 120.0F) && !(Math.abs(velocityX) <= 200.0F)) {
                    Watermark_MainActivity.this.zoomGestureActive = true;
                    if (Watermark_MainActivity.this.cameraMode <= 0) {
                        Watermark_MainActivity.this.modeSwitchView.selectMode(Watermark_MainActivity.this.cameraMode + 1, true);
                    }
                    return true;
                }

                // Rightward fling with the same limits moves to the previous mode when cameraMode
                // is above 0. zoomGestureActive is set in both directions so the closing ACTION_UP
                // does not focus.
                if (end.getX() - start.getX() > 120.0F && Math.abs(velocityX) > 200.0F) {
                    Watermark_MainActivity.this.zoomGestureActive = true;
                    if (Watermark_MainActivity.this.cameraMode > 0) {
                        Watermark_MainActivity.this.modeSwitchView.selectMode(Watermark_MainActivity.this.cameraMode - 1, true);
                    }
                }

                return true;
            } catch (Exception exception) {
                return false;
            }
        }
    }

    final class HideZoomRunnable implements Runnable {
        @Override
        @SuppressLint({"WrongConstant"})
        public final void run() {
            Watermark_MainActivity.this.zoomSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the dialog if onCreate has not already, then shows it.
     */
    final class SettingClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            if (!Watermark_MainActivity.this.settingsDialogCreated) {
                Watermark_MainActivity.this.showTextSettingDialog();
                Watermark_MainActivity.this.settingsDialogCreated = true;
            }

            Watermark_MainActivity.this.textSettingDialog.show();
        }
    }

    /**
     * Runs on the main thread for the record timer. Message 1 formats arg1 seconds as hours,
     * minutes and seconds: 3725 gives 1 hour and 125 seconds left over, so " 01:02:05 ". The text
     * goes to the side chosen at recording start, and the hint view there flips visibility each
     * tick, a one-second blink.
     */
    final class TimerHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: {
                    Watermark_MainActivity activity = Watermark_MainActivity.this;
                    int elapsed = message.arg1;
                    int hours = elapsed / 3600;
                    int remainder = elapsed % 3600;
                    String time = String.format(" %02d:%02d:%02d ", Integer.valueOf(hours), Integer.valueOf(remainder / 60),
                            Integer.valueOf(remainder % 60));
                    if (activity.recordingOrientation != 0 && activity.recordingOrientation != 2) {
                        if (activity.recordingOrientation == 1) {
                            activity.controlTextRight.setText(time);
                            activity.controlTextRight.invalidate();
                            if (activity.controlHintRight.getVisibility() == View.VISIBLE) {
                                activity.controlHintRight.setVisibility(View.INVISIBLE);
                                return;
                            }
                            activity.controlHintRight.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (activity.recordingOrientation == 3) {
                            activity.controlTextLeft.setText(time);
                            activity.controlTextLeft.invalidate();
                            if (activity.controlHintLeft.getVisibility() == View.VISIBLE) {
                                activity.controlHintLeft.setVisibility(View.INVISIBLE);
                                return;
                            }
                            activity.controlHintLeft.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    activity.controlTextTop.setText(time);
                    activity.controlTextTop.invalidate();
                    if (activity.controlHintTop.getVisibility() == View.VISIBLE) {
                        activity.controlHintTop.setVisibility(View.INVISIBLE);
                        return;
                    }
                    activity.controlHintTop.setVisibility(View.VISIBLE);
                    return;
                }
                // Message 2 stops an active recording through the same path as a button press and
                // shows the no-space toast. The timer task sends it on every tick while space
                // stays low.
                case 2: {
                    Watermark_MainActivity activity = Watermark_MainActivity.this;
                    if (activity.recordingActive) {
                        activity.clickToggleRecording(null);
                        Toast.makeText(activity, R.string.nospace, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Maps accelerometer gravity to orientation codes and, on a change, animates the controls from
     * the old angle to the new one.
     */
    final class OrientationListener implements SensorEventListener {
        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public final void onSensorChanged(SensorEvent event) {
            float axisX = event.values[0];
            float axisY = event.values[1];
            // A reading counts only above 7 m/s² on one axis, against about 9.8 for gravity. y is
            // tested first, so a tilt past 7 on both axes counts as 0 or 2. Between the thresholds
            // the old code stays.
            if (axisY > 7.0F) {
                Watermark_MainActivity.this.sensorOrientation = 0;
            } else if (axisY < -7.0F) {
                Watermark_MainActivity.this.sensorOrientation = 2;
            } else if (axisX > 7.0F) {
                Watermark_MainActivity.this.sensorOrientation = 1;
            } else if (axisX < -7.0F) {
                Watermark_MainActivity.this.sensorOrientation = 3;
            }

            if (Watermark_MainActivity.this.sensorOrientation != Watermark_MainActivity.this.deviceOrientation) {
                // Codes map to angles 0→0, 1→90, 2→180 and 3→270, for both ends of the turn.
                float fromAngle;
                if (Watermark_MainActivity.this.deviceOrientation == 2) {
                    fromAngle = 180.0F;
                } else if (Watermark_MainActivity.this.deviceOrientation == 1) {
                    fromAngle = 90.0F;
                } else if (Watermark_MainActivity.this.deviceOrientation == 3) {
                    fromAngle = 270.0F;
                } else {
                    fromAngle = 0.0F;
                }

                float toAngle = 0.0F;
                if (Watermark_MainActivity.this.sensorOrientation == 2) {
                    toAngle = 180.0F;
                } else if (Watermark_MainActivity.this.sensorOrientation == 1) {
                    toAngle = 90.0F;
                } else if (Watermark_MainActivity.this.sensorOrientation == 3) {
                    toAngle = 270.0F;
                }

                // Rotate along the shorter direction
                if (toAngle - fromAngle > 180.0F) {
                    // Example: from 270 to 0, fromAngle - toAngle is 270, so toAngle becomes 360
                    // and the turn is 90°; from 0 to 270 gives toAngle -90.
                    toAngle -= 360.0F;
                } else if (fromAngle - toAngle > 180.0F) {
                    toAngle += 360.0F;
                }

                // deviceOrientation changes before the animations start, so captures and new
                // recordings use the new code at once.
                Watermark_MainActivity.this.deviceOrientation = Watermark_MainActivity.this.sensorOrientation;
                // 0.5, 0.5 relative to the view rotates around its centre.
                RotateAnimation settingAnimation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                // Each animation runs for 200 ms, and its end listener sets the view's rotation
                // property to the target so the turn holds afterwards.
                final float targetAngle = toAngle;
                settingAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        Watermark_MainActivity.this.settingButton.setRotation(targetAngle);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public final void onAnimationStart(Animation animation) {
                    }
                });
                settingAnimation.setDuration(200L);
                settingAnimation.setFillEnabled(true);
                Watermark_MainActivity.this.settingButton.startAnimation(settingAnimation);
                // Photo mode turns the capture button, video mode the record button.
                if (Watermark_MainActivity.this.cameraMode == 0) {
                    Animation captureAnimation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                            Animation.RELATIVE_TO_SELF, 0.5F);
                    captureAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationEnd(Animation animation) {
                            Watermark_MainActivity.this.captureButton.setRotation(targetAngle);
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public final void onAnimationStart(Animation animation) {
                        }
                    });
                    captureAnimation.setDuration(200L);
                    captureAnimation.setFillEnabled(true);
                    Watermark_MainActivity.this.captureButton.startAnimation(captureAnimation);
                } else {
                    Animation recordAnimation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                            Animation.RELATIVE_TO_SELF, 0.5F);
                    // rotationAngle is written before each later animation, always with this same
                    // toAngle.
                    Watermark_MainActivity.this.rotationAngle = toAngle;
                    recordAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationEnd(Animation animation) {
                            Watermark_MainActivity.this.toggleRecordingButton.setRotation(Watermark_MainActivity.this.rotationAngle);
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public final void onAnimationStart(Animation animation) {
                        }
                    });
                    recordAnimation.setDuration(200L);
                    recordAnimation.setFillEnabled(true);
                    Watermark_MainActivity.this.toggleRecordingButton.startAnimation(recordAnimation);
                }

                Animation galleryAnimation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                Watermark_MainActivity.this.rotationAngle = toAngle;
                galleryAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        Watermark_MainActivity.this.galleryButton.setRotation(Watermark_MainActivity.this.rotationAngle);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public final void onAnimationStart(Animation animation) {
                    }
                });
                galleryAnimation.setDuration(200L);
                galleryAnimation.setFillEnabled(true);
                Watermark_MainActivity.this.galleryButton.startAnimation(galleryAnimation);
                Animation toggleCameraAnimation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                Watermark_MainActivity.this.rotationAngle = toAngle;
                toggleCameraAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        Watermark_MainActivity.this.toggleCameraButton.setRotation(Watermark_MainActivity.this.rotationAngle);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public final void onAnimationStart(Animation animation) {
                    }
                });
                toggleCameraAnimation.setDuration(200L);
                toggleCameraAnimation.setFillEnabled(true);
                Watermark_MainActivity.this.toggleCameraButton.startAnimation(toggleCameraAnimation);
                if (!Watermark_MainActivity.this.isPackageInstalled("brasalix.watermark.camera")) {
                    Animation upgradeAnimation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                            Animation.RELATIVE_TO_SELF, 0.5F);
                    Watermark_MainActivity.this.rotationAngle = toAngle;
                    upgradeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public final void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public final void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public final void onAnimationStart(Animation animation) {
                        }
                    });
                    upgradeAnimation.setDuration(200L);
                    upgradeAnimation.setFillEnabled(true);
                }

                Animation unusedAnimation = new RotateAnimation(fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                Watermark_MainActivity.this.rotationAngle = toAngle;
                unusedAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public final void onAnimationStart(Animation animation) {
                    }
                });
                unusedAnimation.setDuration(200L);
                unusedAnimation.setFillEnabled(true);
            }

        }
    }

    /**
     * Removes the focus box. FocusCallback posts it 1 s after an autofocus result, and a new tap
     * cancels it before drawing its own box.
     */
    final class ClearFocusRunnable implements Runnable {
        @Override
        public final void run() {
            Watermark_MainActivity.this.drawingView.setFocusArea(false, new Rect(0, 0, 0, 0));
            Watermark_MainActivity.this.drawingView.invalidate();
        }
    }

    /**
     * Spinner adapter that paints each row's background with the colour parsed from its decimal
     * string. Every call inflates a new view and ignores convertView.
     */
    @SuppressLint({"ResourceType", "WrongConstant"})
    static final class ColorSpinnerAdapter extends ArrayAdapter<String> {
        private List<String> colors;
        private Context context;

        public ColorSpinnerAdapter(Context context, List<String> colors) {
            super(context, android.R.layout.simple_spinner_item, colors);
            this.colors = colors;
            this.context = context;
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            CheckedTextView itemView = (CheckedTextView) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            itemView.setBackgroundColor(Integer.parseInt(this.colors.get(position)));
            return itemView;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView itemView = (TextView) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(android.R.layout.simple_spinner_item, parent, false);
            itemView.setBackgroundColor(Integer.parseInt(this.colors.get(position)));
            return itemView;
        }
    }


    final class HideExposureRunnable implements Runnable {
        @Override
        @SuppressLint({"WrongConstant"})
        public final void run() {
            Watermark_MainActivity.this.exposureLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays a system sound effect at shutter time; takePicture receives it only when
     * shutterEnabled.
     */
    final class ShutterSoundCallback implements Camera.ShutterCallback {
        @Override
        @SuppressLint({"WrongConstant"})
        public final void onShutter() {
            ((AudioManager) Watermark_MainActivity.this.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
        }
    }

    /**
     * Handles every touch on the preview. It feeds the fling and pinch detectors, then treats an
     * ACTION_UP within 10 px of its ACTION_DOWN as a tap that focuses there or, without auto
     * focus, only shows the exposure control. It always returns true so the rest of the gesture
     * keeps arriving.
     */
    final class TouchListener implements View.OnTouchListener {
        private float touchStartX = 0.0F;
        private float touchStartY = 0.0F;

        /**
         * Shows the exposure slider for cameras with a compensation range. The slider runs from 0
         * to max - min and its progress plus min is the compensation: with -12 to 12 and current
         * 0, max is 24 and progress 12, and moving to 18 sets 6. A range of 0 to 0 shows nothing.
         * The panel hides 3 s after the last change.
         */
        @SuppressLint({"WrongConstant"})
        private void applyExposureCompensation() {
            Camera.Parameters parameters = Watermark_MainActivity.this.camera.getParameters();
            final int minExposure = parameters.getMinExposureCompensation();
            int maxExposure = parameters.getMaxExposureCompensation();
            if (maxExposure != 0 || minExposure != 0) {
                int exposure = parameters.getExposureCompensation();
                Watermark_MainActivity.this.exposureSeekBar.setMax(maxExposure - minExposure);
                Watermark_MainActivity.this.exposureSeekBar.setProgress(exposure - minExposure);
                Watermark_MainActivity.this.exposureValueView.setText(String.valueOf(exposure));
                Watermark_MainActivity.this.exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        int compensation = progress + minExposure;
                        Camera.Parameters exposureParameters = Watermark_MainActivity.this.camera.getParameters();
                        exposureParameters.setExposureCompensation(compensation);
                        Watermark_MainActivity.this.camera.setParameters(exposureParameters);
                        Watermark_MainActivity.this.exposureValueView.setText(String.valueOf(compensation));
                    }

                    @Override
                    @SuppressLint("WrongConstant")
                    public final void onStartTrackingTouch(SeekBar seekBar) {
                        Watermark_MainActivity.this.exposureHandler.removeCallbacks(Watermark_MainActivity.this.hideExposureRunnable);
                        Watermark_MainActivity.this.exposureLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onStopTrackingTouch(SeekBar seekBar) {
                        Watermark_MainActivity.this.exposureHandler.removeCallbacks(Watermark_MainActivity.this.hideExposureRunnable);
                        Watermark_MainActivity.this.exposureHandler.postDelayed(Watermark_MainActivity.this.hideExposureRunnable, 3000L);
                    }
                });
                Watermark_MainActivity.this.exposureLayout.setVisibility(View.VISIBLE);
                Watermark_MainActivity.this.exposureHandler.removeCallbacks(Watermark_MainActivity.this.hideExposureRunnable);
                Watermark_MainActivity.this.exposureHandler.postDelayed(Watermark_MainActivity.this.hideExposureRunnable, 3000L);
            }

        }

        /**
         * Focuses and meters at a tap given in rotated coordinates from -0.5 to 0.5. The box is
         * 400 units tall and 2 × previewHeight × 200 / previewWidth wide; for 1280 × 720, 144000 /
         * 1280 is 112, so 224 wide. Edge clamps shift the box inside -1000..1000 without shrinking
         * it: a centre at (-1000, 1000) gives left -1000, right -776, top 600, bottom 1000.
         * Without focus area support nothing happens.
         */
        private void focusAt(float x, float y) {
            Camera.Parameters parameters = Watermark_MainActivity.this.camera.getParameters();
            if (parameters.getMaxNumFocusAreas() != 0) {
                // Focus areas use the camera's -1000..1000 coordinate space
                Rect rect = new Rect();
                int halfWidth = Watermark_MainActivity.this.previewHeight * 200 / Watermark_MainActivity.this.previewWidth;
                int centerX = (int) (x * 2000.0F);
                int centerY = (int) (y * 2000.0F);
                rect.set(centerX - halfWidth, centerY - 200, centerX + halfWidth, centerY + 200);
                if (rect.left < -1000) {
                    rect.left = -1000;
                    rect.right = rect.left + halfWidth * 2;
                }

                if (rect.top < -1000) {
                    rect.top = -1000;
                    rect.bottom = rect.top + 400;
                }

                if (rect.right > 1000) {
                    rect.right = 1000;
                    rect.left = rect.right - halfWidth * 2;
                }

                if (rect.bottom > 1000) {
                    rect.bottom = 1000;
                    rect.top = rect.bottom - 400;
                }

                ArrayList<Camera.Area> areas = new ArrayList<>();
                // Weight 1000 is the highest an area can have. Auto mode is set so autoFocus acts
                // on the area; FocusCallback returns to continuous focus afterwards.
                areas.add(new Camera.Area(rect, 1000));
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (supportedFocusModes != null) {
                    for (String mode : supportedFocusModes) {
                        if (mode.equalsIgnoreCase("auto")) {
                            parameters.setFocusMode("auto");
                            break;
                        }
                    }
                }

                parameters.setFocusAreas(areas);
                if (parameters.getMaxNumMeteringAreas() != 0) {
                    parameters.setMeteringAreas(areas);
                }

                // Parameters are applied before autoFocus, so the scan uses the new area.
                Watermark_MainActivity.this.camera.setParameters(parameters);
                applyExposureCompensation();
                Watermark_MainActivity.this.camera.autoFocus(new FocusCallback());
            }
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            Watermark_MainActivity.this.gestureDetector.onTouchEvent(event);
            Watermark_MainActivity.this.scaleDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!Watermark_MainActivity.this.zoomGestureActive && Watermark_MainActivity.this.camera != null
                        && Watermark_MainActivity.this.previewing) {
                    float x = event.getX();
                    float y = event.getY();
                    // Tap test: less than 10 px of movement on both axes since ACTION_DOWN.
                    if (Math.abs(this.touchStartX - x) < 10.0F && Math.abs(this.touchStartY - y) < 10.0F) {
                        List<String> supportedFocusModes = Watermark_MainActivity.this.camera.getParameters()
                                .getSupportedFocusModes();
                        boolean autoFocusSupported = false;
                        if (supportedFocusModes != null) {
                            for (String mode : supportedFocusModes) {
                                if (mode.equalsIgnoreCase("auto")) {
                                    autoFocusSupported = true;
                                    break;
                                }
                            }
                        }

                        // With auto focus available the tap focuses: the centre gives focusAt(0,
                        // 0) and the top-left corner (-0.5, 0.5), scaled there to (-1000, 1000).
                        // Without it the tap only shows the exposure control.
                        if (autoFocusSupported) {
                            // A 200 × 200 px box around the tap, shifted back inside the view at
                            // its edges, only for display; focusAt computes the camera area
                            // separately.
                            Rect rect = new Rect((int) (x - 100.0F), (int) (y - 100.0F), (int) (x + 100.0F),
                                    (int) (100.0F + y));
                            if (rect.left < 0) {
                                rect.left = 0;
                                rect.right = rect.left + 200;
                            }

                            if (rect.top < 0) {
                                rect.top = 0;
                                rect.bottom = rect.top + 200;
                            }

                            if (rect.right > view.getWidth()) {
                                rect.right = view.getWidth();
                                rect.left = rect.right - 200;
                            }

                            if (rect.bottom > view.getHeight()) {
                                rect.bottom = view.getHeight();
                                rect.top = rect.bottom - 200;
                            }

                            // Pending clears are removed so the box of an earlier tap cannot wipe
                            // this one early.
                            if (Watermark_MainActivity.this.showFocusArea) {
                                Watermark_MainActivity.this.drawingView.setColor(-287844393);
                                Watermark_MainActivity.this.drawingView.setFocusArea(true, rect);
                                Watermark_MainActivity.this.drawingView.invalidate();
                                Watermark_MainActivity.this.focusHandler.removeCallbacks(Watermark_MainActivity.this.clearFocusRunnable);
                            }

                            // The preview is rotated, so screen y maps to camera x
                            focusAt(y / view.getHeight() - 0.5F, 1.0F - x / view.getWidth() - 0.5F);
                        } else {
                            applyExposureCompensation();
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new touch clears the gesture flag and records where it started.
                Watermark_MainActivity.this.zoomGestureActive = false;
                this.touchStartX = event.getX();
                this.touchStartY = event.getY();
            }

            return true;
        }

        /**
         * Colours the focus box by result, clears it after 1 s, and puts back the continuous focus
         * mode for the current mode, as applyFocusAndFlashModes does.
         */
        final class FocusCallback implements Camera.AutoFocusCallback {

            @Override
            public final void onAutoFocus(boolean success, Camera focusCamera) {
                if (success) {
                    Watermark_MainActivity.this.drawingView.setColor(-301924608);
                } else {
                    Watermark_MainActivity.this.drawingView.setColor(-285278208);
                }

                Watermark_MainActivity.this.drawingView.invalidate();
                Watermark_MainActivity.this.focusHandler.postDelayed(Watermark_MainActivity.this.clearFocusRunnable, 1000L);
                Camera.Parameters parameters = Watermark_MainActivity.this.camera.getParameters();
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (supportedFocusModes != null) {
                    for (String mode : supportedFocusModes) {
                        if (Watermark_MainActivity.this.cameraMode == 0) {
                            if (mode.equalsIgnoreCase("continuous-picture")) {
                                parameters.setFocusMode("continuous-picture");
                                break;
                            }
                        } else if (mode.equalsIgnoreCase("continuous-video")) {
                            parameters.setFocusMode("continuous-video");
                            break;
                        }
                    }
                }

                Watermark_MainActivity.this.camera.setParameters(parameters);
            }
        }
    }

    /**
     * Pinch zoom: scale factors accumulate in zoomScale, clamped to 1..3, and map linearly onto
     * 0..maxZoom.
     */
    final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        @SuppressLint({"WrongConstant"})
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            Watermark_MainActivity.this.zoomGestureActive = true;
            Watermark_MainActivity.this.zoomHandler.removeCallbacks(Watermark_MainActivity.this.hideZoomRunnable);
            Watermark_MainActivity.this.zoomSeekBar.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            if (Watermark_MainActivity.this.previewing && Watermark_MainActivity.this.camera != null) {
                Watermark_MainActivity.this.zoomScale *= detector.getScaleFactor();
                Watermark_MainActivity.this.zoomScale = Math.max(1.0F, Math.min(Watermark_MainActivity.this.zoomScale, 3.0F));
                Camera.Parameters parameters = Watermark_MainActivity.this.camera.getParameters();
                if (parameters.isZoomSupported()) {
                    // zoom = maxZoom × (scale - 1) / 2: with maxZoom 60, scale 1 gives 0, 2 gives
                    // 30 and 3 gives 60. Setting the bar's progress afterwards finds that zoom
                    // already applied, so the camera is not updated twice.
                    int zoom = (int) (Watermark_MainActivity.this.maxZoom * (Watermark_MainActivity.this.zoomScale - 1.0F) / 2.0F);
                    Watermark_MainActivity.this.zoomLevel = zoom;
                    parameters.setZoom(Watermark_MainActivity.this.zoomLevel);
                    Watermark_MainActivity.this.camera.setParameters(parameters);
                    Watermark_MainActivity.this.zoomSeekBar.setProgress(Watermark_MainActivity.this.zoomLevel);
                }
            }

            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            // The bar hides 3 s after the pinch ends.
            Watermark_MainActivity.this.zoomHandler.removeCallbacks(Watermark_MainActivity.this.hideZoomRunnable);
            Watermark_MainActivity.this.zoomHandler.postDelayed(Watermark_MainActivity.this.hideZoomRunnable, 3000L);
        }
    }
}
