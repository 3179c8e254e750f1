/*
 * Abstract base for downloader messages that carry a task id; each subclass reports its kind
 * through getType, which returns one of the Type constants.
 */
package ctrip.business.filedownloader;

public abstract class Message {
    String mTaskId;

    Message() {
    }

    abstract int getType();

    void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    String getTaskId() {
        return mTaskId;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mTaskId='" + mTaskId + '\'' +
                '}';
    }

    public interface Type {
        int DATA = 0;

        int FINISH = 1;

        int PAUSE = 2;

        int ERROR = 3;
    }
}
