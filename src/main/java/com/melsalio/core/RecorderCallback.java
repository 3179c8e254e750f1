/*
 * Sink for a recorder. Its setters configure brightness, crop, frame rate, frame cap, output path
 * and size, and its other methods take a metadata map, raw byte ranges and indexed frames with
 * session info.
 */
package com.melsalio.core;

import java.util.HashMap;

public interface RecorderCallback {
    void setBrightness(float value);

    void setCrop(int width, int height);

    void setFrameRate(int value);

    void setMaxFrames(int value);

    void setOutputPath(String path);

    void setSize(int width, int height);

    void putMetadata(HashMap<String, byte[]> metadata);

    void writeBytes(byte[] data, int offset, int length);

    void writeFrame(int index, String name, SessionInfo imageInfo, byte[] data, byte[] extra);
}
