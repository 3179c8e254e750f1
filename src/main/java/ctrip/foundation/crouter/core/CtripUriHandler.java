package ctrip.foundation.crouter.core;

import androidx.annotation.NonNull;

/**
 * One kind of route target (scheme, hybrid page, CRN page...). The router offers each request to
 * the registered handlers in priority order until one handles it.
 */
public abstract class CtripUriHandler {

    /** Opens the request's url when this handler serves it; true when handled. */
    public abstract boolean handleUri(@NonNull CTUriRequest request);
}
