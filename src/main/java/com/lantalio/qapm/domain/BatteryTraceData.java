package com.lantalio.qapm.domain;

/**
 * Battery samples of the APM agent.
 */
public class BatteryTraceData {

    /** One battery sample: level of scale, temperature, charging status and plug type. */
    public static class BatteryData extends BaseAPMData {
        private static final long serialVersionUID = 1L;

        public String level;
        public String scale;
        public String temperature;
        public String status;
        public String plugged;

        @Override
        public String toString() {
            return "BatteryData{level=" + level + ", scale=" + scale + ", temperature=" + temperature
                    + ", status=" + status + ", plugged=" + plugged + ", page=" + page + ", time=" + time + "}";
        }
    }
}
