/*
 * Holds static preview size, capture size and rotation values, plus the switch that picks which
 * camera controller createCamera builds.
 */
package com.melsalio.core;

public class CameraConfig
{
  public static int previewWidth = 640;
  public static int previewHeight = 480;
  public static int captureWidth = 1280;
  public static int captureHeight = 720;
  public static int rotation = 90;
  
  public static boolean useCamera2 = false;
  
  public static BaseCameraController createCamera()
  {
    // The flag is read on every call, so changing useCamera2 only affects controllers created
    // after the change.
    return useCamera2 ? new SecureSettings() : new ErrorReporter();
  }
}
