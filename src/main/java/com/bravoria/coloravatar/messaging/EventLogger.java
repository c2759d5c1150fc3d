/*
 * Sends each custom event to two sinks, Crashlytics Answers and the Analytics wrapper, with the
 * same id and string attributes. Both convenience overloads build a map and pass it to the Map
 * overload.
 */
package com.bravoria.coloravatar.messaging;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ihs.app.analytics.Analytics;
import com.ihs.commons.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    public static void logEvent(String eventId) {
        logEvent(eventId, new HashMap<String, String>());
    }

    public static void logEvent(String eventId, String... keyValues) {
        Map<String, String> stringStringMap = new HashMap<>();
        if (null != keyValues) {
            int keyValueLength = keyValues.length;
            //keyValueLength must be even number
            if (keyValueLength % 2 != 0) {
                // An odd count drops the trailing key: ("a", "1", "b") yields {a=1}. A repeated
                // key keeps its last value.
                keyValueLength -= 1;
            }
            for (int i = 0; i < keyValueLength; ) {
                stringStringMap.put(keyValues[i++], keyValues[i++]);
            }
        }
        logEvent(eventId, stringStringMap);
    }

    /**
     * The map is iterated directly, so callers must pass a non-null map; an empty map logs the
     * event with no attributes.
     */
    public static void logEvent(String eventId, Map<String, String> stringStringMap) {
        CustomEvent event = new CustomEvent(eventId);
        for (String key : stringStringMap.keySet()) {
            event.putCustomAttribute(key, stringStringMap.get(key));
        }
        Answers.getInstance().logCustom(event);

        Logger.d("FlurryWithAnswers", eventId);
        Analytics.logEvent(eventId, stringStringMap);
    }
}
