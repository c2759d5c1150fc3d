/*
 * Owns a GL program id. release clears the initialized flag, deletes the program, then runs the
 * onRelease hook for subclasses.
 */
package com.bravoria.coloravatar.gl.base;

import android.opengl.GLES20;

public class GlProgram {

    protected int programId;
    protected boolean initialized;

    public final void release() {
        initialized = false;
        GLES20.glDeleteProgram(programId);
        onRelease();
    }

    protected void onRelease() {
    }

}
