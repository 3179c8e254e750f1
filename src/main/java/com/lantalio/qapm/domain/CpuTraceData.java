package com.lantalio.qapm.domain;

/**
 * CPU samples of the APM agent.
 */
public class CpuTraceData {

    /** One CPU sample: the app's CPU use (percent) on a page at a time. */
    public static class CpuData extends BaseAPMData {
        private static final long serialVersionUID = 1L;

        public String cpu;

        @Override
        public String toString() {
            return "CpuData{cpu=" + cpu + ", page=" + page + ", time=" + time + "}";
        }
    }
}
