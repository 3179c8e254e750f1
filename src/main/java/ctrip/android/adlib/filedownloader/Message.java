/*
 * Base of the messages that download tasks put on the queue. Each carries the id of its task, and
 * subclasses report one of the Type codes so the receiver can tell data, finish, pause and error
 * apart.
 */
package ctrip.android.adlib.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class Message {


    public interface Type {
        int DATA = 0;
        int FINISH = 1;
        int PAUSE = 2;
        int ERROR = 3;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package-visible, and changed through setTaskId when a pooled data message is reused for
     * another task.
     */
    String mTaskId;

    Message() {
    }


    String getTaskId() {
        return mTaskId;
    }

    void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    abstract int getType();

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5003, new Class[0]);
        return result.isSupported ? (String) result.result : "Message{" +
                "mTaskId='" + mTaskId + '\'' +
                "}";
    }
}
