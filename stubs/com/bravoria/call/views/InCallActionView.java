package com.bravoria.call.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the incoming-call screen library's action view: an answer button (and a decline button
 * unless set up for one action) whose answer button pulses while the animation runs.
 */
public class InCallActionView extends LinearLayout {
    private ObjectAnimator pulse;

    public InCallActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setup(boolean singleAction) {
        removeAllViews();
        if (!singleAction) {
            addView(button("Decline", Color.rgb(0xE5, 0x39, 0x35)));
        }
        TextView answer = button("Answer", Color.rgb(0x43, 0xA0, 0x47));
        addView(answer);
        pulse = ObjectAnimator.ofFloat(answer, "scaleX", 1f, 1.15f);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setDuration(600);
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(pad, 0, pad, 0);
        view.setLayoutParams(params);
        return view;
    }

    public void resumeAnimation() {
        if (pulse == null) {
            return;
        }
        if (pulse.isStarted()) {
            pulse.resume();
        } else {
            pulse.start();
        }
    }

    public void pauseAnimation() {
        if (pulse != null) {
            pulse.pause();
        }
    }
}
