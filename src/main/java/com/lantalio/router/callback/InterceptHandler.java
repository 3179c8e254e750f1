package com.lantalio.router.callback;

/**
 * Given to whoever intercepts a route: cancel() ends the route there, proceed() lets it go on to
 * its target.
 */
public class InterceptHandler {
    private boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public void proceed() {
        canceled = false;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
