// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.config.DeviceSetting); called members only.
package com.dtf.face.config;

/** Per-device camera/algorithm settings of the client config; defaults are "automatic". */
public class DeviceSetting {
    private boolean cameraAuto = true;
    private int cameraID;
    private boolean algorithmAuto = true;
    private int algorithmAngle;

    public boolean isCameraAuto() {
        return cameraAuto;
    }

    public int getCameraID() {
        return cameraID;
    }

    public boolean isAlgorithmAuto() {
        return algorithmAuto;
    }

    public int getAlgorithmAngle() {
        return algorithmAngle;
    }
}
