package com.bravoria.coloravatar.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video file or asset through a MediaPlayer on this TextureView, filling the view and
 * cropping what overflows. Setting a source prepares it; it plays once start (or play, resume,
 * resumePlayback) has been called, also when that call comes before the player is prepared or
 * the surface exists.
 */
public class VideoPlayView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer player;
    private Surface surface;
    private String filePath;
    private AssetFileDescriptor assetFile;
    private boolean looped;
    private boolean prepared;
    private boolean playRequested;
    private int videoWidth;
    private int videoHeight;

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setLooped(boolean looped) {
        this.looped = looped;
        if (player != null) {
            player.setLooping(looped);
        }
    }

    public void setFilePath(String path) {
        filePath = path;
        assetFile = null;
        openVideo();
    }

    public void setAssetFile(AssetFileDescriptor fileDescriptor) {
        assetFile = fileDescriptor;
        filePath = null;
        openVideo();
    }

    /**
     * Plays on from where it was paused; after stop the source is opened again.
     */
    public void start() {
        playRequested = true;
        if (player == null) {
            openVideo();
        } else if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void play() {
        start();
    }

    public void resume() {
        start();
    }

    public void resumePlayback() {
        start();
    }

    public void pause() {
        playRequested = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void pausePlayback() {
        pause();
    }

    /**
     * Frees the player. The source is kept, so a later start plays it from the beginning.
     */
    public void stop() {
        playRequested = false;
        releasePlayer();
    }

    /**
     * Frees the player and this view's surface; for when the page is destroyed.
     */
    public void release() {
        stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void openVideo() {
        if (filePath == null && assetFile == null) {
            return;
        }
        releasePlayer();
        player = new MediaPlayer();
        try {
            if (assetFile != null) {
                player.setDataSource(assetFile.getFileDescriptor(), assetFile.getStartOffset(), assetFile.getLength());
            } else {
                player.setDataSource(filePath);
            }
            player.setLooping(looped);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (playRequested) {
                    mp.start();
                }
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                videoWidth = width;
                videoHeight = height;
                applyCenterCrop();
            });
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Scales the video to cover the view, keeping its aspect ratio, around the view's centre.
     */
    private void applyCenterCrop() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.max(viewWidth / (float) videoWidth, viewHeight / (float) videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
        applyCenterCrop();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        applyCenterCrop();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
