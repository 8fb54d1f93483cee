/*
 * Records the camera preview into a video file on its own looper thread and stamps a text
 * watermark onto every frame. startRecording starts the thread, waits until run() has published an
 * EncoderHandler, then posts the configuration as message 0, which builds the encoder, an EGL
 * context shared with the caller's, and a window surface over the encoder's input surface. Each
 * later frame message draws the camera texture, rebuilds the watermark bitmap and texture only
 * when its text or style changed, overlays it with blending, stamps the timestamp and swaps.
 * Message 1 tears everything down in a fixed order, and message 5 ends the looper so a new
 * recording can start.
 */
package brasalix.watermark.camera.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import brasalix.watermark.camera.activity.Watermark_MainActivity;
import brasalix.watermark.camera.activity.RecordingStoppedUpdate;
import brasalix.watermark.camera.photo.BitmapSaveTask;
import brasalix.watermark.camera.photo.ThumbnailLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class TextureMovieEncoder implements Runnable {
    /**
     * Written by the encoder thread in run() and read by the threads that post messages, hence
     * volatile; null until the thread is ready and again after its looper ends.
     */
    public volatile EncoderHandler handler;
    int cameraTextureId;
    EglCore eglCore;
    public Watermark_MainActivity activity;
    WindowSurface outputSurface;
    SurfaceRenderer frameDrawer;
    public VideoEncoder videoEncoder;
    /** The audio loop of the running videoEncoder, or null when it records no sound. */
    public volatile VideoEncoder.AudioRecorder audioRecorder;
    /**
     * True from startRecording until run() returns from its looper, guarded by lock, so a second
     * start while a thread is alive does nothing.
     */
    private boolean running;
    /**
     * Monitor shared by startRecording and run(): run() sets ready and notifies under it, and
     * startRecording waits on it.
     */
    public Object lock;
    public boolean ready;
    /**
     * Offscreen bitmap the watermark text is painted into before upload; kept between frames and
     * only recreated when its size falls outside the range checked in drawFrame.
     */
    private Bitmap watermarkBitmap;
    private Canvas watermarkCanvas;
    private int backgroundColor;
    /**
     * Values from the last watermark redraw, compared each frame so the bitmap and texture are
     * rebuilt only when something differs.
     */
    private int lastTextColor;
    private String lastFontPath;
    private int lastAlignment;
    private Paint textPaint;
    private float lastTextSize;
    /**
     * Alpha in the top byte, ORed with the colour's low 24 bits; starts fully opaque.
     */
    private int textAlpha;
    ShaderProgram watermarkProgram;
    public int textColor;
    public String fontPath;
    private String settingsTag;
    public String watermarkText;
    public int textAlignment;
    public float textSize;
    ShapeDrawer watermarkDrawer;
    private String lastText;
    /**
     * Texture holding the watermark bitmap, or -1 when none exists in the current EGL context;
     * each teardown path resets it to -1.
     */
    int watermarkTextureId;
    int width;
    int height;
    /**
     * Rotation in degrees; drawFrame only handles 0, 90, 180 and 270 and leaves the watermark
     * unrotated at the centre for any other value.
     */
    int orientation;
    String outputPath;
    public Context context;
    /**
     * First the measured text block, then after a redraw the full bitmap size, which is what the
     * placement code reads.
     */
    private Rect textBounds;
    private long timestampOffset;
    int frameCount;

    /**
     * No-op callback for the media scan that stopRecording starts on the finished file.
     */
    final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public final void onScanCompleted(String str, Uri uri) {
        }
    }

    /**
     * Reads the current framebuffer into a Bitmap, or returns null when the read raises a
     * GLException; the result has exactly width*height pixels.
     */
    private static Bitmap readFrameBitmap(int width, int height) {
        int[] pixArray = new int[width * height];
        int[] convPixArray = new int[width * height];
        IntBuffer buffer = IntBuffer.wrap(pixArray);
        buffer.position(0);
        try {
            // With RGBA bytes read into ints on a little-endian device, each int holds the red
            // byte lowest and alpha highest, the reverse of ARGB_8888 for red and blue.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            // Flip the rows vertically and swap the red and blue channels
            for (int y = 0; y < height; y++) {
                int offset1 = width * y;
                // GL rows start at the bottom and Bitmap rows at the top, so row y goes to row
                // height-1-y; with height 4, row 0 lands in row 3.
                int offset2 = ((height - y) - 1) * width;
                for (int x = 0; x < width; x++) {
                    int pix = pixArray[offset1 + x];
                    int blue = (pix >> 16) & 255;
                    // The mask keeps the alpha and green bytes, the shift moves the low byte into
                    // the red position, and blue takes the byte from bits 16 to 23.
                    convPixArray[offset2 + x] = (pix & (-16711936)) | ((pix << 16) & 16711680) | blue;
                }
            }
            return Bitmap.createBitmap(convPixArray, width, height, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            return null;
        }
    }

    /**
     * Returns at once if a recording thread is already running; otherwise blocks the caller until
     * the new thread is ready, then posts the config as message 0 so the encoder is built on that
     * thread.
     */
    public final void startRecording(EncoderConfig encoderConfig) {
        timestampOffset = 0L;
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
            new Thread(this, "TextureMovieEncoder").start();
            // Loops because wait can return early; only run() setting ready ends it, and an
            // interrupt is swallowed so the wait continues.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            // handler is set before ready is, both under lock, so it is non-null here.
            handler.sendMessage(handler.obtainMessage(0, encoderConfig));
        }
    }

    /**
     * Runs on the encoder thread for message 2 and expects the context made current by message 0
     * or 4. The transform is passed straight to the camera drawer and the timestamp becomes the
     * encoded frame's presentation time.
     */
    public final void drawFrame(float[] transform, long timestamp) {
        String text;
        // Pulls out any output the encoder already produced without waiting for end of stream,
        // before this frame adds more input.
        videoEncoder.drainEncoder(false);
        try {
            frameDrawer.drawFrame(this.cameraTextureId, transform);
        } catch (Exception e) {
            e.getMessage();
        }
        // Copies the public settings into locals so the whole frame uses one consistent set even
        // if another thread changes them meanwhile.
        float size = textSize;
        String font = fontPath;
        int textColor = this.textColor;
        int textAlignment = this.textAlignment;
        if (Watermark_MainActivity.customText == null || Watermark_MainActivity.customText.isEmpty()) {
            text = "";
        } else if ("".isEmpty()) {
            text = Watermark_MainActivity.customText;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("");
            builder.append(Watermark_MainActivity.customText);
            builder.append("\n");
            text = builder.toString();
        }
        // Redraw the watermark bitmap only when its text or style has changed
        if (!(text.equals(lastText) && watermarkDrawer != null && ((int) lastTextSize) == ((int) size) && this.lastFontPath.equalsIgnoreCase(font) && this.lastTextColor == textColor && this.lastAlignment == textAlignment && this.textAlpha == Watermark_MainActivity.textAlpha && this.backgroundColor == Watermark_MainActivity.backgroundAlpha)) {
            // Everything below rebuilds the bitmap and texture; the compare uses whole-number text
            // sizes, so 40.2 and 40.7 count as the same.
            this.lastText = text;
            // The paint is set up once with every current setting; the per-setting checks below
            // then update only what differs on later redraws.
            if (this.textPaint == null) {
                this.textPaint = new Paint();
                this.textPaint.setAntiAlias(true);
                this.textPaint.setARGB(255, 255, 255, 255);
                this.textPaint.setTextAlign(Paint.Align.LEFT);
                this.textPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Watermark_MainActivity.textBackgroundColor);
                this.textPaint.setTextSize(size);
                // An empty path or the literal default label selects the system typeface; a file
                // whose Typeface comes back null keeps the previous one.
                if (!font.isEmpty() && !font.equalsIgnoreCase("Default font")) {
                    Typeface typeface = Typeface.createFromFile(font);
                    if (typeface != null) {
                        this.textPaint.setTypeface(typeface);
                    }
                } else {
                    this.textPaint.setTypeface(null);
                }
                // For example textColor 0xFF112233 with textAlpha 0x80000000 gives 0x80112233, so
                // the colour's own alpha is replaced.
                this.textPaint.setColor((16777215 & textColor) | this.textAlpha);
                this.textPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Watermark_MainActivity.textBackgroundColor);
            }
            if (((int) this.lastTextSize) != ((int) size)) {
                this.textPaint.setTextSize(size);
                this.lastTextSize = size;
            }
            if (!this.lastFontPath.equalsIgnoreCase(font)) {
                if (!font.isEmpty() && !font.equalsIgnoreCase("Default font")) {
                    Typeface typeface = Typeface.createFromFile(font);
                    if (typeface != null) {
                        this.textPaint.setTypeface(typeface);
                    }
                } else {
                    this.textPaint.setTypeface(null);
                }
                this.lastFontPath = font;
            }
            if (this.lastTextColor != textColor) {
                this.textPaint.setColor((16777215 & textColor) | this.textAlpha);
                this.textPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Watermark_MainActivity.textBackgroundColor);
                this.lastTextColor = textColor;
            }
            // An alpha change alone must recolour the paint, since the colour setter above runs
            // only when the colour itself changes.
            if (this.textAlpha != Watermark_MainActivity.textAlpha) {
                this.textAlpha = Watermark_MainActivity.textAlpha;
                this.textPaint.setColor((16777215 & textColor) | this.textAlpha);
                this.textPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Watermark_MainActivity.textBackgroundColor);
            }
            if (this.backgroundColor != Watermark_MainActivity.backgroundAlpha) {
                this.backgroundColor = Watermark_MainActivity.backgroundAlpha;
            }
            // Spacing grows with frame width and text size; for width 1920 and size 40 it is 60,
            // giving a 15 pixel line gap and a 30 pixel bitmap margin.
            int padding = (int) ((((float) this.width) * size) / 1280.0f);
            this.textBounds = new Rect();
            String[] split = text.split("\n");
            ArrayList arrayList = new ArrayList();
            int length = split.length;
            int i = 0;
            // Lines are stored bottom-up, since they are drawn from the bottom
            while (i < length) {
                // Inserting each line at index 0 reverses them, so "A\nB" becomes ["B", "A"] and B
                // is drawn first at the bottom.
                arrayList.add(0, split[i]);
                i++;
            }
            String[] lines = new String[arrayList.size()];
            arrayList.toArray(lines);
            int maxWidth = 0;
            int totalHeight = 0;
            // The block is as wide as its widest line and as tall as all lines plus one gap
            // between each pair.
            for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                Rect rect = new Rect();
                this.textPaint.getTextBounds(lines[lineIndex], 0, lines[lineIndex].length(), rect);
                maxWidth = Math.max(maxWidth, rect.width());
                totalHeight += rect.height();
                if (lineIndex > 0) {
                    totalHeight += padding / 4;
                }
            }
            this.textBounds.left = 0;
            this.textBounds.top = 0;
            this.textBounds.right = maxWidth;
            this.textBounds.bottom = totalHeight;
            // The bitmap is reused while each side stays between content plus padding/2 and
            // content plus three times padding/2; with padding 60 and text 200 wide, widths 230 to
            // 290 are kept. Outside that range it is recreated at content plus padding/2.
            if (this.watermarkBitmap == null || this.watermarkBitmap.getWidth() < this.textBounds.width() + (padding / 2) || this.watermarkBitmap.getHeight() < this.textBounds.height() + (padding / 2) || this.watermarkBitmap.getWidth() > this.textBounds.width() + ((padding / 2) * 3) || this.watermarkBitmap.getHeight() > this.textBounds.height() + ((padding / 2) * 3)) {
                this.watermarkBitmap = Bitmap.createBitmap(this.textBounds.width() + (padding / 2), this.textBounds.height() + (padding / 2), Bitmap.Config.ARGB_8888);
                this.watermarkCanvas = new Canvas(this.watermarkBitmap);
            }
            // Clears leftovers from the previous text and fills the area behind it with the
            // background value.
            this.watermarkBitmap.eraseColor(Watermark_MainActivity.backgroundAlpha);
            // Starting x centres the block horizontally; the starting y is the baseline of the
            // bottom line, since drawText places text on its baseline.
            float width = (float) ((this.watermarkBitmap.getWidth() - this.textBounds.width()) / 2);
            float height = (float) (this.watermarkBitmap.getHeight() - (this.watermarkBitmap.getHeight() - this.textBounds.height()) / 2);
            int lineIndex = 0;
            while (lineIndex < lines.length) {
                Rect lineBounds = new Rect();
                this.textPaint.getTextBounds(lines[lineIndex], 0, lines[lineIndex].length(), lineBounds);
                float lineX;
                // Alignments 0 and 3 right-align each line within the block, 1 and 4 centre it,
                // and the rest keep it at the left edge.
                if (textAlignment == 0 || textAlignment == 3) {
                    lineX = ((float) (this.textBounds.width() - lineBounds.width())) + width;
                } else if (textAlignment == 1 || textAlignment == 4) {
                    lineX = ((float) ((this.textBounds.width() - lineBounds.width()) / 2)) + width;
                } else {
                    lineX = width;
                }
                this.watermarkCanvas.drawText(lines[lineIndex], lineX, height, this.textPaint);
                // Moves the baseline up by this line's height and the line gap, ready for the line
                // above.
                height = (height - ((float) lineBounds.height())) - ((float) (padding / 4));
                lineIndex++;
            }
            this.lastAlignment = textAlignment;
            // A texture is created only when none exists in the current context, so the same name
            // is reused across redraws.
            if (this.watermarkTextureId < 0) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                this.watermarkTextureId = textures[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.watermarkTextureId);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Uploads the whole bitmap again on every redraw, so the texture always matches the
            // bitmap's current size.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.watermarkBitmap, 0);
            // The program and drawer are created lazily and dropped on stop or a context change,
            // so they always belong to the current context.
            if (this.watermarkDrawer == null) {
                this.watermarkProgram = new ShaderProgram(ShaderProgram.TextureType.TEXTURE_2D);
                this.watermarkDrawer = new ShapeDrawer(new Shape(Shape.ShapeType.RECTANGLE));
            }
            this.watermarkProgram.setTextureSize(this.watermarkBitmap.getWidth(), this.watermarkBitmap.getHeight());
            // Placement below uses the full bitmap, margins included, so the block sits the margin
            // away from the frame edges.
            this.textBounds.right = this.watermarkBitmap.getWidth();
            this.textBounds.bottom = this.watermarkBitmap.getHeight();
        }
        // Draws only when the last rebuilt text is non-empty, so a blank watermark costs nothing
        // but the compare.
        if (!(this.lastText == null || this.lastText.isEmpty())) {
            int alignment = this.textAlignment;
            // Frame height scaled to a frame width of 1280
            int scaledHeight = (this.height * 1280) / this.width;
            float posX = 0.0f;
            float posY = 0.0f;
            int rotation = 0;
            // For a 1920x1080 frame scaledHeight is 720. In the -1..1 range a frame 1280 units
            // wide spans 2, so bitmapWidth/1280*2 is the bitmap's share of that span and
            // width/1280 is half of it; 1 - width/1280 places a span that size flush with the +1
            // edge.
            if (this.orientation == 0) {
                this.watermarkDrawer.setScale(((float) this.watermarkBitmap.getWidth()) / 1280.0f * 2.0f, ((float) this.watermarkBitmap.getHeight()) / ((float) scaledHeight) * 2.0f);
                // In the unrotated case 0, 1 and 2 sit along the -1 side of y and 3, 4 and 5 along
                // the +1 side; 0 and 3 take the +1 side of x, 2 and 5 the -1 side, and 1 and 4
                // stay centred.
                if (alignment == 0) {
                    posX = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / 1280.0f);
                    posY = ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                } else if (alignment == 1) {
                    posY = ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                    posX = 0.0f;
                } else if (alignment == 2) {
                    posX = ((((float) this.textBounds.width()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                } else if (alignment == 3) {
                    posX = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / 1280.0f);
                    posY = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight));
                } else if (alignment == 4) {
                    posY = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight));
                    posX = 0.0f;
                } else if (alignment == 5) {
                    posX = ((((float) this.textBounds.width()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight));
                }
            } else if (this.orientation == 90) {
                // At 90 and 270 the bitmap lies across the frame, so its width is measured against
                // scaledHeight and its height against 1280, and the x and y offsets trade places.
                rotation = 90;
                this.watermarkDrawer.setScale(((float) this.watermarkBitmap.getWidth()) / ((float) scaledHeight) * 2.0f, ((float) this.watermarkBitmap.getHeight()) / 1280.0f * 2.0f);
                if (alignment == 0) {
                    posX = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / 1280.0f);
                    posY = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight));
                } else if (alignment == 1) {
                    posX = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / 1280.0f);
                } else if (alignment == 2) {
                    posX = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / 1280.0f);
                    posY = ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                } else if (alignment == 3) {
                    posX = ((((float) this.textBounds.height()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight));
                } else if (alignment == 4) {
                    posX = ((((float) this.textBounds.height()) + 0.0f) / 1280.0f) + -1.0f;
                } else if (alignment == 5) {
                    posX = ((((float) this.textBounds.height()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                }
            } else if (this.orientation == 180) {
                // At 180 each alignment takes the corner or edge opposite to its unrotated place,
                // matching the half turn passed to the drawer.
                rotation = 180;
                this.watermarkDrawer.setScale(((float) this.watermarkBitmap.getWidth()) / 1280.0f * 2.0f, ((float) this.watermarkBitmap.getHeight()) / ((float) scaledHeight) * 2.0f);
                if (alignment == 0) {
                    posX = ((((float) this.textBounds.width()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight));
                } else if (alignment == 1) {
                    posY = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight));
                    posX = 0.0f;
                } else if (alignment == 2) {
                    posX = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / 1280.0f);
                    posY = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight));
                } else if (alignment == 3) {
                    posX = ((((float) this.textBounds.width()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                } else if (alignment == 4) {
                    posY = ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                    posX = 0.0f;
                } else if (alignment == 5) {
                    posX = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / 1280.0f);
                    posY = ((((float) this.textBounds.height()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                }
            } else if (this.orientation == 270) {
                rotation = 270;
                this.watermarkDrawer.setScale(((float) this.watermarkBitmap.getWidth()) / ((float) scaledHeight) * 2.0f, ((float) this.watermarkBitmap.getHeight()) / 1280.0f * 2.0f);
                if (alignment == 0) {
                    posX = ((((float) this.textBounds.height()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                } else if (alignment == 1) {
                    posX = ((((float) this.textBounds.height()) + 0.0f) / 1280.0f) + -1.0f;
                } else if (alignment == 2) {
                    posX = ((((float) this.textBounds.height()) + 0.0f) / 1280.0f) + -1.0f;
                    posY = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight));
                } else if (alignment == 3) {
                    posX = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / 1280.0f);
                    posY = ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight)) + -1.0f;
                } else if (alignment == 4) {
                    posX = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / 1280.0f);
                } else if (alignment == 5) {
                    posX = 1.0f - ((((float) this.textBounds.height()) + 0.0f) / 1280.0f);
                    posY = 1.0f - ((((float) this.textBounds.width()) + 0.0f) / ((float) scaledHeight));
                }
            }
            this.watermarkDrawer.setRotation(rotation);
            this.watermarkDrawer.setPosition(posX, posY);
            this.watermarkDrawer.textureId = this.watermarkTextureId;
            // Blending is on only for the watermark so its transparent pixels let the camera image
            // show through, and it is turned off again before the next camera draw.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            this.watermarkDrawer.draw(this.watermarkProgram, GlUtil.IDENTITY_MATRIX);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The presentation time must be set before the swap, which hands the frame to the
        // encoder's input surface.
        WindowSurface windowSurface = this.outputSurface;
        windowSurface.setPresentationTime(timestamp);
        windowSurface.swapBuffers();
        // A pending still capture saves this frame, watermark included, as a JPEG on a pool thread
        // so encoding is not held up.
        if (Watermark_MainActivity.recordingPending) {
            try {
                Bitmap bitmap = readFrameBitmap(this.width, this.height);
                int recordingOrientation = this.activity.getRecordingOrientation();
                // Recording orientation 0 maps to 270, 1 to 0, 2 to 90 and 3 to 180; any other
                // value gives 0.
                int photoRotation = 270;
                if (recordingOrientation != 0) {
                    photoRotation = 0;
                    if (recordingOrientation != 1) {
                        if (recordingOrientation == 2) {
                            photoRotation = 90;
                        } else if (recordingOrientation == 3) {
                            photoRotation = 180;
                        }
                    }
                }
                // Names have millisecond resolution, so two captures within the same second get
                // their own file names.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
                Date date = new Date();
                new BitmapSaveTask(bitmap, Watermark_MainActivity.photoFolder + "/TimePhoto_" + simpleDateFormat.format(date) + ".jpg", this.activity, "", photoRotation, date).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (Exception e) {
                return;
            } finally {
                // The flag is cleared even when the read or save fails, so each request yields at
                // most one attempt.
                Watermark_MainActivity.recordingPending = false;
            }
        }
    }

    /**
     * Reports whether the encoder thread is alive, not whether frames are being written.
     */
    public final boolean isRecording() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * Runs on the encoder thread for message 1. It ends the stream, frees the codecs and muxer,
     * then the EGL surface and GL objects while the context still exists, and the EGL core last.
     * It leaves the looper running; message 5 ends it.
     */
    public final void stopRecording() {
        // Passing true signals end of stream so the remaining output is written before the codec
        // is stopped.
        this.videoEncoder.drainEncoder(true);
        // Any exception during the codec and muxer teardown is ignored, so the surface and GL
        // release below still runs.
        try {
            VideoEncoder videoEncoder = this.videoEncoder;
            if (videoEncoder.videoCodec != null) {
                videoEncoder.videoCodec.stop();
                videoEncoder.videoCodec.release();
                videoEncoder.videoCodec = null;
            }
            // The audio thread is interrupted before its codec is stopped so it stops feeding a
            // released codec.
            if (videoEncoder.audioEnabled) {
                if (videoEncoder.audioThread != null) {
                    videoEncoder.audioThread.interrupt();
                    videoEncoder.audioThread = null;
                }
                if (videoEncoder.audioCodec != null) {
                    videoEncoder.audioCodec.stop();
                    videoEncoder.audioCodec.release();
                    videoEncoder.audioCodec = null;
                }
            }
            if (videoEncoder.muxer != null) {
                videoEncoder.muxer.stop();
                videoEncoder.muxer.release();
                videoEncoder.muxer = null;
            }
        } catch (Exception e) {
        }
        if (outputSurface != null) {
            WindowSurface windowSurface = outputSurface;
            windowSurface.releaseEglSurface();
            if (windowSurface.surface != null) {
                // The underlying Surface is released only when the window surface is flagged to
                // own it.
                if (windowSurface.releaseSurface) {
                    windowSurface.surface.release();
                }
                windowSurface.surface = null;
            }
            outputSurface = null;
        }
        if (frameDrawer != null) {
            frameDrawer.release();
            frameDrawer = null;
        }
        if (this.watermarkTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{this.watermarkTextureId}, 0);
            this.watermarkTextureId = -1;
        }
        if (this.watermarkProgram != null) {
            this.watermarkProgram.release();
            this.watermarkProgram = null;
        }
        // The EGL core goes last because the texture and program deletes above need its context to
        // still be current.
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        this.watermarkDrawer = null;
        // Registers the new file with the media store so galleries can find it.
        MediaScannerConnection.scanFile(this.context, new String[]{this.outputPath}, null, new ScanCompletedListener());
        Watermark_MainActivity mainActivity = this.activity;
        // Builds an 80x80 thumbnail of the finished file and hands it to the activity on its UI
        // thread.
        Bitmap thumbnail = ThumbnailLoader.loadBitmap(this.outputPath, 80, 80);
        mainActivity.runOnUiThread(new RecordingStoppedUpdate(mainActivity, thumbnail));
    }

    @Override
    public final void run() {
        // Gives this thread a looper so the handler created next receives messages on it.
        Looper.prepare();
        synchronized (this.lock) {
            this.handler = new EncoderHandler(this);
            this.ready = true;
            this.lock.notify();
        }
        Looper.loop();
        // Reached only after message 5 quits the looper; clearing these flags lets a later
        // startRecording launch a fresh thread.
        synchronized (this.lock) {
            this.running = false;
            this.ready = false;
            this.handler = null;
        }
    }

    /**
     * Sets the -1 texture sentinel and the starting values the first frame's change checks compare
     * against; lastTextSize 0 against textSize 40 forces the first size update.
     */
    public TextureMovieEncoder() {
        eglCore = null;
        outputSurface = null;
        frameDrawer = null;
        running = false;
        lock = new Object();
        ready = false;
        watermarkBitmap = null;
        watermarkCanvas = null;
        backgroundColor = 0;
        lastTextColor = -1;
        lastFontPath = "";
        lastAlignment = 0;
        lastTextSize = 0.0f;
        // Fully opaque, so text is solid until the activity sets another alpha.
        textAlpha = -16777216;
        watermarkProgram = null;
        textColor = -1;
        fontPath = "";
        settingsTag = "systema;2;2";
        watermarkText = "";
        textAlignment = 0;
        textSize = 40.0f;
        watermarkDrawer = null;
        lastText = "";
        watermarkTextureId = -1;
    }

    /**
     * Runs on the encoder thread and dispatches by what: 0 start, 1 stop, 2 frame, 3 camera
     * texture, 4 new shared context, 5 quit. It holds the encoder only weakly, so messages
     * arriving after the encoder is collected are dropped.
     */
    public static final class EncoderHandler extends Handler {
        private WeakReference<TextureMovieEncoder> ownerRef;

        public EncoderHandler(TextureMovieEncoder textureMovieEncoder) {
            this.ownerRef = new WeakReference<>(textureMovieEncoder);
        }

        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            Object obj = message.obj;
            TextureMovieEncoder textureMovieEncoder = this.ownerRef.get();
            if (textureMovieEncoder != null) {
                switch (what) {
                    // Start, frame and stop run only on API 18 and up, where a codec can take its
                    // input from a Surface.
                    case 0:
                        if (Build.VERSION.SDK_INT >= 18) {
                            EncoderConfig encoderConfig = (EncoderConfig) obj;
                            // width, height and orientation are stored here because drawFrame
                            // reads them for every frame.
                            textureMovieEncoder.frameCount = 0;
                            EGLContext sharedContext = encoderConfig.sharedContext;
                            int width = encoderConfig.width;
                            int height = encoderConfig.height;
                            int bitRate = encoderConfig.bitRate;
                            File file = encoderConfig.outputFile;
                            int orientation = encoderConfig.orientation;
                            boolean withAudio = encoderConfig.withAudio;
                            try {
                                textureMovieEncoder.width = width;
                                textureMovieEncoder.height = height;
                                textureMovieEncoder.orientation = orientation;
                                textureMovieEncoder.videoEncoder = new VideoEncoder(width, height, bitRate, file, orientation, withAudio);
                                textureMovieEncoder.audioRecorder = textureMovieEncoder.videoEncoder.audioRecorder;
                                // Sharing the caller's context lets this thread sample the camera
                                // texture named by message 3.
                                textureMovieEncoder.eglCore = new EglCore(sharedContext, 1);
                                textureMovieEncoder.outputSurface = new WindowSurface(textureMovieEncoder.eglCore, textureMovieEncoder.videoEncoder.inputSurface);
                                // The context must be current on this thread before the renderer
                                // compiles its shader program.
                                textureMovieEncoder.outputSurface.makeCurrent();
                                textureMovieEncoder.frameDrawer = new SurfaceRenderer(new ShaderProgram(ShaderProgram.TextureType.TEXTURE_EXT));
                                textureMovieEncoder.outputPath = encoderConfig.outputFile.toString();
                                return;
                            } catch (IOException e) {
                                // An encoder that cannot be built ends the encoder thread with an
                                // unchecked exception instead of recording silently.
                                throw new RuntimeException(e);
                            }
                        } else {
                            return;
                        }
                    case 1:
                        if (Build.VERSION.SDK_INT >= 18) {
                            textureMovieEncoder.stopRecording();
                            return;
                        }
                        return;
                    case 2:
                        if (Build.VERSION.SDK_INT >= 18) {
                            // The timestamp arrives split into its high and low 32 bits
                            textureMovieEncoder.drawFrame((float[]) obj, ((long) message.arg1) << 32 | (((long) message.arg2) & 4294967295L));
                            return;
                        }
                        return;
                    case 3:
                        // Only stored; the next frame draws from this texture.
                        textureMovieEncoder.cameraTextureId = message.arg1;
                        return;
                    case 4:
                        EGLContext newSharedContext = (EGLContext) message.obj;
                        // The output surface keeps its Surface and only gets a new EGL surface on
                        // the new context. The watermark GL objects are deleted while the old
                        // context is still current and the renderer is nulled, so the next frame
                        // rebuilds them in the new context.
                        textureMovieEncoder.outputSurface.releaseEglSurface();
                        textureMovieEncoder.frameDrawer.release();
                        if (textureMovieEncoder.watermarkTextureId > 0) {
                            GLES20.glDeleteTextures(1, new int[]{textureMovieEncoder.watermarkTextureId}, 0);
                            textureMovieEncoder.watermarkTextureId = -1;
                        }
                        if (textureMovieEncoder.watermarkProgram != null) {
                            textureMovieEncoder.watermarkProgram.release();
                            textureMovieEncoder.watermarkProgram = null;
                        }
                        textureMovieEncoder.eglCore.release();
                        textureMovieEncoder.eglCore = new EglCore(newSharedContext, 1);
                        textureMovieEncoder.outputSurface.recreate(textureMovieEncoder.eglCore);
                        textureMovieEncoder.outputSurface.makeCurrent();
                        textureMovieEncoder.frameDrawer = new SurfaceRenderer(new ShaderProgram(ShaderProgram.TextureType.TEXTURE_EXT));
                        textureMovieEncoder.watermarkDrawer = null;
                        return;
                    case 5:
                        // Ends Looper.loop() in run(), which then clears running, ready and
                        // handler.
                        Looper.myLooper().quit();
                        return;
                    // Any other what is a programming error and ends the thread.
                    default:
                        StringBuilder sb3 = new StringBuilder("Unhandled msg what=");
                        sb3.append(what);
                        throw new RuntimeException(sb3.toString());
                }
            }
        }
    }

    /**
     * Settings for one recording, handed from startRecording to the encoder thread as the message
     * 0 payload and read there once.
     */
    public static final class EncoderConfig {
        final int bitRate;
        final int width;
        final int height;
        final boolean withAudio;
        final EGLContext sharedContext;
        final File outputFile;
        final int orientation;

        public EncoderConfig(File file, int width, int height, int bitRate, int orientation, EGLContext sharedContext, boolean withAudio) {
            this.outputFile = file;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.orientation = orientation;
            this.sharedContext = sharedContext;
            this.withAudio = withAudio;
        }

        /**
         * Lists size, bit rate, file and context; orientation and audio are left out.
         */
        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("EncoderConfig: ");
            sb.append(this.width);
            sb.append("x");
            sb.append(this.height);
            sb.append(" @");
            sb.append(this.bitRate);
            sb.append(" to '");
            sb.append(this.outputFile.toString());
            sb.append("' ctxt=");
            sb.append(this.sharedContext);
            return sb.toString();
        }
    }
}
