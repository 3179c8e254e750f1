/*
 * Splits a map into two parallel lists filled in one pass, so index i names the same entry in
 * both; the wheel shows the labels while getValue returns the matching value.
 */
package com.lantalio.react.views.picker.wheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wheel items from a label-to-value map in its iteration order: the wheel shows the labels, and
 * getValue gives the value behind a row.
 */
public class MapWheelAdapter<T> implements WheelAdapter<String> {

    private final List<String> labels = new ArrayList<>();
    private final List<T> values = new ArrayList<>();

    public MapWheelAdapter(Map<String, T> data) {
        if (data != null) {
            for (Map.Entry<String, T> entry : data.entrySet()) {
                labels.add(entry.getKey());
                values.add(entry.getValue());
            }
        }
    }

    @Override
    public int getItemsCount() {
        return labels.size();
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < labels.size()) {
            return labels.get(index);
        }
        return null;
    }

    public T getValue(int index) {
        if (index >= 0 && index < values.size()) {
            return values.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(Object o) {
        // Labels are searched first, then values: with {"A" -> "x"}, indexOf("A") and indexOf("x")
        // both give 0.
        int i = labels.indexOf(o);
        return i >= 0 ? i : values.indexOf(o);
    }
}
