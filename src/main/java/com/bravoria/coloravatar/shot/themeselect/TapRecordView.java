package com.bravoria.coloravatar.shot.themeselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The record button with its progress ring. Pressing starts a recording; releasing it, or the
 * progress reaching the duration, stops it with the time the button was held. The progress comes
 * from setRecordProgress, or from the clock while auto progress is on.
 */
public class TapRecordView extends View {

    public interface RecordListener {
        void onRecordStart();

        void onRecordStop(long recordTime);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;

    private RecordListener listener;
    private boolean autoProgress = true;
    private long duration;
    private long progress;
    private boolean recording;
    private long startTime;

    public TapRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFF4335C);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setAutoProgress(boolean autoProgress) {
        this.autoProgress = autoProgress;
    }

    /**
     * The recording length at which the ring is full and the recording stops.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRecordProgress(long progress) {
        if (!recording) {
            return;
        }
        this.progress = progress;
        invalidate();
        if (duration > 0 && progress >= duration) {
            stopRecord();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                break;
            default:
                break;
        }
        return true;
    }

    private void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        progress = 0;
        startTime = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onRecordStart();
        }
        invalidate();
    }

    /**
     * Stops once: the release that follows a stop at the full duration does nothing.
     */
    private void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        long recordTime = SystemClock.uptimeMillis() - startTime;
        progress = 0;
        invalidate();
        if (listener != null) {
            listener.onRecordStop(recordTime);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording && autoProgress) {
            progress = SystemClock.uptimeMillis() - startTime;
            if (duration > 0 && progress >= duration) {
                post(this::stopRecord);
            } else {
                invalidate();
            }
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;

        // The button shrinks a little while recording, and is dimmed while disabled.
        circlePaint.setColor(isEnabled() ? 0xFFFFFFFF : 0x80FFFFFF);
        canvas.drawCircle(cx, cy, recording ? radius * 0.8f : radius, circlePaint);

        if (recording && duration > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcRect, -90f, 360f * Math.min(progress, duration) / duration, false, progressPaint);
        }
    }
}
