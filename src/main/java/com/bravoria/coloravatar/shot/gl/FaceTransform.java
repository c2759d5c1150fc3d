/*
 * Plain holder that FaceAligner fills and BeautyFilter.applyFaceTransform reads.
 */
package com.bravoria.coloravatar.shot.gl;

public class FaceTransform {
    public float scale = 1;
    public float transX;
    public float transY;
    public float rotation;
    public float pTransX;
    public float pTransY;

}
