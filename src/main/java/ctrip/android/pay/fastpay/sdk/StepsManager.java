/*
 * Runs an ordered list of PayStep instances one at a time on a Handler. The subclass's getStepList
 * supplies the step ids for the operation code. The constructor gives each step the shared handler
 * and removes the callbacks from every step except callbackStep. start posts message 0, which pops
 * the first id; each finished step posts its own id, which pops the next one, and an empty list
 * closes the activity. The insert, update and clear methods edit the pending list between
 * messages.
 */
package ctrip.android.pay.fastpay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class StepsManager {
    public static final int START_STEP_MSG_WHAT = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Pending step ids with the next one first; an id is removed when its step starts.
     */
    private ArrayList<Integer> stepList;
    private int currentStep;
    /**
     * Set by the subclass inside getStepList; it stays 0 when an operation names no callback step.
     */
    protected int callbackStep = 0;

    public void insertSteps(int step){
        if(PatchProxy.proxy(new Object[]{step}, this, changeQuickRedirect, false, 17080, new Class[]{int.class}).isSupported){
            return;
        }
        // Puts the step ahead of the pending ones, so it runs next when the current step finishes.
        stepList.add(0,step);
    }

    public void insertSteps(ArrayList<Integer> steps){
        if(PatchProxy.proxy(new Object[]{steps}, this, changeQuickRedirect, false, 17081, new Class[]{ArrayList.class}).isSupported){
            return;
        }
        stepList.addAll(0, steps);
    }
    private Handler stepsHandler;//处理当前步骤的消息
    private HashMap<Integer, PayStep> stepHashMap;

    public StepsManager(int operateCode, HashMap<Integer, PayStep> stepHashMap, Activity activity) {
        stepList = getStepList(operateCode);
        this.stepHashMap = stepHashMap;
        // A Handler built without a Looper binds to the thread running this constructor, which
        // must have a Looper.
        stepsHandler = new Handler() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if(PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17085, new Class[]{Message.class}).isSupported){
                    return;
                }
                super.handleMessage(msg);
                int msgWhat = msg.what;

                // This is checked before the message is matched, so any message that arrives once
                // the list is empty closes the activity.
                if (stepList.size() <= 0) {
                    activity.finish();//关闭activity
                    return;
                }

                if (msgWhat == START_STEP_MSG_WHAT) {
                    // An int argument makes this remove by index, returning the removed Integer.
                    currentStep = stepList.remove(0);//Integer，以索引作为参数调用的方法
                } else if (msgWhat == currentStep) {
                    currentStep = stepList.remove(0);
                } else {
                    return; //现在是要处理currentsstep的消息时，是其他消息不处理。。。
                }

                PayStep payStep = StepsManager.this.stepHashMap.get(currentStep);
                // A step id missing from the map stops the chain without closing anything, since
                // nothing will post the next message.
                if (payStep == null) {
                    return;
                }

                payStep.run();
            }
        };

        //给所有的步骤设置好handler与通知哪个步骤被回调
        for (PayStep step : stepHashMap.values()) {
            step.setHandler(stepsHandler);

            // callbackStep is already set here, because getStepList ran at the top of this
            // constructor.
            if (callbackStep != step.stepName) {
                step.iOnPayCallBack = null;
                step.iPayCallback = null;
            }
        }
    }


    public abstract ArrayList<Integer> getStepList(int operateCode);

    /**
     * 步骤开始
     */
    public void start() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17079, new Class[]{}).isSupported){
            return;
        }
        stepsHandler.sendEmptyMessage(START_STEP_MSG_WHAT);
    }

    public void updateCurrentSteps(int step) {
        if(PatchProxy.proxy(new Object[]{step}, this, changeQuickRedirect, false, 17082, new Class[]{int.class}).isSupported){
            return;
        }
        stepList.add(0, step);
        // Pushes the step and makes it current, so its finishing message is accepted. For example,
        // with 1002 pushed, a 1002 message pops that same 1002 entry and runs the step again.
        currentStep = step;
    }

    /**
     * 清空剩余未执行的step
     */
    public void clearAllFastPaySteps() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17084, new Class[]{}).isSupported){
            return;
        }

        stepList.clear();
    }

    /**
     * 移除步骤列表中的第一个step
     */
    public void clearCurrentSteps(){
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17083, new Class[]{}).isSupported){
            return;
        }
        // This drops the next pending step, not currentStep; on an empty list it throws
        // IndexOutOfBoundsException.
        stepList.remove(0);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public PayStep getCurrentStepInstance(){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17078, new Class[]{});
        if(proxy.isSupported){
            return (PayStep) proxy.result;
        }
        // Returns null when currentStep has no entry in the map, as with 0 before start.
        return stepHashMap.get(currentStep);
    }

}
