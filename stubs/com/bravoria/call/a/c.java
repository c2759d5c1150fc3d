package com.bravoria.call.a;

import android.util.Log;

import com.bravoria.call.receiver.IncomingCallReceiver;

/**
 * Stand-in for the incoming-call screen library's handler base class. The app registers one handler;
 * the call receiver asks its listener about each ringing number and tells it when the call ends.
 */
public abstract class c {
    private static final String TAG = "IncomingCallHandler";
    private static c instance;

    public static void setInstance(c handler) {
        instance = handler;
    }

    public static c getInstance() {
        return instance;
    }

    /** Whether the handler takes incoming calls. */
    public abstract boolean b();

    /** The listener asked about each ringing number. */
    public abstract IncomingCallReceiver.a_2 e();

    /** The notification listener service the call screen relies on. */
    public abstract Class j();

    /** Runs when the call from number has ended. */
    public void a(String number) {
        Log.d(TAG, "call ended: " + number);
    }
}
