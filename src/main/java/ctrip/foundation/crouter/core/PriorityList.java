package ctrip.foundation.crouter.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list kept sorted by priority, highest first; items of equal priority keep the order they
 * were added in.
 */
public class PriorityList<T> extends AbstractList<T> {

    private final List<T> items = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();

    /** Adds the item after every item of the same or higher priority. */
    public synchronized boolean addItem(T item, int priority) {
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        items.add(index, item);
        priorities.add(index, priority);
        return true;
    }

    @Override
    public synchronized T get(int index) {
        return items.get(index);
    }

    @Override
    public synchronized T remove(int index) {
        priorities.remove(index);
        return items.remove(index);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }
}
