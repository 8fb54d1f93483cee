package brasalix.watermark.camera.other;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A GL program that draws a textured shape. The texture type picks the fragment shader: a plain
 * 2D texture, the camera's external texture as it is, in black and white, or through a 3x3
 * kernel filter.
 */
public final class ShaderProgram {
    public enum TextureType {
        TEXTURE_2D, TEXTURE_EXT, TEXTURE_EXT_BW, TEXTURE_EXT_FILT
    }

    private static final int KERNEL_SIZE = 9;

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT_BW =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    gl_FragColor = vec4(luminance, luminance, luminance, 1.0);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT_FILT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform float uKernel[9];\n" +
            "uniform vec2 uTexOffset[9];\n" +
            "uniform float uColorAdjust;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        sum += texture2D(sTexture, vTextureCoord + uTexOffset[i]) * uKernel[i];\n" +
            "    }\n" +
            "    gl_FragColor = vec4(sum.rgb + uColorAdjust, 1.0);\n" +
            "}\n";

    public final TextureType textureType;
    /** GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES, the target the texture is bound to. */
    public final int target;
    private int programId;
    private final int mvpMatrixLoc;
    private final int texMatrixLoc;
    private final int positionLoc;
    private final int texCoordLoc;
    private int kernelLoc;
    private int texOffsetLoc;
    private int colorAdjustLoc;
    private final float[] kernel = new float[KERNEL_SIZE];
    private float[] texOffset = new float[KERNEL_SIZE * 2];
    private float colorAdjust;

    public ShaderProgram(TextureType textureType) {
        this.textureType = textureType;
        String fragmentShader;
        switch (textureType) {
            case TEXTURE_2D:
                this.target = GLES20.GL_TEXTURE_2D;
                fragmentShader = FRAGMENT_SHADER_2D;
                break;
            case TEXTURE_EXT:
                this.target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                fragmentShader = FRAGMENT_SHADER_EXT;
                break;
            case TEXTURE_EXT_BW:
                this.target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                fragmentShader = FRAGMENT_SHADER_EXT_BW;
                break;
            case TEXTURE_EXT_FILT:
                this.target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                fragmentShader = FRAGMENT_SHADER_EXT_FILT;
                break;
            default:
                throw new RuntimeException("Unhandled type " + textureType);
        }
        this.programId = createProgram(VERTEX_SHADER, fragmentShader);
        this.positionLoc = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.texCoordLoc = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.mvpMatrixLoc = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        this.texMatrixLoc = GLES20.glGetUniformLocation(this.programId, "uTexMatrix");
        if (textureType == TextureType.TEXTURE_EXT_FILT) {
            this.kernelLoc = GLES20.glGetUniformLocation(this.programId, "uKernel");
            this.texOffsetLoc = GLES20.glGetUniformLocation(this.programId, "uTexOffset");
            this.colorAdjustLoc = GLES20.glGetUniformLocation(this.programId, "uColorAdjust");
        }
        GlUtil.checkGlError("program locations");
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GlUtil.checkGlError("glCreateShader type=" + type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GlUtil.checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The shaders stay with the program once it is linked.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }

    public void release() {
        GLES20.glDeleteProgram(this.programId);
        this.programId = -1;
    }

    /**
     * Sets the 3x3 filter kernel, row by row, and a value added to each colour channel.
     */
    public void setKernel(float[] values, float colorAdj) {
        System.arraycopy(values, 0, this.kernel, 0, KERNEL_SIZE);
        this.colorAdjust = colorAdj;
    }

    /**
     * The kernel samples the neighbours one texel away, so their offsets depend on the texture
     * size.
     */
    public void setTextureSize(int width, int height) {
        float rw = 1.0f / width;
        float rh = 1.0f / height;
        this.texOffset = new float[]{
                -rw, -rh, 0f, -rh, rw, -rh,
                -rw, 0f, 0f, 0f, rw, 0f,
                -rw, rh, 0f, rh, rw, rh
        };
    }

    /**
     * Draws the shape as a triangle strip with the texture bound to this program's target.
     */
    void draw(Shape shape, float[] mvpMatrix, float[] texMatrix, int textureId) {
        GLES20.glUseProgram(this.programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(this.target, textureId);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        GLES20.glVertexAttribPointer(this.positionLoc, Shape.COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, Shape.STRIDE, shape.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GLES20.glVertexAttribPointer(this.texCoordLoc, Shape.COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, Shape.STRIDE, shape.texCoordBuffer);
        if (this.textureType == TextureType.TEXTURE_EXT_FILT) {
            GLES20.glUniform1fv(this.kernelLoc, KERNEL_SIZE, this.kernel, 0);
            GLES20.glUniform2fv(this.texOffsetLoc, KERNEL_SIZE, this.texOffset, 0);
            GLES20.glUniform1f(this.colorAdjustLoc, this.colorAdjust);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, shape.vertexCount);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glDisableVertexAttribArray(this.positionLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        GLES20.glBindTexture(this.target, 0);
        GLES20.glUseProgram(0);
    }
}
