/*
 * Shows and hides two floating tips, one for usage access and one for contacts, following the same
 * steps for each. It hides any tip of that kind still shown, builds a new view, sets its text,
 * adds it to the WindowManager and raises its flag. Hiding removes the view only while its flag is
 * set, and clears the view and the flag together. The tip views call back into this singleton to
 * hide themselves on outside touches and keys, and a tap on a tip also hides it. The contacts tip
 * is gated and logged through AutopilotConfig.
 */
package com.bravoria.coloravatar.tip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.messaging.BrandChecks;
import com.ihs.app.framework.AppContextProvider;
import com.ihs.commons.utils.Logger;

import java.util.List;

/**
 * Lazily created singleton that adds floating tip views directly to the WindowManager. shown
 * covers the usage-access tip and contactsShown the contacts tip.
 */
public class NotificationTipManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static NotificationTipManager instance;

    private boolean shown = false;
    private boolean contactsShown = false;

    private WindowManager windowManager;
    /**
     * Shared by both tips, so either hide method clears every pending callback and message on it.
     */
    private Handler handler;
    private UsageAccessTipView tipView;
    private ContactsTipView contactsTipView;

    public static NotificationTipManager getInstance() {
        if (instance == null) {
            synchronized (NotificationTipManager.class) {
                if (instance == null) {
                    instance = new NotificationTipManager();
                }
            }
        }
        return instance;
    }

    private NotificationTipManager() {
        windowManager = (WindowManager) AppContextProvider.getContext().getSystemService(Context.WINDOW_SERVICE);
        // new Handler() binds to the Looper of the thread that first calls getInstance, and throws
        // if that thread has none.
        handler = new Handler();
    }

    public void showNotificationTip(Context context) {
        // Passes a null desc, so the layout's default description is kept.
        showNotificationTipWithDesc(context, null);
    }

    /**
     * Every call hides a tip still shown, then builds a new view. A null or empty desc keeps the
     * layout's default text. If adding the window fails, the exception is only printed and shown
     * stays false.
     */
    public void showNotificationTipWithDesc(Context context, String desc) {
        Logger.debug("NotificationPermission", "new Tip");
        hideNotificationTip();
        try {
            tipView = new UsageAccessTipView(context);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown check keeps a tap from trying to remove a view that was never
                    // added.
                    if (tipView != null && shown) {
                        hideNotificationTip();
                    }
                }
            });
            if (!TextUtils.isEmpty(desc)) {
                tipView.setDescText(desc);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            params.type = BrandChecks.isHuawei ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
            params.gravity = Gravity.CENTER;
            // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE to the tip so it can hide itself,
            // and FLAG_NOT_TOUCH_MODAL lets touches outside the tip reach windows behind it.
            params.flags |= (WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            windowManager.addView(tipView, params);
            shown = true;
            Logger.debug("NotificationPermission", "shown");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless a tip was actually added. If removeViewImmediate throws, tipView and
     * shown stay set, so a later call tries the removal again.
     */
    public void hideNotificationTip() {
        if (tipView != null && shown) {
            try {
                handler.removeCallbacksAndMessages(null);
                windowManager.removeViewImmediate(tipView);
                tipView = null;
                shown = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showContactsTip(Context context, List<Contact> contacts, String desc) {
        // With the text page switched off, this logs one of two without-alert events, chosen by
        // isTextPicShow, and returns. Any contacts tip already shown is left in place.
        if (!AutopilotConfig.isTextPageShow()) {
            Logger.verbose("TextPage", "new Tip AutoPilot is disable");
            if (AutopilotConfig.isTextPicShow()) {
                AutopilotConfig.logTextPageShowWithoutAlertWithPic();
            } else {
                AutopilotConfig.logTextPageShowWithoutAlertWithoutPic();
            }
            return;
        }
        // The with-alert event is logged before desc and contacts are checked, so it is recorded
        // even when no tip ends up added.
        if(AutopilotConfig.isTextPicShow()){
            AutopilotConfig.logTextPageShowWithAlertWithPic();
        }else{
            AutopilotConfig.logTextPageShowWithAlertWithoutPic();
        }
        Logger.info("TextPage", "new Tip c == " + contacts + "  desc == " + desc);
        hideContactsTip();
        try {
            contactsTipView = new ContactsTipView(context);
            contactsTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactsTipView != null && contactsShown) {
                        hideContactsTip();
                    }
                }
            });
            // The view exists before desc and contacts are checked. With an empty desc or no
            // contacts the method returns before addView: contactsTipView still points at the view
            // and contactsShown stays false.
            if (!TextUtils.isEmpty(desc)) {
                contactsTipView.setDescText(desc);
            } else {
                Logger.verbose("TextPage", "no desc");
                return;
            }
            if (contacts == null || contacts.size() <= 0) {
                Logger.verbose("TextPage", "no contact");
                return;
            } else {
                contactsTipView.setContacts(contacts);
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Pinned to the top of the screen, unlike the centered usage-access tip.
            params.gravity = Gravity.TOP;
            params.format = PixelFormat.TRANSLUCENT;
            params.type = BrandChecks.isHuawei ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
            params.flags |= (WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            windowManager.addView(contactsTipView, params);
            contactsShown = true;
            Logger.verbose("TextPage", "shown");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same rules as hideNotificationTip, applied to the contacts tip and its own flag.
     */
    public void hideContactsTip() {
        if (contactsTipView != null && contactsShown) {
            try {
                handler.removeCallbacksAndMessages(null);
                windowManager.removeViewImmediate(contactsTipView);
                contactsTipView = null;
                contactsShown = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
