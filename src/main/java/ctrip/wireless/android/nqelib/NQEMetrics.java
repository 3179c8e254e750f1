package ctrip.wireless.android.nqelib;

/**
 * One network sample for the network quality estimator: where it came from, whether it succeeded,
 * its HTTP and TCP round trips (seconds, -1 when unknown), when it finished (epoch seconds) and its
 * weight in the estimate. Its fields are read by the native nqelib library.
 */
public class NQEMetrics {
    public int source;
    public int isSuccess;
    public double httpRtt = -1;
    public double tcpRtt = -1;
    public double finishTime;
    public double weight = 1;
}
