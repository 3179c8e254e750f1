/*
 * Computes integer rows arithmetically instead of storing them; the count, each item and each
 * index all follow from min, max and step.
 */
package com.lantalio.react.views.picker.wheel;

/**
 * Wheel items that are the numbers from minValue to maxValue (both included), step apart.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int minValue;
    private final int maxValue;
    private final int step;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, 1);
    }

    public NumericWheelAdapter(int minValue, int maxValue, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // A zero or negative step falls back to 1.
        this.step = step <= 0 ? 1 : step;
    }

    @Override
    public int getItemsCount() {
        if (maxValue < minValue) {
            return 0;
        }
        // Integer division drops a final partial step: 0..10 with step 3 gives 10 / 3 + 1 = 4
        // rows, namely 0, 3, 6 and 9.
        return (maxValue - minValue) / step + 1;
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index * step;
        }
        return null;
    }

    @Override
    public int indexOf(Object o) {
        int value;
        try {
            // Numbers are truncated by intValue (7.9 becomes 7); other objects are parsed from
            // their string, so "7" works but "7.0" gives -1.
            value = o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
        } catch (NumberFormatException e) {
            return -1;
        }
        // Values off the grid give -1: with min 1 and step 3, the value 5 has (5 - 1) % 3 = 1.
        if (value < minValue || value > maxValue || (value - minValue) % step != 0) {
            return -1;
        }
        return (value - minValue) / step;
    }
}
