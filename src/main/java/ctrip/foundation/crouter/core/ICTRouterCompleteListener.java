package ctrip.foundation.crouter.core;

import androidx.annotation.NonNull;

/**
 * Hears the outcome of each routed request: start, success, or error with a result code
 * (400 bad request, 404 no handler).
 */
public interface ICTRouterCompleteListener {

    void onStart(@NonNull CTUriRequest request);

    void onSuccess(@NonNull CTUriRequest request);

    void onError(@NonNull CTUriRequest request, int resultCode);
}
