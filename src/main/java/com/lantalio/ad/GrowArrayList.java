/*
 * Presents a caller-supplied array as a List without copying it. Searches accept null elements and
 * compare by equals. The size is the array length, so the list cannot shrink, but set past the end
 * swaps in a longer copy of the array and the size grows to match.
 */
package com.lantalio.ad;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

class GrowArrayList<E> extends AbstractList<E> implements Serializable, List<E>,
        RandomAccess {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the caller's array itself, so outside writes to it show through until set replaces it
     * with a grown copy.
     */
    private E[] elements;

    public GrowArrayList(E[] array) {
        if (array == null) {
            throw new NullPointerException("input must not be null");
        }
        elements = array;
    }

    @Override
    public boolean contains(Object object) {
        if (object != null) {
            for (E element : elements) {
                if (object.equals(element)) {
                    return true;
                }
            }
        } else {
            for (E element : elements) {
                if (element == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public E get(int location) {
        // An out-of-range index returns null instead of throwing, so a null result can't tell a
        // missing slot from a stored null.
        try {
            return elements[location];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    @Override
    public int indexOf(Object object) {
        if (object != null) {
            for (int i = 0; i < elements.length; i++) {
                if (object.equals(elements[i])) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object object) {
        if (object != null) {
            for (int i = elements.length - 1; i >= 0; i--) {
                if (object.equals(elements[i])) {
                    return i;
                }
            }
        } else {
            for (int i = elements.length - 1; i >= 0; i--) {
                if (elements[i] == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E set(int location, E object) {
        // Setting index 5 on a length-3 array makes a length-6 array with the same component type;
        // indexes 3 and 4 stay null and size() becomes 6. A negative index still throws from the
        // array access.
        if (location >= elements.length) {
            Object newArray =
                    Array.newInstance(elements.getClass().getComponentType(),
                            location + 1);
            System.arraycopy(elements, 0, newArray, 0, elements.length);
            elements = (E[]) newArray;
        }
        E result = elements[location];
        elements[location] = object;
        return result;
    }

    @Override
    public int size() {
        return elements.length;
    }

    @Override
    public Object[] toArray() {
        // The clone has the same runtime array type as the backing array.
        return elements.clone();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] toArray(T[] contents) {
        int size = size();
        // A destination that is too short is replaced by a new array of its own component type
        // with exactly size slots.
        if (size > contents.length) {
            Class<?> ct = contents.getClass().getComponentType();
            contents = (T[]) Array.newInstance(ct, size);
        }
        System.arraycopy(elements, 0, contents, 0, size);
        // With size 2 and a length-5 destination, contents[2] is set to null to mark the end, and
        // slots 3 and 4 are left unchanged.
        if (size < contents.length) {
            contents[size] = null;
        }
        return contents;
    }
}
