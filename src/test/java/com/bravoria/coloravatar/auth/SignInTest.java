/*
 * Drives the sign-in screens under Robolectric. Each test builds one screen and clicks its
 * buttons. It then reads the intent that screen started from the shadow activity's queue, and
 * builds the next screen from that intent. The phone-number screen and the code screen share state
 * in two places: PhoneAuthManager, and the code logged under the auth log tag, which lastCode
 * reads back. Time moves only when a test idles the main looper, so countdowns and sign-in
 * callbacks run at those points. setUp fixes the SIM country, which sets the default dialling
 * code.
 */
package com.bravoria.coloravatar.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bravoria.coloravatar.auth.ui.AuthActivity;
import com.bravoria.coloravatar.auth.ui.CountryPickerActivity;
import com.bravoria.coloravatar.auth.ui.SubmitCodeActivity;
import com.bravoria.coloravatar.auth.ui.VerifyPhoneNumberActivity;
import com.bravoria.coloravatar.firebase.FirebaseRefs;
import com.bravoria.coloravatar.inner.InnerActivity;
import com.bravoria.coloravatar.shot.CameraActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.phone.call.color.avatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screens, each started as the screen before it starts it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms duration with no preparation delay, so screens that
        // play video can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // With the SIM country set to "us", the phone screen shows "+1" by default and turns "650
        // 253 0000" into "+16502530000".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
    }

    @Test
    public void welcomeScreenOpensLoginAndSkip() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // inflated and can be clicked.
        AuthActivity welcome = Robolectric.buildActivity(AuthActivity.class).setup().get();
        welcome.findViewById(R.id.login_button).performClick();
        // assertStarted consumes the next started intent, so the later check sees the skip
        // button's intent and not the login one.
        assertStarted(welcome, VerifyPhoneNumberActivity.class);
        View skip = welcome.findViewById(R.id.skip_button);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertStarted(welcome, CameraActivity.class);
        // Skip also finishes the welcome screen, so the user cannot return to it.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeScreenHidesSkipWhenConfigTurnsItOff() throws Exception {
        // The app's assets with a config.json on top that turns the skip button off.
        File apk = File.createTempFile("config", ".apk");
        // The temporary zip holds one entry, at assets/config.json inside the archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/config.json"));
            zip.write("{\"Application\":{\"Login\":{\"SkipButtonShow\":false}}}".getBytes(StandardCharsets.UTF_8));
        }
        // The path is added before the screen is built, so the config is already in place when the
        // screen starts.
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        AuthActivity welcome = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.skip_button).getVisibility());
    }

    @Test
    public void phoneNumberScreenRejectsInvalidAndSendsValid() {
        ActivityController<VerifyPhoneNumberActivity> screen = Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup();
        Activity phone = screen.get();
        // The default code comes from the SIM country set in setUp.
        assertEquals("+1", text(phone, R.id.country_list_spinner));
        ((TextView) phone.findViewById(R.id.phone_number_edit_text)).setText("123");
        phone.findViewById(R.id.next_button).performClick();
        // "123" is too short to be a valid number, so the invalid-number dialog is shown.
        assertEquals(phone.getString(R.string.invalid_number), dialogMessage());

        // The number is typed in national form with spaces. The country code comes from the
        // spinner's default.
        Intent codeScreen = sendCode(phone, "650 253 0000");
        assertEquals(SubmitCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        // The stored number is the country code followed by the digits only.
        assertEquals("+16502530000", PhoneAuthManager.getInstance().getPhoneNumber());
        // The code is six digits long.
        assertEquals(6, lastCode().length());

        // Back from the code screen, an invalid number gets the dialog again.
        screen.pause().resume();
        ((TextView) phone.findViewById(R.id.phone_number_edit_text)).setText("123");
        phone.findViewById(R.id.next_button).performClick();
        // Checks that the dialog can be shown again after the screen has been paused and resumed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(phone.getString(R.string.invalid_number), dialogMessage());
    }

    @Test
    public void countryPickerReturnsTappedCountry() throws Exception {
        Activity phone = Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup().get();
        // The spinner click starts the picker. The intent is kept so the result can be delivered
        // later against the same request.
        phone.findViewById(R.id.country_list_spinner).performClick();
        Intent pick = shadowOf(phone).getNextStartedActivity();
        // The picker is built from the captured intent so it sees the same extras.
        Activity picker = Robolectric.buildActivity(CountryPickerActivity.class, pick).setup().get();
        RecyclerView list = ((me.yokeyword.indexablerv.IndexableLayout)
                picker.findViewById(R.id.country_recycler_view)).getRecyclerView();
        // The country list fills asynchronously. The loop sleeps the real thread and idles the
        // looper up to 100 times at 50 ms each, about 5 s in all, until the adapter has items.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A RecyclerView creates no child views until it has been measured and laid out. An exact
        // 720x1280 area gives it a screen's worth of bound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The first child is the header for the section "A".
        assertEquals("A", ((TextView) list.getChildAt(0)).getText().toString());
        View albania = null;
        // Starts at 1 to skip that header. Rows that have no country_item view are skipped by the
        // null check.
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.country_item);
            if (name != null && name.getText().toString().equals("Albania")) {
                albania = list.getChildAt(i);
            }
        }
        albania.performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities built separately. The picker's
        // result intent is therefore handed to the phone screen by hand, with the original request
        // intent.
        shadowOf(phone).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Albania's dialling code replaces the default "+1".
        assertEquals("+355", text(phone, R.id.country_list_spinner));
    }

    @Test
    public void codeScreenCountsDownRejectsWrongCodeAndRoutesOnSignIn() {
        Activity phone = Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup().get();
        // The code screen is built from the intent the phone screen started.
        Activity code = Robolectric.buildActivity(SubmitCodeActivity.class, sendCode(phone, "650 253 0000")).setup().get();
        // The countdown starts at 60 s. Ten seconds of idled looper time bring it to 50.
        assertEquals("Resend the code in 60 s", text(code, R.id.count_down_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Resend the code in 50 s", text(code, R.id.count_down_text));

        // The wrong code always differs from the real one: if the sent code is "000000", "111111"
        // is typed instead.
        submit(code, "000000".equals(lastCode()) ? "111111" : "000000");
        assertEquals(code.getString(R.string.verification_code_error), dialogMessage());

        // No remote avatar: the user record is written and the camera opens.
        submit(code, lastCode());
        // The code screen starts the camera here because no avatar entry exists yet.
        assertStarted(code, CameraActivity.class);
        // read returns the snapshot of the signed-in user's record. The phoneNumber written there
        // is the full number.
        assertEquals("+16502530000", read(FirebaseRefs.getCurrentUserRef()).child("phoneNumber").getValue());

        // Signed in again with a remote avatar: the record is found again and the main screen opens.
        FirebaseRefs.getAvatarsRef().setValue(Collections.singletonMap("1", "avatar.mp4"));
        // The same phone screen sends the code again. This starts a new code screen and logs a new
        // code for lastCode.
        code = Robolectric.buildActivity(SubmitCodeActivity.class, sendCode(phone, "650 253 0000")).setup().get();
        submit(code, lastCode());
        assertStarted(code, InnerActivity.class);
        // On this path the existing record gains a lastLoginTime.
        assertNotNull(read(FirebaseRefs.getCurrentUserRef()).child("lastLoginTime").getValue());
    }

    @Test
    public void codeScreenResendsAfterTheWaitAndTheNewCodeSignsIn() {
        Activity phone = Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup().get();
        Intent codeScreen = sendCode(phone, "650 253 0000");
        // Opened 50 s after the code was sent: the 10 s left of the wait count down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // Built 50 s after the send, so its countdown shows the remaining 10 s.
        Activity code = Robolectric.buildActivity(SubmitCodeActivity.class, codeScreen).setup().get();
        View resend = code.findViewById(R.id.resend_text);
        // Eleven seconds pass the remaining 10 s, so the resend link is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Idling runs the resend, which logs a new code and restarts the countdown at 60.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Resend the code in 60 s", text(code, R.id.count_down_text));
        // The wait after a resend is a whole minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The resend link stays hidden while the new wait is running.
        assertEquals(View.GONE, resend.getVisibility());
        assertEquals("Resend the code in 30 s", text(code, R.id.count_down_text));
        // lastCode reads the newest log entry, which is the resent code.
        submit(code, lastCode());
        assertStarted(code, CameraActivity.class);
    }

    /** Types the number on the phone-number screen, taps Next and returns what it starts. */
    private static Intent sendCode(Activity phone, String number) {
        ((TextView) phone.findViewById(R.id.phone_number_edit_text)).setText(number);
        // Next starts sending the code. Nothing opens until the looper runs the send callback.
        phone.findViewById(R.id.next_button).performClick();
        // The idle lets the send callback start the code screen before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(phone).getNextStartedActivity();
    }

    /**
     * Types a code and taps submit. It then advances one second of looper time so the sign-in
     * callback, the dialog or the next screen happen before the caller asserts.
     */
    private static void submit(Activity code, String typed) {
        ((TextView) code.findViewById(R.id.submit_code_edit_text)).setText(typed);
        code.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The code the last "SMS" carried. */
    private static String lastCode() {
        // Reads the newest entry under the auth log tag. The regex captures the digits between ":
        // " and " is". With no entries, get(-1) throws, and assertTrue fails when the pattern is
        // absent.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuthStandIn");
        Matcher m = Pattern.compile(": (\\d+) is").matcher(logs.get(logs.size() - 1).msg);
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Reads a database location once. The result goes into a one-element array because the
     * anonymous listener can only capture effectively final locals.
     */
    private static DataSnapshot read(com.google.firebase.database.Query ref) {
        DataSnapshot[] got = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // Idling delivers the single-value callback. Without that callback, got[0] stays null.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    /**
     * Pops and so consumes the next started intent. The failure message names the expected screen.
     */
    private static void assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * Reads the text in android.R.id.message of the most recent dialog, the view where AlertDialog
     * places its message.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reads the text of a TextView found by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
