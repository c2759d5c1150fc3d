/*
 * Adds one texture and one framebuffer to a GL program; they are freed along with it because
 * onRelease calls releaseBuffers.
 */
package com.bravoria.coloravatar.gl.filter;

import android.opengl.GLES20;

import com.bravoria.coloravatar.gl.base.GlProgram;

public class GlFilter extends GlProgram {
    private int[] textures;
    private int[] framebuffers;

    private int cachedWidth;
    private int cachedHeight;

    /**
     * Nulls each array after deleting it, so a second call skips it, and resets the cached size to
     * -1.
     */
    public void releaseBuffers() {
        if (textures != null) {
            GLES20.glDeleteTextures(1, textures, 0);
            textures = null;
        }
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffers = null;
        }
        cachedWidth = -1;
        cachedHeight = -1;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        releaseBuffers();
    }
}
