/*
 * Unlike the library's face, this one has no getId, getEulerY, or smile and eye-open
 * probabilities.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

/** Stand-in for the face-detection library's detected face: top-left position, width getWidth(), height getHeight(), roll getEulerZ(), landmarks. */
public class Face {
    private final PointF position;
    private final float width;
    private final float height;
    private final float roll;
    private final List<Landmark> landmarks;

    public Face(PointF position, float width, float height, float roll, List<Landmark> landmarks) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.roll = roll;
        this.landmarks = landmarks;
    }

    public PointF getPosition() {
        return new PointF(position.x, position.y);
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerZ() {
        return roll;
    }
}
