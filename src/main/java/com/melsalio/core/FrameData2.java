/*
 * One frame's bytes with a timestamp in microseconds, taken from System.nanoTime when none is
 * given.
 */
package com.melsalio.core;

public class FrameData2 {
    public byte[] data;
    public long timestamp;

    public FrameData2(byte[] data) {
        this.data = data;
        this.timestamp = System.nanoTime() / 1000;
    }

    public FrameData2(byte[] data, long timeMicros) {
        this.data = data;
        this.timestamp = timeMicros;
    }
}
