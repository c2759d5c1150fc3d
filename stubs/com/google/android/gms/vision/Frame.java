package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/** Stand-in for the face-detection library's image frame: holds the preview bytes, their size and rotation. */
public class Frame {
    ByteBuffer imageData;
    int width;
    int height;
    int format;
    int rotation;

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        /** Rotation in quarter turns. */
        public Builder a(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
