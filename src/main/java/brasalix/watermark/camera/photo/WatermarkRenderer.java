/*
 * Renders camera frames on a GLSurfaceView: the camera image arrives in an external OES texture,
 * passes through a swappable shader filter, and gets a text watermark drawn into a bitmap and
 * blended on top as a 2D texture. onSurfaceCreated must run first, because it builds the filter,
 * the OES texture and the SurfaceTexture that onDrawFrame uses, and it posts that SurfaceTexture
 * to the camera handler as message 0. Each onDrawFrame latches the newest camera image and
 * advances the recording state machine from recordingEnabled. While the encoder is ready, it also
 * forwards the frame to the encoder's handler. It then installs the shader for filterMode, draws
 * the frame, and rebuilds and places the watermark. Watermark settings come from static fields of
 * Watermark_MainActivity and from the activity reached through the handler, so they may change
 * between frames. All GL calls assume the GL thread with the context current.
 */
package brasalix.watermark.camera.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import brasalix.watermark.camera.activity.Watermark_MainActivity;
import brasalix.watermark.camera.other.GlUtil;
import brasalix.watermark.camera.other.Shape;
import brasalix.watermark.camera.other.ShaderProgram;
import brasalix.watermark.camera.other.ShapeDrawer;
import brasalix.watermark.camera.other.SurfaceRenderer;
import brasalix.watermark.camera.other.TextureMovieEncoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class WatermarkRenderer implements  GLSurfaceView.Renderer {
    /**
     * States of recordStatus. OFF means this renderer has no recording running. ON means a
     * recording was started or taken over. RESUMED means the encoder was already recording when
     * the surface was created, so it still has to be given the current EGL context.
     */
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;
    private static final int RECORDING_RESUMED = 2;
    /**
     * Created in onSurfaceCreated; onDrawFrame replaces its program when the filter mode needs a
     * different texture type.
     */
    public SurfaceRenderer filter;
    /**
     * Stays -1 until setFrameSize; while either side is 0 or less, onDrawFrame skips the filter
     * and watermark drawing. Both sides also set the encoder's frame size and bitrate.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Reused across watermark rebuilds unless its padding falls outside the allowed range; canvas
     * draws into this exact bitmap and is replaced with it.
     */
    public Bitmap watermarkBitmap = null;
    private Canvas canvas = null;
    /**
     * Last applied backgroundAlpha and textAlpha; textColor supplies the high bits that are OR-ed
     * with the chosen RGB to form the paint colour.
     */
    private int bgColor = 0, textColor = Color.BLACK;
    /**
     * Compared each frame against recordStatus; onSurfaceCreated sets it from the encoder's own
     * recording state.
     */
    public boolean recordingEnabled;
    private int recordStatus;
    private int oesTextureId;

    public Watermark_MainActivity.CameraHandler handler;
    private TextureMovieEncoder recorder;

    private int cachedId;
    /**
     * Set when the frame size changes or a new shader program is installed, so the next drawn
     * frame pushes the frame size into the filter program.
     */
    private boolean needsFilterUpdate;
    public SurfaceTexture surfaceTexture;
    /**
     * Reused every frame for drawing; the encoder is given a separate array, so a message still
     * queued is untouched when this one is overwritten.
     */
    private final float[] transformMatrix = new float[16];
    /**
     * Selects the filter (0 to 5). appliedFilter holds the mode last installed, and its start
     * value of -1 differs from any mode, so the first drawn frame always sets the filter up.
     */
    private int filterMode;
    private int appliedFilter;

    /**
     * Last surface size seen, so message 1 is posted only when the size really changes.
     */
    private int surfaceHeight = 0, surfaceWidth = 0;
    
    /**
     * GL 2D texture holding the watermark; generated once, on the first rebuild that finds it
     * negative.
     */
    public int textureId = -1;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * Color.WHITE has every bit set, the same value as the -1 fallback for rgbInt, so the colour
     * only counts as changed once the activity supplies a different value.
     */
    private int lastTextColor = Color.WHITE;
    private String lastFontPath = "";
    private String lastLabel = "";
    private int lastAlignment = 0;
    /**
     * Starts at 0, so the first rebuild always applies the text size.
     */
    private float lastTextSize = 0;

    /**
     * Watermark shader and quad, created together on the first rebuild; a null drawer forces a
     * rebuild on every call.
     */
    public ShaderProgram program = null;
    public ShapeDrawer drawer = null;
    /**
     * Only stores the handler and encoder and sets sentinels; every GL object waits for
     * onSurfaceCreated, which runs with the GL context current.
     */
    public WatermarkRenderer(Watermark_MainActivity.CameraHandler handler, TextureMovieEncoder movieEncoder) {
        this.handler = handler;
        this.recorder = movieEncoder;
        this.oesTextureId = -1;
        // -1 matches no state, so onDrawFrame would throw until onSurfaceCreated sets OFF or
        // RESUMED.
        this.recordStatus = -1;
        this.recordingEnabled = false;
        this.cachedId = -1;
        this.needsFilterUpdate = false;
        this.frameHeight = -1;
        this.frameWidth = -1;
        this.appliedFilter = -1;
        this.filterMode = 0;
    }

    /**
     * Also read by onDrawFrame: an empty value means no watermark is drawn for the frame.
     */
    private String lastText = "";
    /**
     * Rebuilds the watermark texture only when the text, size, font, colour, alignment or alpha
     * values differ from the cached ones, or when no drawer exists yet. Otherwise it does no
     * drawing and no GL work. When the activity reference returns null, it falls back to size 40,
     * the default font and colour -1.
     */
    private void updateWatermark() {
        String text = "";

        float textSize = 40;
        // Each setting re-reads the reference and keeps its fallback if it has gone null.
        Watermark_MainActivity mainActivity  = this.handler.activityRef.get();
        if (mainActivity != null) {
            textSize = mainActivity.textSize;
        }

        String fontPath = "";
        mainActivity  = this.handler.activityRef.get();
        if (mainActivity != null) {
            fontPath = mainActivity.textFont;
        }

        int rgbInt = -1;
        mainActivity  = this.handler.activityRef.get();
        if (mainActivity != null) {
            rgbInt = mainActivity.textColor;
        }

        mainActivity  = this.handler.activityRef.get();
        // Alignment 1 and 4 centre each line, 0 and 3 right-align them, and the rest left-align;
        // on screen, values 0 to 2 and 3 to 5 go to opposite edges, depending on orientation.
        int alignment = this.handler.getTextPosition();

        // Text
        if (Watermark_MainActivity.customText != null && !Watermark_MainActivity.customText.isEmpty()) {
            // text is still empty here, so a non-empty customText becomes the whole watermark;
            // otherwise text stays empty and nothing is drawn.
            if (text.isEmpty()) {
                text = Watermark_MainActivity.customText;
            }
            else {
                text = text + Watermark_MainActivity.customText + "\n";
            }
        }

        // Size is compared after truncation to int, so 40.2 and 40.8 count as equal. The font path
        // ignores letter case, so a case-only change of it does not trigger a rebuild.
        if (!text.equals(lastText) || this.drawer == null ||
                (int)lastTextSize != (int)textSize ||
                !lastFontPath.equalsIgnoreCase(fontPath) ||
                lastTextColor != rgbInt || lastAlignment != alignment ||
                textColor != (Watermark_MainActivity.textAlpha) || bgColor != Watermark_MainActivity.backgroundAlpha) {
            // Stored before rebuilding, so the next call compares against this text even if a
            // later step throws.
            lastText = text;
            // Built once with the current settings; on later rebuilds, the blocks below change
            // only the properties that differ.
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setARGB(255, 255, 255, 255);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setShadowLayer(2.f, 1.f, 1.f, Watermark_MainActivity.textBackgroundColor);
                textPaint.setTextSize(textSize);
                if (!fontPath.isEmpty() && !fontPath.equalsIgnoreCase("Default font")) {
                    Typeface tf = Typeface.createFromFile(fontPath);
                    if (tf != null) {
                        textPaint.setTypeface(tf);
                    }
                }
                else {
                    textPaint.setTypeface(null);
                }
                // Alpha bits come from textColor and RGB from the low 24 bits of rgbInt, e.g.
                // 0x80000000 | (0xFFFF0000 & 0xFFFFFF) gives 0x80FF0000.
                textPaint.setColor(textColor | (rgbInt & 0xFFFFFF));
                textPaint.setShadowLayer(2.f, 1.f, 1.f, Watermark_MainActivity.textBackgroundColor);

            }

            if ((int)lastTextSize != (int)textSize)
            {
                textPaint.setTextSize(textSize);
                lastTextSize = textSize;
            }
            // An empty path or "Default font" in any letter case selects the default typeface
            // (null); any other value is loaded as a font file, and the typeface is kept unchanged
            // if loading returns null.
            if (!lastFontPath.equalsIgnoreCase(fontPath)) {
                if (!fontPath.isEmpty() && !fontPath.equalsIgnoreCase("Default font")) {
                    Typeface tf = Typeface.createFromFile(fontPath);
                    if (tf != null) {
                        textPaint.setTypeface(tf);
                    }
                }
                else {
                    textPaint.setTypeface(null);
                }
                lastFontPath = fontPath;
            }

            if (lastTextColor != rgbInt) {
                textPaint.setColor(textColor | (rgbInt & 0xFFFFFF));
                textPaint.setShadowLayer(2.f, 1.f, 1.f, Watermark_MainActivity.textBackgroundColor);
                lastTextColor = rgbInt;
            }

            // Updates the alpha part and rebuilds the colour with the current RGB, so alpha and
            // RGB changes combine the same way.
            if (textColor != (Watermark_MainActivity.textAlpha)) {
                textColor = (Watermark_MainActivity.textAlpha);
                textPaint.setColor(textColor | (rgbInt & 0xFFFFFF));
                textPaint.setShadowLayer(2.f, 1.f, 1.f, Watermark_MainActivity.textBackgroundColor);
            }

            // Only tracked for change detection; the fill colour itself comes from backgroundAlpha
            // at the erase below.
            if (bgColor != Watermark_MainActivity.backgroundAlpha) {
                bgColor =Watermark_MainActivity.backgroundAlpha;
            }


            // Text bounds
            textBounds = new Rect();
            // Lines are reversed because drawing starts at the bottom baseline and moves upward:
            // "A\nB" becomes ["B", "A"], so B is drawn lowest with A above it.
            String[] words = text.split("\n");

            ArrayList<String> sb = new ArrayList<String>();
            for (String s : words) {
                sb.add(0, s);
            }

            words = new String[sb.size()];
            sb.toArray(words);

            // The block is as wide as its widest line and as tall as the sum of line heights plus
            // textSize/4 between lines. Two 30-pixel lines at size 40 give 30 + 30 + 10 = 70; the
            // int height truncates any fractional gap.
            int width = 0, height = 0;
           for (int i = 0; i < words.length; i++) {
                Rect textBoundsLastLabel = new Rect();
                textPaint.getTextBounds(words[i], 0, words[i].length(), textBoundsLastLabel);

                width = Math.max(width, textBoundsLastLabel.width());
                height += textBoundsLastLabel.height();
                if (i > 0) {
                    height += textSize / 4.f;
                }
            }

            textBounds.left = 0;
            textBounds.top = 0;
            textBounds.right = width;
            textBounds.bottom = height;
            // The bitmap is kept while each side's padding stays between textSize/2 and
            // textSize*3/2; otherwise it is recreated with textSize/2 padding. A 200x70 block at
            // size 40 gets a 220x90 bitmap, and a later 180x70 block keeps it, since 220 lies
            // between 200 and 240.
            if (watermarkBitmap == null || watermarkBitmap.getWidth() < textBounds.width() + textSize/2.f || watermarkBitmap.getHeight() < textBounds.height() + textSize/2.f ||
                    watermarkBitmap.getWidth() > textBounds.width() + textSize*3/2.f || watermarkBitmap.getHeight() > textBounds.height() + textSize*3/2.f) {
                watermarkBitmap = Bitmap.createBitmap(
                        textBounds.width() + (int)(textSize/2), textBounds.height() + (int)(textSize/2),
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(watermarkBitmap);
            }

            // Clears the previous text, which a reused bitmap would otherwise still show, and
            // fills the whole bitmap with the background value.
            watermarkBitmap.eraseColor(Watermark_MainActivity.backgroundAlpha);

            // Pos
            float x = (watermarkBitmap.getWidth() - textBounds.width())/2;
            // x centres the block horizontally, and y is the baseline of the bottom line, half the
            // vertical padding above the bitmap's bottom: 220x90 around 200x70 gives x = 10 and y
            // = 90 - 10 = 80.
            float y = watermarkBitmap.getHeight() - (watermarkBitmap.getHeight() - textBounds.height())/2;

            // Paint text
            for (int i = 0; i < words.length; i++) {
                Rect textBoundsLastLabel = new Rect();
                textPaint.getTextBounds(words[i], 0, words[i].length(),textBoundsLastLabel);

                // Center & right alignment
                int c_x = 0;
                // c_x shifts a narrower line inside the block: half the difference to centre it,
                // the full difference to right-align it.
                if (alignment == 1 || alignment == 4) {
                    c_x = (textBounds.width() - textBoundsLastLabel.width())/2;
                }
                else if (alignment == 0 || alignment == 3) {
                    c_x =   textBounds.width() - textBoundsLastLabel.width();
                }

                float real_x = x + c_x;
                canvas.drawText(words[i], real_x, y, textPaint);

                // Steps the baseline up by this line's height plus the same gap used when
                // measuring, so the lines fit the measured block.
                y -= textBoundsLastLabel.height();
                y -= textSize / 4.f;
            }

            // Updated only after drawing, so a changed alignment both triggers and receives this
            // rebuild.
            lastAlignment = alignment;

            // Texture name generated once and reused; each rebuild re-uploads into it.
            if (textureId < 0) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                textureId = textures[0];
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            // Set texture parameters
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            // Set wrapping mode
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // Upload the bitmap to the texture
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, watermarkBitmap, 0);

            if (drawer == null) {
                program = new ShaderProgram(ShaderProgram.TextureType.TEXTURE_2D);
                drawer = new ShapeDrawer(new Shape(Shape.ShapeType.RECTANGLE));
            }

            // The program receives the bitmap size, not the text size, because the padded bitmap
            // is what the quad samples.
            program.setTextureSize(watermarkBitmap.getWidth(), watermarkBitmap.getHeight());

            // From here on, textBounds spans the whole padded bitmap, and the placement in
            // onDrawFrame uses these dimensions.
            textBounds.right = watermarkBitmap.getWidth();
            textBounds.bottom = watermarkBitmap.getHeight();
        }
    }

    /**
     * Records the camera frame size; the filter program gets the new size on the next drawn frame
     * through needsFilterUpdate.
     */
    public final void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        needsFilterUpdate = true;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Latches the newest camera image into the OES texture; the transform and timestamp read
        // later in this frame belong to this image.
        surfaceTexture.updateTexImage();

        if (recordingEnabled) {
            switch (recordStatus) {
                case RECORDING_OFF:
                    String imageFileName;
                    // The name uses local time to the second, so two starts within the same second
                    // produce the same file name.
                    File folder = new File(Watermark_MainActivity.photoFolder);
                    imageFileName = "TimeVideo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime()) + ".mp4";

                    // Handler orientation maps 0 to 90, 1 to 0, 2 to 270 and 3 to 180 degrees; any
                    // other value leaves 0.
                    int rotation = 0;
                    int orientation = this.handler.getOrientation();
                    if (orientation == 0) {
                        rotation = 90;
                    } else if (orientation == 1) {
                        rotation = 0;
                    } else if (orientation == 2) {
                        rotation = 270;
                    } else if (orientation == 3) {
                        rotation = 180;
                    }


                    // frameHeight is passed before frameWidth. Bitrate rises with pixel count:
                    // 640x480 = 307200 gives 1216000 and 1280x720 = 921600 gives 3072000, while
                    // anything above 1920x1080 falls back to 3000000. The current EGL context lets
                    // the encoder share this renderer's textures.
                    TextureMovieEncoder.EncoderConfig config = new TextureMovieEncoder.EncoderConfig(
                            new File(folder, imageFileName), this.frameHeight, this.frameWidth, this.frameHeight * this.frameWidth <= 424 * 240 ? 576000 :
                            this.frameHeight * this.frameWidth <= 640 * 480 ? 1216000 :
                                    this.frameHeight * this.frameWidth <= 1280 * 540 ? 2432000 :
                                            this.frameHeight * this.frameWidth <= 1280 * 720 ? 3072000 :
                                                    this.frameHeight * this.frameWidth <= 1920 * 810 ? 5632000 :
                                                            this.frameHeight * this.frameWidth <= 1920 * 1080 ? 7552000 : 3000000, rotation, EGL14.eglGetCurrentContext(), Watermark_MainActivity.recordWithVoice);
                    this.recorder.startRecording(config);
                    // Moving to ON right away keeps later frames from starting a second recording.
                    recordStatus = RECORDING_ON;
                    break;
                case RECORDING_ON:
                    break;

                case RECORDING_RESUMED:
                    // Hand the current EGL context to the encoder thread
                    EGLContext context = EGL14.eglGetCurrentContext();
                    // Runs once after a surface re-creation during recording; the status then
                    // returns to ON like a fresh start.
                    this.recorder.handler.sendMessage(this.recorder.handler.obtainMessage(4, context));
                    recordStatus = RECORDING_ON;
                    break;
                default:
                    // Reached with the constructor's -1 if a frame is drawn before
                    // onSurfaceCreated.
                    throw new RuntimeException("unknown status " + recordStatus);
            }
        } else {
            // Recording is switched off: from ON or RESUMED, this requests the audio stop, posts
            // messages 1 and 5, and returns the status to OFF.
            switch (recordStatus) {
                case RECORDING_OFF:
                    break;
                case RECORDING_ON:
                case RECORDING_RESUMED:
                    // Stop the audio side, then the encoder and its thread
                    if (this.recorder.audioRecorder != null) {
                        // The flag is set before the messages are posted, so the audio side is
                        // already asked to stop when the encoder handles them.
                        this.recorder.audioRecorder.stopRequested = true;
                    }
                    this.recorder.handler.sendMessage(this.recorder.handler.obtainMessage(1));
                    this.recorder.handler.sendMessage(this.recorder.handler.obtainMessage(5));
                    recordStatus = RECORDING_OFF;
                    break;

                default:
                    throw new RuntimeException("unknown status " + recordStatus);
            }
        }

        // ready is read under recorder.lock, so the check and the posts see one consistent value.
        // Message 3 carries oesTextureId as its first argument; message 2 hands this frame on
        // with its own copy of the transform and the timestamp split into high and low 32 bits.
        synchronized (this.recorder.lock) {
            if (this.recorder.ready) {
                this.recorder.handler.sendMessage(this.recorder.handler.obtainMessage(3, this.oesTextureId, 0, (Object) null));
                float[] frameTransform = new float[16];
                surfaceTexture.getTransformMatrix(frameTransform);
                long timestamp = surfaceTexture.getTimestamp();
                // The 64-bit timestamp fits into two int arguments: 0x0000000500000007 is sent as
                // 5 and 7.
                this.recorder.handler.sendMessage(this.recorder.handler.obtainMessage(2, (int) (timestamp >> 32), (int) timestamp, frameTransform));
            }
        }

        // The encoder messages above still go out while the size is unknown; only the filter and
        // watermark drawing wait.
        if (this.frameWidth <= 0 || this.frameHeight <= 0) {
            // Nothing below can be sized without the frame dimensions, so this frame shows nothing
            // from the filter or the watermark.
            return;
        }

        // Runs on the first drawn frame and after any later change of filterMode.
        if (this.appliedFilter != this.filterMode) {
            float[] kernel = null;
            float colorAdj = 0.0F;
            ShaderProgram.TextureType newProgram;
            switch (this.filterMode) {
                // Modes 0 and 1 need no kernel. Modes 2 to 5 share one convolution program with
                // 3x3 kernels: the weights of 2 and 3 sum to 1, those of 4 and 5 sum to 0, and
                // mode 5 also adds a colour offset of 0.5.
                case 0:
                    newProgram = ShaderProgram.TextureType.TEXTURE_EXT;
                    break;
                case 1:
                    newProgram = ShaderProgram.TextureType.TEXTURE_EXT_BW;
                    break;
                case 2:
                    newProgram = ShaderProgram.TextureType.TEXTURE_EXT_FILT;
                    kernel = new float[]{1.0F / 16.0F, 2.0F / 16.0F, 1.0F / 16.0F, 2.0F / 16.0F, 4.0F / 16.0F, 2.0F / 16.0F, 1.0F / 16.0F, 2.0F / 16.0F, 1.0F / 16.0F};
                    break;
                case 3:
                    newProgram = ShaderProgram.TextureType.TEXTURE_EXT_FILT;
                    kernel = new float[]{0.0F, -1.0F, 0.0F, -1.0F, 5.0F, -1.0F, 0.0F, -1.0F, 0.0F};
                    break;
                case 4:
                    newProgram = ShaderProgram.TextureType.TEXTURE_EXT_FILT;
                    kernel = new float[]{-1.0F, -1.0F, -1.0F, -1.0F, 8.0F, -1.0F, -1.0F, -1.0F, -1.0F};
                    break;
                case 5:
                    newProgram = ShaderProgram.TextureType.TEXTURE_EXT_FILT;
                    kernel = new float[]{2.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, -1.0F};
                    colorAdj = 0.5F;
                    break;
                default:
                    throw new RuntimeException("Unknown filter mode " + this.filterMode);
            }

            // The program is replaced only when the texture type differs, so switching among modes
            // 2 to 5 keeps it and changes only the kernel. The old program is released before the
            // swap, and the new one needs the frame size again.
            if (newProgram != this.filter.program.textureType) {
                SurfaceRenderer filter = this.filter;
                ShaderProgram program = new ShaderProgram(newProgram);
                filter.program.release();
                filter.program = program;
                this.needsFilterUpdate = true;
            }

            // Modes 0 and 1 leave the kernel unset, since their programs take none.
            if (kernel != null) {
                this.filter.program.setKernel(kernel, colorAdj);
            }

            this.appliedFilter = this.filterMode;
        }

        if (this.needsFilterUpdate) {
            this.filter.program.setTextureSize(this.frameWidth, this.frameHeight);
            this.needsFilterUpdate = false;
        }

        // The transform is read after updateTexImage, so it matches the latched image.
        surfaceTexture.getTransformMatrix(this.transformMatrix);
        this.filter.drawFrame(this.oesTextureId, this.transformMatrix);

        // An exception while building or drawing the watermark is caught here; the filtered frame
        // has already been drawn and stays on screen.
        try {
            // Update watermark texture
            updateWatermark();

            // Render
            if (lastText != null &&  !lastText.isEmpty()) {

                int orientation = this.handler.getOrientation();
                int alignment = this.handler.getTextPosition();

                // Scale dimension
                float scaleW = 1;
                float scaleH = 1;

                // Pos
                float x = 0, y = 0;

                // Rotate dimension
                int rotateAngle = 0;

                // Integer arithmetic: the frame width expressed in units where the height is 1280.
                // 1920x1080 gives 2457600 / 1080 = 2275, truncated from 2275.55.
                float current_ratio = this.frameWidth*1280/this.frameHeight;


                // Offset
                int offsetX = 0;
                int offsetY = 0;

                // Calculate pos and scale
                if (orientation == 0) {
                    // The bitmap's share of each axis: a 220x90 bitmap on 1920x1080 gives 220/2275
                    // ≈ 0.097 and 90/1280 ≈ 0.070, and the drawer gets twice these values.
                    scaleW = watermarkBitmap.getWidth()/current_ratio;
                    scaleH = watermarkBitmap.getHeight()/1280.f;

                    this.drawer.setScale(2*scaleW, 2*scaleH);

                    // Here alignments 0 to 2 sit near y = -1 and 3 to 5 near y = +1; 0 and 3 lean
                    // to +x, 1 and 4 stay centred, 2 and 5 lean to -x. For the 220x90 example,
                    // alignment 0 gives x ≈ 1 - 0.097 = 0.903 and y ≈ -1 + 0.070 = -0.930.
                    if (alignment == 0) {
                        x = offsetX + (1 - (textBounds.width() + offsetX)/current_ratio);
                        y = offsetY + (-1 + (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 1) {
                        x = offsetX + 0;
                        y =  offsetY + (-1 + (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 2) {
                        x = offsetX + (-1 + (textBounds.width() + offsetX)/current_ratio);
                        y =  offsetY + (-1 + (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 3) {
                        x = offsetX + (1 - (textBounds.width()  + offsetX)/current_ratio);
                        y =  offsetY + (1 - (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 4) {
                        x = offsetX + 0;
                        y =  offsetY + (1 - (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 5) {
                        x = offsetX + (-1 + (textBounds.width() + offsetX)/current_ratio);
                        y =  offsetY + (1 - (textBounds.height() + offsetY)/1280.f);
                    }

                }
                else if (orientation == 1) {
                    // The quad is turned a quarter turn, so the bitmap width is measured against
                    // the 1280 axis and its height against the ratio axis, and textBounds height
                    // now drives x.
                    scaleW = 2*watermarkBitmap.getWidth()/1280.f;
                    scaleH = 2*watermarkBitmap.getHeight()/current_ratio;
                    this.drawer.setScale(scaleW, scaleH);
                    rotateAngle = 270;

                    if (alignment == 0) {
                        x = offsetX + (-1 + (textBounds.height() + offsetX)/current_ratio);
                        y = offsetY + (-1 + (textBounds.width() + offsetY)/1280.f);
                    }
                    else if (alignment == 1) {
                        x = offsetX + (-1 + (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + 0;
                    }
                    else if (alignment == 2) {
                        x = offsetX + (-1 + (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + (1 - (textBounds.width() + offsetY)/1280.f);
                    }
                    else if (alignment == 3.f) {
                        x = offsetX + (1 - (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + (-1 + (textBounds.width() + offsetY)/1280.f);
                    }
                    else if (alignment == 4) {
                        x = offsetX + (1 - (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + 0;
                    }
                    else if (alignment == 5) {
                        x = offsetX + (1 - (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + (1 - (textBounds.width() + offsetY)/1280.f);
                    }
                }
                else if (orientation == 2) {
                    // Same scaling as orientation 0, with every sign flipped, to match the half
                    // turn.
                    scaleW = watermarkBitmap.getWidth()/current_ratio;
                    scaleH = watermarkBitmap.getHeight()/1280.f;

                    this.drawer.setScale(2*scaleW, 2*scaleH);
                    rotateAngle = 180;

                    if (alignment == 0) {
                        x = offsetX + (-1 + (textBounds.width() + offsetX)/current_ratio);
                        y = offsetY + (1 - (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 1) {
                        x = offsetX + 0;
                        y =  offsetY + (1 - (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 2) {
                        x = offsetX + (1 - (textBounds.width() + offsetX)/current_ratio);
                        y = offsetY + (1 - (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 3) {
                        x = offsetX + (-1 + (textBounds.width() + offsetX)/current_ratio);
                        y =  offsetY + (-1 + (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 4) {
                        x = offsetX + 0;
                        y =  offsetY + (-1 + (textBounds.height() + offsetY)/1280.f);
                    }
                    else if (alignment == 5) {
                        x = offsetX + (1 - (textBounds.width() + offsetX)/current_ratio);
                        y =  offsetY + (-1 + (textBounds.height() + offsetY)/1280.f);
                    }
                }
                else if (orientation == 3) {

                    // Same axis swap as orientation 1, with signs flipped, for the opposite
                    // quarter turn.
                    scaleW = 2*watermarkBitmap.getWidth()/1280.f;
                    scaleH = 2*watermarkBitmap.getHeight()/current_ratio;

                    this.drawer.setScale(scaleW, scaleH);
                    rotateAngle = 90;

                    if (alignment == 0) {
                        x = offsetX + (1 - (textBounds.height() + offsetX)/current_ratio);
                        y = offsetY + (1 - (textBounds.width() + offsetY)/1280.f);
                    }
                    else if (alignment == 1) {
                        x = offsetX + (1 - (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + 0;
                    }
                    else if (alignment == 2) {
                        x = offsetX + (1 - (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + (-1 + (textBounds.width() + offsetY)/1280.f);
                    }
                    else if (alignment == 3) {
                        x = offsetX + (-1 + (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + (1 - (textBounds.width() + offsetY)/1280.f);
                    }
                    else if (alignment == 4) {
                        x = offsetX + (-1 + (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + 0;
                    }
                    else if (alignment == 5) {
                        x = offsetX + (-1 + (textBounds.height() + offsetX)/current_ratio);
                        y =  offsetY + (-1 + (textBounds.width() + offsetY)/1280.f);
                    }
                }

                // Rotation, position and texture are set on the shared drawer right before each
                // draw, because they depend on this frame's orientation and alignment.
                this.drawer.setRotation(rotateAngle);
                this.drawer.setPosition(x, y);
                this.drawer.textureId = textureId;

                // Source-alpha blending lets transparent and semi-transparent watermark pixels
                // show the camera frame beneath. Blending is switched off again so the next
                // frame's filter pass draws unblended.
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                this.drawer.draw(program, GlUtil.IDENTITY_MATRIX);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport is reset on every call; only the handler message depends on a real size
        // change.
        GLES20.glViewport(0, 0, width, height);
        if (width != surfaceWidth || height != surfaceHeight) {
            surfaceWidth = width;
            surfaceHeight = height;

            // Starting from 0x0, the first real size always posts message 1 with the
            // SurfaceTexture.
            this.handler.sendMessage(this.handler.obtainMessage(1, this.surfaceTexture));
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // If the encoder is still recording when the surface is created, the renderer resumes
        // instead of starting again, and the next frame sends it the new EGL context.
        this.recordingEnabled = this.recorder.isRecording();
        if (this.recordingEnabled) {
            this.recordStatus = RECORDING_RESUMED;
        } else {
            this.recordStatus = RECORDING_OFF;
        }

        // A fresh plain external-texture filter, so after a re-creation, appliedFilter and
        // filterMode decide on the next frame whether another program is needed.
        this.filter = new SurfaceRenderer(new ShaderProgram(ShaderProgram.TextureType.TEXTURE_EXT));
        SurfaceRenderer filter = this.filter;
        filter.rotation = 270.0F;
        filter.flipped = false;
        ShaderProgram program = this.filter.program;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GlUtil.checkGlError("glGenTextures");
        int texId = textures[0];
        GLES20.glBindTexture(program.target, texId);
        GlUtil.checkGlError("glBindTexture " + texId);
        // External OES textures allow only nearest or linear filtering and clamp-to-edge wrapping.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("glTexParameter");
        this.oesTextureId = texId;
        // The camera writes into this SurfaceTexture, which fills texId. Message 0 passes it to
        // the camera handler, and onDrawFrame relies on it being non-null.
        surfaceTexture = new SurfaceTexture(this.oesTextureId);
        this.handler.sendMessage(this.handler.obtainMessage(0, this.surfaceTexture));
    }
}
