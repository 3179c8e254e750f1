package ctrip.business.performance;

/**
 * One part of the performance monitor (block, hitch, memory, quick click, open url...). CTMonitor
 * creates the modules its config enables and starts and stops them together.
 */
public interface CTMonitorModule {

    void start();

    void stop();
}
