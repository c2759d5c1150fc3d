/*
 * A tappable bar that sends the user to permission settings. onFinishInflate styles the inner
 * panel and makes the whole bar clickable. A tap logs a click event and gives
 * PermissionObserver.openPermissionSettings a callback that starts SettingLauncherPadActivity and
 * logs an access-gained event.
 */
package com.bravoria.coloravatar.inner.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.permission.PermissionObserver;
import com.bravoria.coloravatar.permission.SettingLauncherPadActivity;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.util.BackgroundDrawables;

public class PermissionAcquireView extends LinearLayout {
    public PermissionAcquireView(Context context) {
        this(context, null);
    }

    public PermissionAcquireView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionAcquireView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This happens in onFinishInflate rather than in init because the child with id
        // permission_acquire_view exists only after the XML children have been inflated; the bar's
        // layout must contain that child.
        findViewById(R.id.permission_acquire_view).setBackground(BackgroundDrawables.createBackgroundDrawable(0xfffff0e7, 0, true));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("NotificationPermission", "goto fetch");
                PermissionObserver.openPermissionSettings(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        SettingLauncherPadActivity.start(getContext());
                        EventLogger.logEvent("Avatar_Notification_Access_Gained");
                    }
                });
                // The click event is logged right after the settings request is made, independent
                // of whether the callback ever runs.
                EventLogger.logEvent("Avatar_Notification_Access_Bar_Clicked");
            }
        });
    }


}
