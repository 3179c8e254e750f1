/*
 * When the capture that carries this callback completes, sends one capture with the autofocus
 * trigger set to cancel and resets focusState to 0. It then restarts the repeating preview with
 * the trigger idle. All state it touches lives on the shared ErrorReporter: the preview builder,
 * the session, the capture callback and the work handler.
 */
package com.melsalio.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public class AfCaptureCallback extends CameraCaptureSession.CaptureCallback
{
  public final ErrorReporter camera;
  
  public AfCaptureCallback(ErrorReporter camera)
  {
    this.camera = camera;
  }
  
  @Override
  public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result)
  {
    ErrorReporter localErrorReporter = camera;
    try
    {
      // Without a session there is nothing to send to, so nothing is changed, not even focusState.
      if (localErrorReporter.captureSession == null) {
        return;
      }
      localErrorReporter.previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, Integer.valueOf(CameraMetadata.CONTROL_AF_TRIGGER_CANCEL));
      // The one-off cancel uses the reporter's captureCallback and workHandler, so its result
      // arrives on that handler.
      localErrorReporter.captureSession.capture(localErrorReporter.previewBuilder.build(), localErrorReporter.captureCallback, localErrorReporter.workHandler);
      localErrorReporter.focusState = 0;
      // The trigger is reset to idle so the repeating frames do not send the cancel again.
      localErrorReporter.previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, Integer.valueOf(CameraMetadata.CONTROL_AF_TRIGGER_IDLE));
      // The repeating request gets no callback, so results of the preview frames are not reported.
      localErrorReporter.captureSession.setRepeatingRequest(localErrorReporter.previewBuilder.build(), null, localErrorReporter.workHandler);
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
}
