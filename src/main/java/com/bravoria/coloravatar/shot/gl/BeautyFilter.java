/*
 * Draws the camera's external OES texture onto a full-screen quad through a beauty fragment
 * shader, placed by a model matrix that is rebuilt only when needed. Build it on a thread with a
 * current GL context, call the setters, then call draw each frame. draw multiplies the caller's
 * projection by getModelMatrix and feeds in getAdjustedTexCoords, so the setters only mark state
 * stale. setMirrored and setTexScale mark the texture coordinates dirty, while setScale,
 * setRotation and setTranslation clear matrixReady. applyFaceTransform turns a FaceAligner result
 * into texture zoom, rotation, pivot and translation in one call.
 */
package com.bravoria.coloravatar.shot.gl;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.bravoria.coloravatar.shot.camera.CameraController;
import com.bravoria.coloravatar.shot.camera.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BeautyFilter {

    public boolean enabled;

    /**
     * Value uploaded to the shader's params uniform on each draw; it is set only through
     * setBeautyLevel.
     */
    private float beautyLevel;

    private boolean mirrored;

    /**
     * Quad corners in clip space, counterclockwise from bottom-left, two floats per vertex.
     */
    private final float[] vertexCoords = {
            -1f, -1f,
            1f, -1f,
            1f, 1f,
            -1f, 1f,
    };

    /**
     * Bytes between consecutive vertices: two floats of four bytes each, used for both the
     * position and texture attributes.
     */
    private final int vertexStride = 8;

    /**
     * Working copy rebuilt by setMirrored, so the static base array is never flipped in place and
     * repeated calls start from the same values.
     */
    private final float[] flippedTexCoords = new float[FLIP_TEX_COORDS.length];

    private static final float[] FLIP_TEX_COORDS = {
            0f, 0f,
            0f, 1f,
            1f, 1f,
            1f, 0f,
    };

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private final int program;
    private final int positionHandle;
    private final int texCoordHandle;
    private final int mvpMatrixHandle;
    private final int camMatrixHandle;
    private final int paramsHandle;
    static float[] TRIANGLE_COORDS = {
            0f, 0f,
            0f, 1f,
            0f, 0f,
    };

    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the quad; draw passes the length of this array, six,
     * as the index count.
     */
    private short[] drawOrder = { 0, 1, 2, 0, 2, 3 }; // order to draw vertices

    private final int vertexCount = TRIANGLE_COORDS.length / 3;

    private float[] mvpMatrix = new float[16];
    private float[] modelMatrix = new float[16];

    /**
     * Stays identity and is uploaded as the camMatrix uniform on each draw.
     */
    private float[] camMatrix = new float[16];
    private float[] tempMatrix = new float[16];

    /**
     * Both scale values start at 0, so until setScale is called the model matrix shrinks the quad
     * to nothing.
     */
    private float scaleX;
    private float scaleY;
    private float translateX;
    private float translateY;
    private float rotation;
    /**
     * Set to false by every transform setter; getModelMatrix rebuilds modelMatrix only then, so
     * repeated draws with no change reuse it.
     */
    private boolean matrixReady;

    /**
     * Pivot offset used by updateModelMatrix only when rotation is non-zero; applyFaceTransform
     * fills it from pTransX and pTransY.
     */
    private float anchorX;
    private float anchorY;
    private float texScale = 1;

    /**
     * Set by setMirrored and setTexScale; getAdjustedTexCoords recomputes scaledTexCoordBuffer
     * only while this is true.
     */
    private boolean texCoordsDirty = true;
    private FloatBuffer scaledTexCoordBuffer;

    public BeautyFilter(Context context, boolean mirrored) {
        vertexBuffer = toFloatBuffer(vertexCoords);
        indexBuffer = toShortBuffer(drawOrder);
        // setMirrored builds texCoordBuffer, which getAdjustedTexCoords reads, so it has to run
        // before the first draw.
        setMirrored(mirrored);

        program = GlUtil.createProgramFromAssets(
                context.getResources(),
                "camera/image.vert",
                "camera/image_beauty.frag");
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordsCam");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "mvpMatrix");
        camMatrixHandle = GLES20.glGetUniformLocation(program, "camMatrix");
        paramsHandle = GLES20.glGetUniformLocation(program, "params");
        Matrix.setIdentityM(camMatrix, 0);
        Matrix.setIdentityM(tempMatrix, 0);
        // Starts at level 0, which sends 0 to the params uniform.
        setBeautyLevel(0);
    }

    /**
     * Maps levels 1 to 5 onto falling values from 1 down to 0.33, and level 0 onto 0. Any other
     * level leaves the current value unchanged: setBeautyLevel(7) after level 2 keeps 0.8.
     */
    public void setBeautyLevel(int level) {
        switch (level) {
            case 0:
                beautyLevel = 0;
                break;
            case 1:
                beautyLevel = 1f;
                break;
            case 2:
                beautyLevel = 0.8f;
                break;
            case 3:
                beautyLevel = 0.6f;
                break;
            case 4:
                beautyLevel = 0.4f;
                break;
            case 5:
                beautyLevel = 0.33f;
                break;
            default:
                break;
        }
    }

    private float[] texCoords = {
            0f, 1f,
            1f, 1f,
            1f, 0f,
            0f, 0f,
    };

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        // Copying from FLIP_TEX_COORDS first makes each call independent of earlier flips.
        System.arraycopy(FLIP_TEX_COORDS, 0, flippedTexCoords, 0, FLIP_TEX_COORDS.length);
        final boolean front = !mirrored;
        // When not mirrored, op 2 swaps v between vertices 0 and 2 and between 1 and 3, turning
        // (0,0),(0,1),(1,1),(1,0) into (0,1),(0,0),(1,0),(1,1).
        if (front) {
            flipCoords(flippedTexCoords, 2);
        }
        // For a reversed back camera, op 1 also swaps u between vertices 0 and 1 and between 2 and
        // 3.
        if (CameraController.isBackReverse()) {
            flipCoords(flippedTexCoords, 1);
        }
        // A new buffer replaces the old one, and the dirty flag makes getAdjustedTexCoords rescale
        // it by texScale.
        texCoordBuffer = toFloatBuffer(flippedTexCoords);
        texCoordsDirty = true;
    }

    public void draw(float[] projectionMatrix, int textureId) {
        GLES20.glUseProgram(program);
        GlUtil.checkGlError("glUseProgram");

        // The camera texture goes on unit 0 as an external OES target; no sampler uniform is set
        // here, which leaves the shader's sampler at its default unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        GLES20.glUniform1f(paramsHandle, beautyLevel);
        // Calculate MVP matrix from model matrix and projectionMatrix
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, getModelMatrix(), 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(camMatrixHandle, 1, false, camMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");

        // Prepare the triangle coordinate data
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(
                positionHandle,
                2,
                GLES20.GL_FLOAT,
                false,
                vertexStride,
                vertexBuffer);
        GlUtil.checkGlError("");
        // Texture coordinates come from getAdjustedTexCoords, so a mirror or zoom change made
        // since the last frame takes effect here.
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(
                texCoordHandle,
                2, // each texture coordinate vertex consists of 2 floats corresponding to u and v
                GLES20.GL_FLOAT,
                false,
                vertexStride, // 2 floats * 4 bytes
                getAdjustedTexCoords());
        GlUtil.checkGlError("");

        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        // Attributes, the texture binding and the program are reset so the next renderer sharing
        // this context does not inherit them.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("glDisableVertexAttribArray");
    }

    /**
     * Swaps entries of the interleaved u,v array in place. Op 1 swaps u between vertices 0 and 1
     * and between 2 and 3. Op 2 swaps v between vertices 0 and 2 and between 1 and 3. Op 3 does
     * both, and any other op does nothing.
     */
    private void flipCoords(float[] dst, int op) {
        switch (op) {
            case 1:
                swapCoords(dst, 0, 2);
                swapCoords(dst, 4, 6);
                break;
            case 2:
                swapCoords(dst, 1, 5);
                swapCoords(dst, 3, 7);
                break;
            case 3:
                swapCoords(dst, 0, 2);
                swapCoords(dst, 4, 6);
                swapCoords(dst, 1, 5);
                swapCoords(dst, 3, 7);
                break;
        }
    }

    private void swapCoords(float[] a, int i, int j) {
        float temp = a[i];
        a[i] = a[j];
        a[j] = temp;
    }

    /**
     * Builds a direct buffer in native byte order that GL can read; the position is reset to 0
     * because glVertexAttribPointer reads from the current position.
     */
    public FloatBuffer toFloatBuffer(float[] a) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(a.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer result = buffer.asFloatBuffer();
        result.put(a);
        result.position(0);
        return result;
    }

    private ShortBuffer toShortBuffer(short[] a) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(a.length * 2);
        buffer.order(ByteOrder.nativeOrder());
        ShortBuffer result = buffer.asShortBuffer();
        result.put(a);
        result.position(0);
        return result;
    }

    public void setAnchorX(float x) {
        anchorX = x;
    }

    public void setAnchorY(float y) {
        anchorY = y;
    }

    /**
     * Matrix calls post-multiply, so vertices are scaled first, then rotated (about the anchor
     * when one is set), then translated. When rotation is zero the anchor is ignored.
     */
    private void updateModelMatrix() {
        final float[] matrix = modelMatrix;
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, translateX, translateY, 0f);
        if (rotation != 0f) {
            if (anchorX != 0 || anchorY != 0) {
                Matrix.translateM(matrix, 0, anchorX, anchorY, 0);
                Matrix.rotateM(matrix, 0, rotation, 0f, 0f, 1f);

                // In this camera case the second anchor translation repeats the first. Otherwise
                // it undoes the first, so the rotation pivots about the anchor point.
                if (CameraController.isBackCamera() && !CameraController.isBackReverse()
                        || CameraController.isFrontReverse()) {
                    Matrix.translateM(matrix, 0, anchorX, anchorY, 0);
                } else {
                    Matrix.translateM(matrix, 0, -anchorX, -anchorY, 0);
                }
            } else {
                Matrix.rotateM(matrix, 0, rotation, 0f, 0f, 1f);
            }
        }
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1f);
        matrixReady = true;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        matrixReady = false;
    }

    /**
     * Adjusts for reversed cameras, then folds the angle into the open range -360 to 360. For
     * example, 200 on a reversed front camera becomes 380, then 20.
     */
    public void setRotation(float rotation) {
        if (CameraController.isBackReverse()) {
            rotation -= 180;
        } else if (CameraController.isFrontReverse()) {
            rotation += 180;
        }
        while (rotation >= 360) {
            rotation -= 360;
        }
        while (rotation <= -360) {
            rotation += 360;
        }
        this.rotation = rotation;
        matrixReady = false;
    }

    public void setTranslation(float x, float y) {
        translateX = x;
        translateY = y;
        matrixReady = false;
    }

    public float[] getModelMatrix() {
        if (!matrixReady) updateModelMatrix();
        return modelMatrix;
    }

    public void release() {
        GLES20.glDeleteProgram(program);
    }

    /**
     * Texture zoom and angle come straight from faceTransform, with 180 added when mirrored,
     * before setRotation applies its own camera adjustment. Translation is the offset plus half
     * the given size, so width 1080 and transX 10 give translateX 550.
     */
    public void applyFaceTransform(FaceTransform faceTransform, float width, float height, boolean mirrored) {
        float scale = faceTransform.scale;
        setTexScale(scale);
        setRotation(faceTransform.rotation + (mirrored ? 180 : 0));
        setAnchorX(faceTransform.pTransX);
        setAnchorY(faceTransform.pTransY);
        setTranslation(faceTransform.transX + 0.5f * width, faceTransform.transY + 0.5f * height);
    }

    public void setTexScale(float scale) {
        // An unchanged scale does not set the dirty flag, so the coordinates are not recomputed
        // every frame.
        if (scale != texScale) {
            texScale = scale;
            texCoordsDirty = true;
        }
    }

    // Scales the texture coordinates around the center by 1 / texScale.
    public FloatBuffer getAdjustedTexCoords() {
        // The buffer is allocated once, with the first source's capacity; every texCoordBuffer
        // holds eight floats, so later sources fit.
        if (texCoordsDirty) {
            FloatBuffer src = texCoordBuffer;
            final int capacity = src.capacity();
            if (scaledTexCoordBuffer == null) {
                ByteBuffer buffer = ByteBuffer.allocateDirect(capacity * 4);
                buffer.order(ByteOrder.nativeOrder());
                scaledTexCoordBuffer = buffer.asFloatBuffer();
            }
            FloatBuffer dst = scaledTexCoordBuffer;
            // For example, texScale 2 gives ratio 0.5, mapping 0 to 0.25 and 1 to 0.75, so only
            // the middle half of the texture is sampled.
            float ratio = 1 / texScale;
            for (int i = 0; i < capacity; ++i) {
                // Absolute put leaves the buffer's position at 0, which glVertexAttribPointer
                // needs.
                dst.put(i, 0.5f + (src.get(i) - 0.5f) * ratio);
            }
            texCoordsDirty = false;
        }
        return scaledTexCoordBuffer;
    }
}
