package com.ctrip.infosec.firewall.v2.sdk.domain;

/**
 * Hit counter of one frequency rule: when its current window opened and how many hits it holds.
 */
public class TickCount {

    private long lastTime;
    private int count;

    public TickCount(long lastTime, int count) {
        this.lastTime = lastTime;
        this.count = count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
