/*
 * Drives the main tabbed screen under Robolectric. One test checks which frame view fills the
 * frame container at start and after each bottom-bar tap. The other checks the
 * double-back-press-to-quit timing by advancing the main looper's clock. Each test sets up a fresh
 * activity, after setUp gives every media source fixed info so any player the screen creates can
 * be prepared.
 */
package com.bravoria.coloravatar.inner;

import android.os.Looper;
import android.view.ViewGroup;

import com.bravoria.coloravatar.inner.friends.FriendsFrame;
import com.bravoria.coloravatar.inner.me.MeFrameView;
import com.phone.call.color.avatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InnerActivityTest {

    @Before
    public void setUp() {
        // Registers a 1000 ms duration with zero preparation delay for every data source, so
        // players created by the screen prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** config.json names Friends as the main tab; the bottom bar switches to Me and back. */
    @Test
    public void opensOnConfiguredTabAndSwitchesTabs() {
        InnerActivity activity = Robolectric.setupActivity(InnerActivity.class);
        ViewGroup container = activity.findViewById(R.id.frame_container);
        assertTrue(container.getChildAt(0) instanceof FriendsFrame);

        activity.findViewById(R.id.me_container).performClick();
        // A child count of one shows that a tab switch replaces the previous frame rather than
        // stacking a second view on it.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MeFrameView);

        activity.findViewById(R.id.friends_container).performClick();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof FriendsFrame);
    }

    /** The first back press warns, a second one within 3 s quits; after 3 s the warning starts over. */
    @Test
    public void quitsOnSecondBackPressWithinThreeSeconds() {
        InnerActivity activity = Robolectric.setupActivity(InnerActivity.class);
        String warning = RuntimeEnvironment.getApplication().getString(R.string.main_quit_message);

        activity.onBackPressed();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 3100 ms is past the 3 s window, so this press counts as a new first press: it shows a
        // second warning toast and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // 2900 ms after the second warning is inside its window, so this third press finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
