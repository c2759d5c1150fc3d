/*
 * Reduces a detected face to a width, height, centre and roll, with sizes and centre given as
 * fractions of the view, for FaceAligner to use. from scales the face's width and height by fixed
 * factors and takes the centre from the eye landmarks.
 */
package com.bravoria.coloravatar.shot.gl;

import android.graphics.PointF;
import android.util.Log;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

public class FaceInfo {
    public static final float W = 1.0f;
    public static final float H = 1.0f;
    float height;
    float width;
    float centerX;
    float centerY;
    float roll;

    public static FaceInfo from(Face face, float vWidth, float vHeight) {
        FaceInfo info = new FaceInfo();
        float hRatio = 0.8f;
        float vRatio = 0.63f;
        // For example, face.getWidth() of 500 in a 1000-wide view gives 0.8 * 500 / 1000 = 0.4.
        info.width = hRatio * face.getWidth() / vWidth;
        info.height = vRatio * face.getHeight() / vHeight;
        PointF centerPoints = getCenterPoints(face);
        info.centerX = centerPoints.x / vWidth;
        info.centerY = centerPoints.y / vHeight;
        // Roll is copied unchanged from getEulerZ; FaceAligner negates it unless mirrored.
        info.roll = face.getEulerZ();
        return info;
    }

    private static PointF getCenterPoints(Face face) {
        PointF left = null;
        PointF right = null;
        // If a landmark type appears more than once, the last one wins.
        for (Landmark landmark : face.getLandmarks()) {
            if (Landmark.LEFT_EYE == landmark.getType()) {
                left = landmark.getPosition();
            } else if (Landmark.RIGHT_EYE == landmark.getType()) {
                right = landmark.getPosition();
            }
        }
        PointF point;
        // The centre is the eye midpoint when both eyes are found. Otherwise it is getPosition
        // offset by half of getWidth() and getHeight().
        if (left != null && right != null) {
            point = new PointF(0.5f * (left.x + right.x), 0.5f * (right.y + left.y));
        } else {
            Log.e("fit face", "No eye landmarks!");
            point = face.getPosition();
            point.x += face.getWidth() / 2;
            point.y += face.getHeight() / 2;
        }
        return point;
    }

    /**
     * Straight-line distance between two points; (0,0) and (3,4) give 5.
     */
    public static float distance(PointF point1, PointF point2) {
        float dx = point1.x - point2.x;
        float dy = point1.y - point2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
