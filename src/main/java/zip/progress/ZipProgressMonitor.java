/*
 * Tracks a zip task's total and completed work, percentage, state, task type, file name, result
 * code and failure. reset clears the progress fields and is called by the constructor, start and
 * failWith. state, finished, paused and exception are not touched by reset.
 */
package zip.progress;

import net.lingala.zip4j.exception.ZipException;

public class ZipProgressMonitor {
    private Throwable exception;
    private String fileName;
    private boolean finished;
    private long completedWork;
    private int percentDone;
    private int resultCode;
    private int state;
    private int taskType;
    private boolean paused;
    private long totalWork;

    public ZipProgressMonitor() {
        reset();
        percentDone = 0;
    }

    public void failWith(Throwable th) throws ZipException {
        // Clears stale progress first, then sets result code 2 and keeps the throwable.
        reset();
        this.resultCode = 2;
        this.exception = th;
    }

    public void start() throws ZipException {
        reset();
        this.state = 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset() {
        taskType = -1;
        resultCode = 0;
        fileName = null;
        totalWork = 0;
        completedWork = 0;
        percentDone = 0;
    }

    public void setTaskType(int i) {
        taskType = i;
    }

    public void setFileName(String str) {
        fileName = str;
    }

    public void setState(int i) {
        state = i;
    }

    public void setResultCode(int i) {
        resultCode = i;
    }

    public void setTotalWork(long j) {
        totalWork = j;
    }

    /**
     * The percentage is recomputed only when totalWork is positive and is capped at 100, e.g. 300
     * of 1000 gives 30. While paused is true, the caller polls every 150 ms and does not return.
     */
    public void addProgress(long j) {
        long j2 = completedWork + j;
        completedWork = j2;
        long j3 = totalWork;
        if (j3 > 0) {
            int i = (int) ((j2 * 100) / j3);
            percentDone = i;
            if (i > 100) {
                percentDone = 100;
            }
        }
        while (paused) {
            try {
                Thread.sleep(150L);
            } catch (InterruptedException unused) {
            }
        }
    }
}
