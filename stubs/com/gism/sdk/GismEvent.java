/*
 * Stand-in for an event of UC's Gism SDK (com.gism.sdk, not served by any registry): a name and
 * its fields, built by GismEventBuilder.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEvent {
    final String name;
    final Map<String, Object> fields = new LinkedHashMap<>();

    GismEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + fields;
    }
}
