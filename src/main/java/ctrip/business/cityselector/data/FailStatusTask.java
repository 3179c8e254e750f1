/*
 * Sets the data source's status to FAIL under the task's request tag; the write is ignored once a
 * newer request exists.
 */
package ctrip.business.cityselector.data;

public class FailStatusTask implements Runnable {
    final CityTransformTask task;

    FailStatusTask(CityTransformTask taskDTO) {
        this.task = taskDTO;
    }

    @Override
    public void run() {
        CityLocationListener lc = task.listener;
        lc.source.setLastLocationStatus(LocationStatus.FAIL, lc.requestTag);
    }
}
