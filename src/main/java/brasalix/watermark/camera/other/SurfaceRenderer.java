package brasalix.watermark.camera.other;

import android.opengl.Matrix;

/**
 * Draws a camera frame over the whole viewport through a program that can be swapped for
 * another filter. The frame can be turned by rotation (degrees, counter-clockwise) and mirrored
 * left to right.
 */
public final class SurfaceRenderer {
    public ShaderProgram program;
    public float rotation;
    public boolean flipped;
    private final Shape shape = new Shape(Shape.ShapeType.RECTANGLE);
    private final float[] mvpMatrix = new float[16];

    public SurfaceRenderer(ShaderProgram program) {
        this.program = program;
    }

    public void release() {
        if (this.program != null) {
            this.program.release();
            this.program = null;
        }
    }

    /**
     * Draws textureId with texMatrix, the transform the SurfaceTexture gives for its current
     * frame. The unit rectangle is doubled to span -1..1.
     */
    public void drawFrame(int textureId, float[] texMatrix) {
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.rotateM(this.mvpMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(this.mvpMatrix, 0, this.flipped ? -2.0f : 2.0f, 2.0f, 1.0f);
        this.program.draw(this.shape, this.mvpMatrix, texMatrix, textureId);
    }
}
