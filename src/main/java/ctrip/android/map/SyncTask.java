package ctrip.android.map;

public abstract class SyncTask {

    /**
     * run task.
     */
    public abstract void run();

    /**
     * get next task.
     */
    public SyncTask next() {
        return next;
    }

    /**
     * set next task.
     */
    public void setNext(SyncTask next) {
        this.next = next;
    }
    /**
     * Null until setNext is called. A null value marks the last task in the chain.
     */
    private SyncTask next;
}
