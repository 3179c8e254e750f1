// Stand-in for the WeBank WeCamera SDK (com.webank.mbank.wecamera.hardware.v1.a, obfuscated name
// kept), not served by any registry: the app only names the type.
package com.webank.mbank.wecamera.hardware.v1;

/** The SDK's camera-1 preview target, handed to CameraPreview.setPreviewView. */
public class a {
}
