package com.bravoria.call;

import android.util.Log;

import com.bravoria.call.receiver.IncomingCallReceiver;

/**
 * Stand-in for the incoming-call screen library's handler base class. The app registers one handler;
 * the call receiver asks its listener about each ringing number and tells it when the call ends.
 */
public abstract class IncomingCallHandler {
    private static final String TAG = "IncomingCallHandler";
    private static IncomingCallHandler instance;

    public static void setInstance(IncomingCallHandler handler) {
        instance = handler;
    }

    public static IncomingCallHandler getInstance() {
        return instance;
    }

    /** Whether the handler takes incoming calls. */
    public abstract boolean isEnabled();

    /** The listener asked about each ringing number. */
    public abstract IncomingCallReceiver.CallListener getCallListener();

    /** The notification listener service the call screen relies on. */
    public abstract Class getNotificationListenerService();

    /** Runs when the call from number has ended. */
    public void onCallFinished(String number) {
        Log.d(TAG, "call ended: " + number);
    }
}
