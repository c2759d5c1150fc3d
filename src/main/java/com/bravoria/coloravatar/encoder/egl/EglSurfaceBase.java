/*
 * Holds at most one EGL surface on an EglCore and forwards make-current, buffer swap and
 * presentation time to that core with it. EGL_NO_SURFACE marks that none exists; releaseSurface
 * restores it so a new surface can be created.
 */
package com.bravoria.coloravatar.encoder.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;

public class EglSurfaceBase {

    protected EglCore eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    protected int width = -1;
    protected int height = -1;

    protected EglSurfaceBase(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    /**
     * Throws if a surface is still held, so releaseSurface must come first.
     */
    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createWindowSurface(surface);
    }


    public void releaseSurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        width = height = -1;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    /**
     * A failed swap is logged and reported, not thrown.
     */
    public boolean swapBuffers() {
        boolean result = eglCore.swapBuffers(eglSurface);
        if (!result) {
            Log.d("EglSurfaceBase", "WARNING: swapBuffers() failed");
        }
        return result;
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

}
