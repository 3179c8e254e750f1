package ctrip.android.pay.foundation.base;

import androidx.lifecycle.LifecycleObserver;

/**
 * Marker for payment objects that follow an activity or fragment lifecycle; the implementers
 * annotate their callbacks with {@code @OnLifecycleEvent}.
 */
public interface PayLifecycleObserver extends LifecycleObserver {
}
