/*
 * Sets the data source's status to UNKNOWN under the task's request tag; the write is ignored once
 * a newer request exists.
 */
package ctrip.business.cityselector.data;

public class UnknownStatusTask implements Runnable {
    final CityTransformTask task;

    UnknownStatusTask(CityTransformTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CityLocationListener lc = task.listener;
        lc.source.setLastLocationStatus(LocationStatus.UNKNOWN, lc.requestTag);
    }
}
