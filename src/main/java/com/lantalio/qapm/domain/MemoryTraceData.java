package com.lantalio.qapm.domain;

/**
 * Memory samples of the APM agent.
 */
public class MemoryTraceData {

    /** One memory sample: the app's total PSS (KB) on a page at a time. */
    public static class MemoryData extends BaseAPMData {
        private static final long serialVersionUID = 1L;

        public String memory;

        @Override
        public String toString() {
            return "MemoryData{memory=" + memory + ", page=" + page + ", time=" + time + "}";
        }
    }
}
