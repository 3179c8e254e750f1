package ctrip.android.pay.foundation.callback;

/**
 * Callback that receives a {@link Result} carrying data of type T and answers with a value of type R
 * (Void for most callers).
 */
public interface ResultCallback<T, R> {

    R onResult(Result<T> result);
}
