/*
 * Custom View that paints camera-detected faces as red 20-pixel stroked rectangles, with points at
 * the eyes and mouth, after applying matrix to the canvas. lastDetectedFaces starts as an empty
 * array, so nothing is drawn until it is replaced.
 */
package com.bravoria.coloravatar.shot.gl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

public class DrawFacesView extends View {
    private Paint paint;
    private Matrix matrix;
    private Camera.Face[] lastDetectedFaces;
    private boolean shouldClear;

    public DrawFacesView(Context context) {
        this(context, null);
    }

    public DrawFacesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawFacesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        lastDetectedFaces = new Camera.Face[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setMatrix(matrix);
        // Drawing stops at the first null entry, so any faces after it are skipped.
        for (Camera.Face face : lastDetectedFaces) {
            if (face == null) {
                break;
            }
            canvas.drawRect(face.rect, paint);
            if (face.leftEye != null) {
                canvas.drawPoint(face.leftEye.x, face.leftEye.y, paint);
            }
            if (face.rightEye != null) {
                canvas.drawPoint(face.rightEye.x, face.rightEye.y, paint);
            }
            if (face.mouth != null) {
                canvas.drawPoint(face.mouth.x, face.mouth.y, paint);
            }
        }
        // When shouldClear is set, the whole canvas is cleared after the faces are drawn, and the
        // flag is reset so the clear happens once.
        if (shouldClear) {
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            shouldClear = false;
        }
    }
}
