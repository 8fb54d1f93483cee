package brasalix.watermark.camera.other;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Small GL helpers shared by the preview renderer and the movie encoder.
 */
public final class GlUtil {
    /**
     * A 4x4 identity matrix, used where a draw needs no projection.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private GlUtil() {
    }

    /**
     * Throws when the GL error flag is set, naming the operation that was just made.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
