/** Stand-in for the framework's notification centre: delivers named events to registered observers on the main thread. */
package com.ihs.commons.notification;

import android.os.Handler;
import android.os.Looper;

import com.ihs.commons.utils.EventBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenter {
    private static final Map<String, List<NotificationObserver>> observers = new LinkedHashMap<>();

    public static synchronized void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /** Removes the observer from every name it was added for. */
    public static synchronized void removeObserver(NotificationObserver observer) {
        for (List<NotificationObserver> list : observers.values()) {
            list.remove(observer);
        }
    }

    public static void post(String name) {
        post(name, new EventBundle());
    }

    /** Delivers at once on the main thread, otherwise through a main-thread handler. */
    public static void post(final String name, final EventBundle bundle) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(name, bundle);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(name, bundle));
        }
    }

    private static void deliver(String name, EventBundle bundle) {
        List<NotificationObserver> targets;
        synchronized (NotificationCenter.class) {
            List<NotificationObserver> list = observers.get(name);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (NotificationObserver observer : targets) {
            observer.onReceive(name, bundle);
        }
    }
}
