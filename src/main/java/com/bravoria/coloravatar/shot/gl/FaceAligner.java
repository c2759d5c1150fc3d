/*
 * Computes the FaceTransform that moves, rotates and scales a source face onto a target face on
 * screen. Both FaceInfo inputs are fractions of the view, so alignFace multiplies centres by
 * viewWidth and viewHeight, and those fields and mirrored must be set before it runs. The GIF and
 * preview sizes are not read here.
 */
package com.bravoria.coloravatar.shot.gl;

import android.graphics.PointF;
import android.util.Log;

public class FaceAligner {
    public int viewWidth;
    public int viewHeight;
    public int gifWidth;
    public int gifHeight;
    public int previewWidth;
    public int previewHeight;
    public boolean mirrored;

    public void alignFace(FaceInfo src, FaceInfo target, FaceTransform faceTransform) {
        // src info
        float srcW = src.width;
        float srcH = src.height;
        PointF srcCenter = new PointF(src.centerX, src.centerY);

        // target info
        float tarW = target.width;
        float tarH = target.height;
        PointF tarCenter = new PointF(target.centerX, target.centerY);
        // Without mirroring, the target centre is reflected horizontally: 0.3 becomes 0.7.
        if (!mirrored) {
            tarCenter.x = 1 - tarCenter.x;
        }

        // calculate angle
        float srcRoll = src.roll;
        float angle = mirrored ? srcRoll : -srcRoll;

        // the angle between src face and target face on screen
        float rotAngle = target.roll - angle;

        // calculate scale
        float scaleW = tarW / srcW;
        float scaleH = tarH / srcH;
        // Picks the larger of the two ratios, then enlarges it by 1.1. A source of 0.4 by 0.3 and
        // a target of 0.2 by 0.2 give scaleW 0.5 and scaleH 0.667, so scale is about 0.733.
        float scale = srcW * tarH > tarW * srcH ? scaleH : scaleW;
        float enlargement = 1.1f;
        scale *= enlargement;
        float scaleTransX = (tarW - srcW * scale) * 0.5f;
        float scaleTransY = (tarH - srcH * scale) * 0.5f;

        // calculate translation
        float pTransX = tarCenter.x * viewWidth;
        float pTransY = tarCenter.y * viewHeight;
        float wTransX = srcCenter.x * viewWidth;
        float wTransY = srcCenter.y * viewHeight;

        faceTransform.rotation = rotAngle;
        faceTransform.scale = scale;
        // The source centre after scaling about the view centre, minus the target centre.
        faceTransform.transX = wTransX * faceTransform.scale + 0.5f * (1 - faceTransform.scale) * viewWidth
                - pTransX;
        faceTransform.transY = wTransY * faceTransform.scale + 0.5f * (1 - faceTransform.scale) * viewHeight
                - pTransY;
        // Pivot offset: half the view, minus the translation and the target centre. When mirrored,
        // the x parts of both the translation and the pivot are negated.
        faceTransform.pTransX = viewWidth / 2 - faceTransform.transX - pTransX;
        faceTransform.pTransY = viewHeight / 2 - faceTransform.transY - pTransY;
        if (mirrored) {
            faceTransform.transX = -faceTransform.transX;
            faceTransform.pTransX = -faceTransform.pTransX;
        }
        Log.d("fitFace", "scale="+ scale +", angle="+ faceTransform.rotation +", transX="+ faceTransform.transX +", transY="+ faceTransform.transY +
            ",pTransX=" + faceTransform.pTransX + ", pTransY="+ faceTransform.pTransY+", dx ="+ scaleTransX+", dy="+ scaleTransY);
    }
}
