package com.bravoria.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bravoria.call.IncomingCallHandler;

import java.io.File;

/**
 * Stand-in for the incoming-call screen library's receiver. It hears the phone-state broadcast; while a
 * call rings it asks the registered handler's listener about the number and logs the avatar file it would
 * show, and when the call ends it tells the handler.
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    private static final String TAG = "IncomingCallReceiver";
    /** The answer of {@link CallListener#getDisplayType(String)} for a caller whose avatar is shown. */
    public static final int SHOW_AVATAR = -1995;

    private static String ringingNumber;

    /** The handler's listener: getDisplayType(number) decides what to show, getAvatarFile(number) gives the avatar file. */
    public interface CallListener {
        int getDisplayType(String phoneNumber);

        File getAvatarFile(String phoneNumber);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IncomingCallHandler handler = IncomingCallHandler.getInstance();
        if (handler == null || !handler.isEnabled()) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (number == null) {
                return;
            }
            ringingNumber = number;
            int answer = handler.getCallListener().getDisplayType(number);
            Log.d(TAG, "ringing " + number + ": " + answer);
            if (answer == SHOW_AVATAR) {
                Log.d(TAG, "avatar: " + handler.getCallListener().getAvatarFile(number));
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && ringingNumber != null) {
            String number = ringingNumber;
            ringingNumber = null;
            handler.onCallFinished(number);
        }
    }
}
