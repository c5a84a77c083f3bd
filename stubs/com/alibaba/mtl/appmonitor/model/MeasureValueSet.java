// Stand-in for Alibaba AppMonitor's measure values (com.alibaba.mtl.appmonitor.model.MeasureValueSet), which no
// registry serves.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps insertion order; getMap returns the live map, not a copy.
 */
public class MeasureValueSet {
    private final Map<String, Double> values = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String name, double value) {
        values.put(name, value);
        return this;
    }

    public Map<String, Double> getMap() {
        return values;
    }
}
