package ctrip.android.basebusiness.sender.model;

/**
 * The outcome of a business send that a loading view is told about when the send is retried,
 * fails or errs; the view hands it on to its listener.
 */
public interface BusinessResultCallback {
}
