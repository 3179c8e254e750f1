// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.config.AndroidClientConfig); called members only.
package com.dtf.face.config;

/** Client config of the face service; without the SDK it carries no upload or device settings. */
public class AndroidClientConfig {
    private Upload upload;
    private DeviceSetting[] deviceSettings = new DeviceSetting[0];

    public Upload getUpload() {
        return upload;
    }

    public DeviceSetting[] getDeviceSettings() {
        return deviceSettings;
    }
}
