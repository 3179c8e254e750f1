package ctrip.business.heatbeat;

/**
 * One heartbeat packet of an SOTP connection: its id and the bytes sent or received.
 */
public class HeatBeatData {
    public int heatBeatId;
    public byte[] data;
}
