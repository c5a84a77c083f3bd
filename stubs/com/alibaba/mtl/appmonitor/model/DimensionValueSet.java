// Stand-in for Alibaba AppMonitor's dimension values (com.alibaba.mtl.appmonitor.model.DimensionValueSet), which
// no registry serves.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps insertion order; setting a name again replaces its value in place.
 */
public class DimensionValueSet {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        values.put(name, value);
        return this;
    }

    public Map<String, String> getMap() {
        return values;
    }
}
