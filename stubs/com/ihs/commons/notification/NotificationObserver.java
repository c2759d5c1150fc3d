/** Stand-in for the framework's notification observer: receives named events with their bundle. */
package com.ihs.commons.notification;

import com.ihs.commons.utils.DataBundle;
import com.ihs.commons.utils.EventBundle;

/** Observers override one of the two forms; the event form hands its bundle on to the data form. */
public interface NotificationObserver {
    default void onReceive(String name, EventBundle bundle) {
        onReceive(name, (DataBundle) bundle);
    }

    default void onReceive(String name, DataBundle bundle) {
    }
}
