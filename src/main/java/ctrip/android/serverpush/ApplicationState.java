/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and notifies
 * registered listeners when that changes. A resume marks the app as foreground at once. A pause
 * only schedules a check on the main-thread handler, which marks the app as background if nothing
 * resumed within the delay, so switching between activities raises no background event. init must
 * run before get returns anything but null.
 */
package ctrip.android.serverpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listen for application foreground / background events.
 */
public class ApplicationState implements Application.ActivityLifecycleCallbacks {

  public interface Listener {

    public void onBecameForeground();

    public void onBecameBackground();
  }

  public static final String TAG = "ctrip.android.serverpush.ApplicationState";

  /**
   * Milliseconds to wait after a pause before deciding the app went to the background.
   */
  public static final long CHECK_DELAY = 800;

  private static ApplicationState instance;

  public static ApplicationState get() {
    return instance == null ? null : instance;
  }

  /**
   * Only the first call creates the instance and registers it; later calls return it unchanged and
   * ignore their argument.
   */
  public static ApplicationState init(Application app) {
    if (instance == null) {
      instance = new ApplicationState(app);
      app.registerActivityLifecycleCallbacks(instance);
    }
    return instance;
  }

  /**
   * Starts as background and paused, so the first resume reports a foreground transition.
   */
  private boolean foreground = false, paused = true;

  private Handler handler;

  private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
  private Runnable check;

  private ApplicationState(Context ctx) {
    handler = new Handler(ctx.getMainLooper());
  }

  /**
   * Register new listener to listen for foreground and background events.
   *
   * @param listener
   */
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public Handler getHandler() {
    return handler;
  }

  /**
   * Application is in background?
   */
  public boolean isBackground() {
    return !foreground;
  }

  /**
   * Application is in foreground?
   */
  public boolean isForeground() {
    return foreground;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
    paused = true;

    if (handler != null) {
      // Cancelling the previous check leaves one pending check, timed from the latest pause.
      if (check != null)
        handler.removeCallbacks(check);
      handler.postDelayed(check = new Runnable() {
        @Override
        public void run() {
          // Both flags are checked again because a resume in the meantime clears paused; listener
          // exceptions are swallowed so one listener cannot stop the rest.
          if (foreground && paused) {
            foreground = false;
            for (Listener l : listeners) {
              try {
                l.onBecameBackground();
              } catch (Exception e) {
              }
            }
          }
        }
      }, CHECK_DELAY);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    paused = false;
    // Captured before foreground is set, so listeners fire only on a real background-to-foreground
    // transition and not on every resume.
    boolean wasBackground = !foreground;
    foreground = true;

    if (check != null && handler != null)
      handler.removeCallbacks(check);

    if (wasBackground) {
      for (Listener l : listeners) {
        try {
          l.onBecameForeground();
        } catch (Exception e) {
        }
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }
}
