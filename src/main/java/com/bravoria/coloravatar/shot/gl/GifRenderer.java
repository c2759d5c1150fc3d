/*
 * Draws a 2D texture, bound to texture unit 1, onto a quad through the GIF shader program. The
 * quad is placed by a model matrix that is rebuilt only after setScale or setTranslation. Build it
 * with a current GL context, set scale and translation, then call draw each frame with the
 * caller's projection. Two static helpers copy byte arrays into direct buffers, which FaceDetector
 * uses to pass preview frames to its detector.
 */
package com.bravoria.coloravatar.shot.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.bravoria.coloravatar.shot.camera.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GifRenderer {

    public boolean enabled;

    private final float[] vertexCoords = {
            -1f, -1f,
            1f, -1f,
            1f, 1f,
            -1f, 1f,
    };

    /**
     * Bytes per vertex: two floats of four bytes, used for both attributes.
     */
    private final int vertexStride = 8;

    private final float[] texCoords = {
            0f, 1f,
            1f, 1f,
            1f, 0f,
            0f, 0f,
    };

    private final float[] flippedTexCoords = new float[] {
            0f, 0f,
            0f, 1f,
            1f, 1f,
            1f, 0f,
    };

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer flippedTexCoordBuffer;
    private ShortBuffer indexBuffer;
    private final int program;
    private final int positionHandle;
    private final int texCoordHandle;
    private final int mvpMatrixHandle;
    private final int textureMatrixHandle;
    private final int inputTextureHandle;
    static float[] TRIANGLE_COORDS = {
            0f, 0f,
            0f, 1f,
            0f, 0f,
    };

    private short[] drawOrder = { 0, 1, 2, 0, 2, 3 }; // order to draw vertices

    private final int vertexCount = TRIANGLE_COORDS.length / 3;

    private float[] mvpMatrix = new float[16];
    private float[] modelMatrix = new float[16];

    /**
     * Stays identity and is uploaded as the textureMatrix uniform on each draw.
     */
    private float[] textureMatrix = new float[16];

    /**
     * Both scale values start at 0, so the quad has no size until setScale is called.
     */
    private float scaleX;
    private float scaleY;
    private float translateX;
    private float translateY;
    private float rotation;
    /**
     * Cleared by setScale and setTranslation; getModelMatrix rebuilds the matrix only while this
     * is false.
     */
    private boolean matrixReady;

    public GifRenderer(Context context) {
        vertexBuffer = toFloatBuffer(vertexCoords);
        indexBuffer = toShortBuffer(drawOrder);
        texCoordBuffer = toFloatBuffer(texCoords);
        // Op 2 swaps v between vertices 0 and 2 and between 1 and 3, turning this array into
        // (0,1),(0,0),(1,0),(1,1) before it is buffered.
        flipCoords(flippedTexCoords, 2);
        flippedTexCoordBuffer = toFloatBuffer(flippedTexCoords);

        program = GlUtil.createProgramFromAssets(
                context.getResources(),
                "camera/image_gif.vert",
                "camera/image_gif.frag");
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoords");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "mvpMatrix");
        textureMatrixHandle = GLES20.glGetUniformLocation(program, "textureMatrix");
        inputTextureHandle = GLES20.glGetUniformLocation(program, "inputTexture");
        Matrix.setIdentityM(textureMatrix, 0);
    }

    public void draw(float[] projectionMatrix, int textureId) {
        GLES20.glUseProgram(program);
        GlUtil.checkGlError("glUseProgram");

        // Unit 1 matches the inputTexture value set below and keeps this texture apart from the
        // camera texture that BeautyFilter binds on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Calculate MVP matrix from model matrix and projectionMatrix
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, getModelMatrix(), 0);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, textureMatrix, 0);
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
        GlUtil.checkGlError("mPositionHandle");
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // draw reads texCoordBuffer, the unflipped coordinates.
        GLES20.glVertexAttribPointer(
                texCoordHandle,
                2, // each texture coordinate vertex consists of 2 floats corresponding to u and v
                GLES20.GL_FLOAT,
                false,
                vertexStride, // 2 floats * 4 bytes
                texCoordBuffer);
        GlUtil.checkGlError("mTextureCoordHandle");
        // Points the sampler at unit 1, matching glActiveTexture above; it is set after
        // glUseProgram because uniforms apply to the program in use.
        GLES20.glUniform1i(inputTextureHandle, 1);

        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // Unbinding resets the shared GL state before the next renderer draws.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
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
     * Native-order direct buffer with its position reset to 0, so GL reads from the start.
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

    /**
     * Copies the bytes into a direct buffer sized exactly to the array and rewinds it to 0; byte
     * order does not matter for single bytes.
     */
    public static ByteBuffer toDirectBuffer(byte[] a) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(a.length);
        buffer.put(a);
        buffer.position(0);
        return buffer;
    }

    /**
     * Reuses dst. clear sets the position to 0 and the limit to the capacity, put copies src, and
     * the position returns to 0 while the limit stays at the capacity. A src longer than dst
     * throws BufferOverflowException, which FaceDetector avoids by replacing its buffer first.
     */
    public static ByteBuffer refillBuffer(ByteBuffer dst, byte[] src) {
        dst.clear();
        dst.put(src);
        dst.position(0);
        return dst;
    }

    /**
     * Matrix calls post-multiply, so vertices are scaled first, then rotated about the origin when
     * rotation is non-zero, then translated.
     */
    private void updateModelMatrix() {
        final float[] matrix = modelMatrix;
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, translateX, translateY, 0f);
        if (rotation != 0f) {
            Matrix.rotateM(
                    matrix, 0, rotation, 0f, 0f, 1f);
        }
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1f);
        matrixReady = true;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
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
}
