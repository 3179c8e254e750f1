/*
 * Deferred callback that resolves a LocationService through a weak reference. Only if the service
 * is still alive and in state 3 does it clear the scheduled flag and rerun handleState.
 */
package com.baidu.location.service;

import java.lang.ref.WeakReference;

public class WeakCallbackRunner
        implements Runnable {
    final LocationService target;
    final WeakReference targetRef;

    WeakCallbackRunner(LocationService svc, WeakReference reference) {
        this.target = svc;
        this.targetRef = reference;
    }

    public void run() {
        LocationService service = (LocationService) this.targetRef.get();
        if ((service != null) && (service.state == 3)) {
            service.scheduled = false;
            service.handleState();
        }
    }
}
