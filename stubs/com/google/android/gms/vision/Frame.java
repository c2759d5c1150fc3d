package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/** Stand-in for the face-detection library's image frame. The stand-in detector reads none of it, so it keeps none. */
public class Frame {

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            return this;
        }

        /** Rotation in quarter turns. */
        public Builder setRotation(int rotation) {
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
