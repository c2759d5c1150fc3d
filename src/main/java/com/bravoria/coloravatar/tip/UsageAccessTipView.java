/*
 * Floating tip view that NotificationTipManager shows for usage access. The constructor inflates
 * the tip layout into this view and fills in the app icon and name; setDescText may then replace
 * the description. Like ContactsTipView, it asks the manager to hide it on an outside touch or any
 * key event, and still passes the event on.
 */
package com.bravoria.coloravatar.tip;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.phone.call.color.avatar.R;

public class UsageAccessTipView extends RelativeLayout {

    private WindowManager.LayoutParams layoutParams;

    public UsageAccessTipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayout(), this);
        bindViews();
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
        setLayoutParams(layoutParams);
    }

    public void setDescText(String desc) {
        TextView descTextView = (TextView) findViewById(R.id.description);
        descTextView.setText(desc);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Delivered because the manager adds this window with FLAG_WATCH_OUTSIDE_TOUCH.
            case MotionEvent.ACTION_OUTSIDE:
                NotificationTipManager.getInstance().hideNotificationTip();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event, down or up, hides the tip before the event is dispatched.
        NotificationTipManager.getInstance().hideNotificationTip();
        return super.dispatchKeyEvent(event);
    }

    private void bindViews() {
        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
        appIcon.setImageResource(R.mipmap.ic_launcher);
        TextView appName = (TextView) findViewById(R.id.app_name);
        appName.setText(R.string.app_name);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_anim);
        // Sets a fixed position in the animation; nothing here starts playback.
        lottieAnimationView.setProgress(0.6f);
    }

    private int getLayout() {
        return R.layout.notification_usage_access_center_tip;
    }

}
