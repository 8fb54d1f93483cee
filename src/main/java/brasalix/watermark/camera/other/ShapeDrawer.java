package brasalix.watermark.camera.other;

import android.opengl.Matrix;

/**
 * Draws a shape with a 2D texture, scaled, rotated about its centre and moved to a position in
 * clip space (-1..1 on both axes).
 */
public final class ShapeDrawer {
    /**
     * Flips the texture vertically: bitmaps are uploaded top row first, so the top of the bitmap
     * lands on the top of the shape.
     */
    private static final float[] BITMAP_TEX_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f
    };

    private final Shape shape;
    private final float[] modelViewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotation;
    private float posX;
    private float posY;
    public int textureId = -1;

    public ShapeDrawer(Shape shape) {
        this.shape = shape;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Angle in degrees, counter-clockwise.
     */
    public void setRotation(float angle) {
        this.rotation = angle;
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * The shape is scaled first, then rotated, then moved, and finally multiplied by matrix.
     */
    public void draw(ShaderProgram program, float[] matrix) {
        Matrix.setIdentityM(this.modelViewMatrix, 0);
        Matrix.translateM(this.modelViewMatrix, 0, this.posX, this.posY, 0.0f);
        Matrix.rotateM(this.modelViewMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(this.modelViewMatrix, 0, this.scaleX, this.scaleY, 1.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, matrix, 0, this.modelViewMatrix, 0);
        program.draw(this.shape, this.mvpMatrix, BITMAP_TEX_MATRIX, this.textureId);
    }
}
