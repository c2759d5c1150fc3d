/** Stand-in for the event reporter's event: a name with string attributes. */
package com.d.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class k {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public k(String name) {
        this.name = name;
    }

    public void a(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
