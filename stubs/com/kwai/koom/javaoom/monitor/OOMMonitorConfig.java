// Stand-in for KOOM (com.kwai.koom, Kuaishou OOM monitor; not served by a registry); called members only.
package com.kwai.koom.javaoom.monitor;

public class OOMMonitorConfig {

    public boolean enableHprofDumpAnalysis;
    public float heapThreshold = 0.9f;
    public int fdThreshold = 1000;
    public int maxOverThresholdCount = 3;
    public OOMHprofUploader hprofUploader;
    public OOMReportUploader reportUploader;

    public static class Builder {
        private final OOMMonitorConfig config = new OOMMonitorConfig();

        public Builder setEnableHprofDumpAnalysis(boolean enable) {
            config.enableHprofDumpAnalysis = enable;
            return this;
        }

        public Builder setHeapThreshold(float heapThreshold) {
            config.heapThreshold = heapThreshold;
            return this;
        }

        public Builder setFdThreshold(int fdThreshold) {
            config.fdThreshold = fdThreshold;
            return this;
        }

        public Builder setMaxOverThresholdCount(int count) {
            config.maxOverThresholdCount = count;
            return this;
        }

        public Builder setHprofUploader(OOMHprofUploader uploader) {
            config.hprofUploader = uploader;
            return this;
        }

        public Builder setReportUploader(OOMReportUploader uploader) {
            config.reportUploader = uploader;
            return this;
        }

        public OOMMonitorConfig build() {
            return config;
        }
    }
}
