/*
 * Static OpenGL ES 2.0 helpers for the camera renderer: a capability check, textures for the
 * camera's external OES stream and for ordinary 2D images, shader and program building from
 * strings or asset files, error checking and alpha blending. Shader and program building report
 * failure by returning 0 rather than throwing, while checkGlError throws on any pending GL error.
 * Callers must therefore test the returned ids and place checkGlError after the calls they want
 * verified.
 */
package com.bravoria.coloravatar.shot.camera;

import static android.opengl.GLES20.*;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.ihs.commons.utils.Logger;

import java.io.InputStream;

public class GlUtil {
    private static final String TAG = "OpenGLUtil";

    public static boolean supportsGles2(final Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        Logger.log("openGl version support: " + Integer.toHexString(configurationInfo.reqGlEsVersion));
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0, and
        // 0x30000 (3.0) also passes.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * Binds on texture unit 0 to the external OES target that a camera SurfaceTexture writes into;
     * it must run with a current GL context.
     */
    public static int createOesTexture() {
        int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        checkGlError("createOESTextureID : GL_TEXTURE0");
        return textures[0];
    }

    public static int createImageTexture() {
        int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        // Uses unit 1 so that binding the image texture does not replace the camera texture that
        // createOesTexture binds on unit 0.
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, textures[0]);
        // Nearest filtering when shrinking and linear when enlarging.
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        checkGlError("createImageTexture : GL_TEXTURE1");
        return textures[0];
    }

    public static void checkGlError(String op) {
        int error;
        // Throws on the first error read, so the loop body runs at most once and any further
        // queued errors wait for the next check.
        while ((error = glGetError()) != GL_NO_ERROR) {
            Log.e("MyGLRenderer", op + ": glError " + error + "；back camera:" + CameraController.isBackCamera());
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public static int loadShader(int shaderType, String source) {
        int shader = glCreateShader(shaderType);
        // glCreateShader returns 0 on failure, and a failed compile is also turned into 0 after
        // the shader is deleted, so 0 is the single failure value.
        if (shader != 0) {
            glShaderSource(shader, source);
            glCompileShader(shader);
            int[] compiled = new int[1];
            glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader:" + shaderType);
                Log.e(TAG, "GLES20 Error:" + glGetShaderInfoLog(shader));
                glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        Log.d(TAG, "vertex: " + vertexSource + ", fragment: " + fragmentSource);
        int vertexShader = loadShader(GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }

        int program = glCreateProgram();
        if (program != 0) {
            glAttachShader(program, vertexShader);
            checkGlError("Attach Vertex Shader");
            glAttachShader(program, pixelShader);
            checkGlError("Attach Fragment Shader");
            glLinkProgram(program);
            int[] linkStatus = new int[1];
            glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and returns 0, the same value as a failed shader.
            if (linkStatus[0] != GL_TRUE) {
                Log.e(TAG, "Could not link program:" + glGetProgramInfoLog(program));
                glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    public static int createProgramFromAssets(Resources resources, String vertexShader, String fragmentShader) {
        return GlUtil.createProgram(readAsset(vertexShader, resources), readAsset(fragmentShader, resources));
    }

    public static String readAsset(String path, Resources resources) {
        StringBuilder sb = new StringBuilder();
        // Reads in 1024-byte chunks and decodes each one with the platform default charset; any
        // failure, such as a missing asset, is logged and yields null.
        try (InputStream inputStream = resources.getAssets().open(path)) {
            byte[] buffer = new byte[1024];
            int size;
            while ((size = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, size));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        // CRLF line endings become \n so shader sources read the same whatever line style the
        // asset file uses.
        return sb.toString().replaceAll("\\r\\n", "\n");
    }

    public static void setBlendEnabled(boolean enabled) {
        if (enabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard alpha blending: output = source × source alpha + destination × (1 − source
            // alpha), so a source alpha of 0.25 lays 25 percent of the new colour over 75 percent
            // of what is already drawn.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}
