package com.lantalio.qapm.tracing.collector;

/**
 * A sampler of the APM agent that can be started and stopped (e.g. with the app going to the
 * background).
 */
public interface ICollector {

    void startCollect();

    void stopCollect();
}
