package brasalix.watermark.camera.other;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex and texture coordinates of a shape drawn as a triangle strip. The rectangle is a unit
 * square centred on the origin; its texture coordinates put (0, 0) at the lower left corner.
 */
public final class Shape {
    public enum ShapeType {
        RECTANGLE
    }

    private static final float[] RECTANGLE_COORDS = {
            -0.5f, -0.5f,
            0.5f, -0.5f,
            -0.5f, 0.5f,
            0.5f, 0.5f,
    };
    private static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Two floats per vertex for both arrays, so each stride is 8 bytes. */
    static final int COORDS_PER_VERTEX = 2;
    static final int STRIDE = COORDS_PER_VERTEX * 4;

    final FloatBuffer vertexBuffer;
    final FloatBuffer texCoordBuffer;
    final int vertexCount;

    public Shape(ShapeType shapeType) {
        switch (shapeType) {
            case RECTANGLE:
                this.vertexBuffer = createFloatBuffer(RECTANGLE_COORDS);
                this.texCoordBuffer = createFloatBuffer(RECTANGLE_TEX_COORDS);
                this.vertexCount = RECTANGLE_COORDS.length / COORDS_PER_VERTEX;
                break;
            default:
                throw new RuntimeException("Unknown shape " + shapeType);
        }
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
        return buffer;
    }
}
