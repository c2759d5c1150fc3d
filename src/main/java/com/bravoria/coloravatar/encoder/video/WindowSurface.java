/*
 * Ties an EGL window surface to an Android Surface and keeps the Surface so a new EglCore can take
 * it over after a context change; releaseEgl frees the EGL surface and, when asked at
 * construction, the Surface too.
 */
package com.bravoria.coloravatar.encoder.video;

import android.view.Surface;

import com.bravoria.coloravatar.encoder.egl.EglCore;
import com.bravoria.coloravatar.encoder.egl.EglSurfaceBase;

public class WindowSurface extends EglSurfaceBase {

    private Surface surface;
    private boolean  releaseSurfaceOnRelease;

    public WindowSurface(EglCore eglCore, Surface surface, boolean  releaseSurfaceOnRelease) {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurfaceOnRelease = releaseSurfaceOnRelease;
    }

    public void releaseEgl() {
        releaseSurface();
        if (surface != null) {
            if (releaseSurfaceOnRelease) {
                surface.release();
            }
            surface = null;
        }
    }

    /**
     * The previous EGL surface must already be released, or the base class throws.
     */
    public void setEglCore(EglCore egl) {
        if (surface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        eglCore = egl;
        createWindowSurface(surface);
    }

}
