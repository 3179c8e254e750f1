package com.lantalio.qapm.domain;

/**
 * Which traces the APM agent runs, parsed from the "deviceSwitch" JSON: for battery, cpu, memory
 * and fps, whether it is on, the delay before it starts and the sampling interval (ms).
 */
public class TraceConfig {

    private TraceItem battery;
    private TraceItem cpu;
    private TraceItem memory;
    private TraceItem fps;

    public TraceItem getBattery() {
        return battery;
    }

    public void setBattery(TraceItem battery) {
        this.battery = battery;
    }

    public TraceItem getCpu() {
        return cpu;
    }

    public void setCpu(TraceItem cpu) {
        this.cpu = cpu;
    }

    public TraceItem getMemory() {
        return memory;
    }

    public void setMemory(TraceItem memory) {
        this.memory = memory;
    }

    public TraceItem getFps() {
        return fps;
    }

    public void setFps(TraceItem fps) {
        this.fps = fps;
    }

    /** One trace's switch, start delay and interval. */
    public static class TraceItem {
        private long delay;
        private long duration;
        private boolean switchValue;

        public long getDelay() {
            return delay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public boolean isSwitchValue() {
            return switchValue;
        }

        public void setSwitchValue(boolean switchValue) {
            this.switchValue = switchValue;
        }

        /** On with a usable interval. */
        public boolean isOn() {
            return switchValue && duration > 0;
        }
    }
}
