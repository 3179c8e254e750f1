/*
 * Runs one queued action against the camera's callback, cast to LivenessDetector. Action 1 calls
 * releaseCallbacks, action 3 calls reportInitFailure with arg, and action 2 or any other value
 * does nothing.
 */
package com.melsalio.core;

public class ActionRunnable implements Runnable
{
  public final ErrorReporter camera;
  public final int action;
  public final int arg;
  
  public ActionRunnable(ErrorReporter camera, int action, int arg)
  {
    this.camera = camera;
    this.action = action;
    this.arg = arg;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (!camera.isNotNull(camera.callback)) {
        return;
      }
      switch (action)
      {
        default: 
          return;
        case 1: 
          ((LivenessDetector)camera.callback).releaseCallbacks();
          return;
        case 2: 
          return;
        case 3: 
          ((LivenessDetector)camera.callback).reportInitFailure(arg);
          return;
      }
    }
    catch (Throwable e)
    {
      // Any failure, such as a ClassCastException when the callback is not a LivenessDetector, is
      // printed and swallowed, so run never throws to the thread that posted it.
      e.printStackTrace();
    }
  }
}
