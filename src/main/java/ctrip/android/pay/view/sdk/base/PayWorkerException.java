package ctrip.android.pay.view.sdk.base;

/**
 * Thrown by PayTransationWorker when it is given an unusable collaborator (e.g. a null state
 * monitor).
 */
public class PayWorkerException extends Exception {

    public PayWorkerException(String message) {
        super(message);
    }
}
