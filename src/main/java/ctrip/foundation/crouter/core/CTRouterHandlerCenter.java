/*
 * Holds URI handlers with priorities and dispatches a request to the first one that accepts it,
 * optionally letting an interceptor decide first.
 */
package ctrip.foundation.crouter.core;

import androidx.annotation.NonNull;

import java.util.List;

public class CTRouterHandlerCenter {

    private final PriorityList<CtripUriHandler> mHandlers = new PriorityList<>();

    protected ICTUriInterceptor interceptor;

    public CTRouterHandlerCenter addChildHandler(@NonNull CtripUriHandler handler, int priority) {
        mHandlers.addItem(handler, priority);
        return this;
    }

    @NonNull
    public List<CtripUriHandler> getHandlers() {
        return mHandlers;
    }

    public boolean handleUri(@NonNull CTUriRequest request) {
        // With no handlers, the interceptor is not consulted and the request fails.
        if (mHandlers == null || mHandlers.isEmpty()) {
            return false;
        }

        if (interceptor != null) {
            // The interceptor's result is final. It receives this center, so it can call process
            // to continue the normal dispatch.
            return interceptor.intercept(request, this);
        } else {
            return process(request);
        }
    }

    public boolean process(@NonNull CTUriRequest request) {
        if (mHandlers == null || mHandlers.isEmpty()) {
            return false;
        }
        // Iterates in PriorityList order and stops at the first handler that returns true.
        for (CtripUriHandler handler : mHandlers) {
            if (handler.handleUri(request)) {
                return true;
            }
        }
        return false;
    }

    public void setInterceptor(ICTUriInterceptor interceptor) {
        this.interceptor = interceptor;
    }
}
