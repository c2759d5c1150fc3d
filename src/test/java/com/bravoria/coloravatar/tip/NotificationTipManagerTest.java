/*
 * Checks, under Robolectric, the two tips of NotificationTipManager by the windows they leave:
 * each is shown twice, then attached root views are counted by class, so a duplicate window or one
 * left after hiding changes the count.
 */
package com.bravoria.coloravatar.tip;

import android.content.Context;
import android.view.WindowManagerGlobal;

import com.bravoria.coloravatar.contact.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationTipManagerTest {

    /** Each tip shows once however often it is asked for, and closes on its own, whatever the other tip does. */
    @Test
    public void eachTipShowsOnceAndClosesOnItsOwn() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationTipManager tips = NotificationTipManager.getInstance();
        List<Contact> picked = Collections.singletonList(new Contact("Carol", "+16502530003"));
        tips.showContactsTip(app, picked, "Tell Carol");
        tips.showContactsTip(app, picked, "Tell Carol");
        // Counting views rather than calls means a window added by the second show would make this
        // 2.
        assertEquals(1, windows(ContactsTipView.class));

        tips.showNotificationTip(app);
        tips.showNotificationTip(app);
        assertEquals(1, windows(UsageAccessTipView.class));
        tips.hideNotificationTip();
        assertEquals(0, windows(UsageAccessTipView.class));

        tips.hideContactsTip();
        assertEquals(0, windows(ContactsTipView.class));
    }

    private static long windows(Class<?> kind) {
        // Counts root views now held by the global window manager whose class is kind or a
        // subclass of it.
        return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(kind::isInstance).count();
    }
}
