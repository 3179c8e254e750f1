package ctrip.foundation.crouter.core;

import androidx.annotation.NonNull;

/**
 * Sees every request before the handlers; it may rewrite the request and continues the routing
 * with center.process, or decides the result itself.
 */
public interface ICTUriInterceptor {

    boolean intercept(@NonNull CTUriRequest request, @NonNull CTRouterHandlerCenter center);
}
