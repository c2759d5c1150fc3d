/*
 * Encodes frames drawn into an input Surface as H.264 and writes them to an MP4 file. The
 * constructor configures and starts the codec and opens the muxer, but the muxer is started only
 * in drainEncoder, when the codec first reports its output format and the track can be added.
 * drainEncoder is called without end of stream to move ready output into the file, and once with
 * end of stream to flush the rest; release then stops and frees codec and muxer.
 */
package com.bravoria.coloravatar.encoder.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.crashlytics.android.core.CrashlyticsCore;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoderCore {

    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mediaCodec;
    private MediaMuxer muxer;
    private Surface inputSurface;
    /**
     * -1 until the output format arrives and addTrack assigns the track.
     */
    private int trackIndex;
    private boolean muxerStarted;
    private boolean dataWritten;
    /**
     * Counts polls that gave no buffer during one drainEncoder call; reset at the start of each
     * call.
     */
    private int drainAttempts;

    public VideoEncoderCore(int width, int height, int bitRate, File outputFile)
            throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);

        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        }
        // 15 frames per second with an I-frame interval of 1 second asks for a keyframe about
        // every 15 frames.
        int frameRate = 15;
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        mediaCodec = MediaCodec.createEncoderByType("video/avc");
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start.
        inputSurface = mediaCodec.createInputSurface();
        mediaCodec.start();
        try {
            muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // No one gets this object, so the started codec is released here.
            release();
            throw e;
        }
        trackIndex = -1;
        muxerStarted = false;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Fields are nulled, so a second call does nothing; a muxer error is logged to Crashlytics and
     * not rethrown.
     */
    public void release() {

        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                CrashlyticsCore.getInstance().logException(e);
            }
            muxer = null;
        }
    }

    /**
     * Each dequeue waits up to 10000 microseconds, 10 ms. Without end of stream the first empty
     * poll ends the call. With end of stream the loop keeps polling until the end-of-stream flag;
     * before the muxer starts there is no limit, after it 30 empty or unexpected polls stop it,
     * about 300 ms of waiting.
     */
    public void drainEncoder(boolean endOfStream) {
        drainAttempts = 0;

        if (endOfStream) {
            mediaCodec.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mediaCodec.getOutputBuffers();
        while (true) {
            int encoderStatus = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);

            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (endOfStream) {
                    // Once the muxer runs, give up after a limited number of empty polls
                    if (muxerStarted && reachedDrainLimit()) {
                        break;
                    }
                } else {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mediaCodec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mediaCodec.getOutputFormat();
                Log.d("VideoEncoderCore", "encoder output format changed: " + newFormat);

                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                if (endOfStream && muxerStarted && reachedDrainLimit()) {
                    break;
                }
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                // Codec config data is not written as a sample, since the output format given to
                // addTrack already carries it.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    dataWritten = true;
                }

                // Each dequeued buffer goes back to the codec, written or not; false means it is
                // not rendered to a surface.
                mediaCodec.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w("VideoEncoderCore", "reached end of stream unexpectedly");
                    }
                    break;
                }
            }
        }
    }

    private boolean reachedDrainLimit() {
        drainAttempts++;

        return drainAttempts >= 30;
    }

}
