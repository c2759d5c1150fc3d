package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

/**
 * Stand-in for the face-detection library's detector. Face detection needs the vendor's native models,
 * which no registry serves: this detector is never operational and finds no faces.
 */
public class FaceDetector {

    public boolean isOperational() {
        return false;
    }

    public SparseArray<Face> detect(Frame frame) {
        return new SparseArray<>();
    }

    public void release() {
    }

    /** Builder taking the options the app sets (landmarks, classification, tracking, min size); the stand-in keeps none. */
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public Builder setTrackingEnabled(boolean tracking) {
            return this;
        }

        public Builder setMinFaceSize(float proportionalMinFaceSize) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
