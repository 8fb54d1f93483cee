package brasalix.watermark.camera.other;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over a Surface, made with an EglCore. releaseSurface tells the owner to
 * release the Surface together with this.
 */
public final class WindowSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface;
    public Surface surface;
    public boolean releaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = true;
        createEglSurface();
    }

    private void createEglSurface() {
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        this.eglSurface = EGL14.eglCreateWindowSurface(this.eglCore.display, this.eglCore.config, this.surface, surfaceAttribs, 0);
        if (this.eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed");
        }
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(this.eglCore.display, this.eglSurface, this.eglSurface, this.eglCore.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Time stamp in nanoseconds for the frame the next swapBuffers sends.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(this.eglCore.display, this.eglSurface, nsecs);
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(this.eglCore.display, this.eglSurface);
    }

    public void releaseEglSurface() {
        EGL14.eglDestroySurface(this.eglCore.display, this.eglSurface);
        this.eglSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Makes a new EGL surface for the same Surface with another core, after the old one's EGL
     * surface was released.
     */
    public void recreate(EglCore newEglCore) {
        this.eglCore = newEglCore;
        createEglSurface();
    }
}
