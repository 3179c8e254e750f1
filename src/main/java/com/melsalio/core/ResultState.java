package com.melsalio.core;

/**
 * Settings of the running detection that the result and the liveness pages read back: mode, host,
 * region and display options taken from the launch parameters.
 */
public class ResultState {
    public int mode;
    public String host;
    public RawLivenessParams.SetFlags options;
    public String region;
    public boolean hiddenActionTime;
    public boolean fontFollow;
    public boolean distanceTipsDown;
}
