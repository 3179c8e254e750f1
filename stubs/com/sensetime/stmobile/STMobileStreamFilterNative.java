/* Stand-in for the SenseTime STMobile SDK (com.sensetime.stmobile), which no registry serves: called members only. Its native library is absent here, so every call answers with an error status. */
package com.sensetime.stmobile;

public class STMobileStreamFilterNative {

    private static final int ST_E_NOT_AVAILABLE = -1000;

    private String style;
    private float strength;

    public int createInstance() {
        return ST_E_NOT_AVAILABLE;
    }

    public int setStyle(String style) {
        this.style = style;
        return ST_E_NOT_AVAILABLE;
    }

    public int setParam(int type, float value) {
        this.strength = value;
        return ST_E_NOT_AVAILABLE;
    }

    /** Filters textureIn into textureOut; a non-zero status leaves textureOut untouched. */
    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return ST_E_NOT_AVAILABLE;
    }

    public int processTextureAndOutputBuffer(int textureIn, int width, int height, int textureOut, byte[] outBuffer, int outFormat) {
        return ST_E_NOT_AVAILABLE;
    }

    public void destroyInstance() {
    }
}
