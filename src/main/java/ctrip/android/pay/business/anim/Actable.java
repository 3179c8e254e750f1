/*
 * Contract for a task that runs between a start call and an end call.
 */
package ctrip.android.pay.business.anim;

public interface Actable {
    /**
     * 调用此方法，开始执行任务
     */
    void start();

    /**
     * 调用此方法，结束执行任务
     */
    void end();
}
