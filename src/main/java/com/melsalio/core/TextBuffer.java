/*
 * Growable char buffer in which size counts the chars written and data holds them. Each append
 * grows data first whenever the new chars would not fit. Growth at least doubles the capacity, so
 * repeated appends take amortized constant time.
 */
package com.melsalio.core;

import java.io.Serializable;

/**
 * Simple dynamic char array that can be used for appending char data
 * and converting it into a string.
 */
public final class TextBuffer
        implements Serializable {
    public int size;
    public char[] data;

    public TextBuffer(int capacity) {
        // A capacity of 0 is accepted; the first append then grows the array to max(0, 1) = 1.
        CommonUtils2.checkNotNegative(capacity, "Buffer capacity");
        this.data = new char[capacity];
    }

    public final void grow(int minCapacity) {
        // The new length is the larger of double the old length and the size needed: length 8
        // needing 9 grows to 16, while needing 20 grows to 20. Only the first size chars are
        // copied.
        char[] newData = new char[Math.max(this.data.length << 1, minCapacity)];
        System.arraycopy(this.data, 0, newData, 0, this.size);
        this.data = newData;
    }

    public void append(char ch) {
        int newSize = this.size + 1;
        if (newSize > this.data.length) {
            this.grow(newSize);
        }

        this.data[this.size] = ch;
        this.size = newSize;
    }

    public void append(String str) {
        String text = str;
        if (str == null) {
            // Like StringBuilder, a null string is written as the four characters of null.
            text = "null";
        }

        int length = text.length();
        int newSize = this.size + length;
        if (newSize > this.data.length) {
            this.grow(newSize);
        }

        text.getChars(0, length, this.data, this.size);
        this.size = newSize;
    }

    /**
     * Makes room for required more chars without changing size; a zero or negative request does
     * nothing.
     */
    public void ensureRemaining(int required) {
        if (required <= 0) {
            return;
        }

        int capacity = this.data.length;
        int currentSize = this.size;
        if (required > capacity - currentSize) {
            this.grow(currentSize + required);
        }

    }

    @Override
    public String toString() {
        // Copies only the written part, not the unused capacity.
        return new String(this.data, 0, this.size);
    }
}
