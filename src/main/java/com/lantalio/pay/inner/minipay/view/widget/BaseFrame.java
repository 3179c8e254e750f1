/*
 * Base for payment frames. It gives them the logic manager from the global context, empty network
 * callbacks that subclasses can override, and frame navigation delegated to the frame group. Both
 * its action step and startToPay call startToPay on the global context's local fragment.
 */
package com.lantalio.pay.inner.minipay.view.widget;

import android.os.Bundle;

import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.minipay.protocol.IFrameAct;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;

public abstract class BaseFrame extends FlexFrame implements NetworkListener, IFrameAct {

    public BaseFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    /**
     * 获取小支付的管理器
     */
    public LogicManager getLogicManager() {
        return getGlobalContext().getLogicManager();
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

    }

    @Override
    public void onNetStart(NetworkParam param) {

    }

    @Override
    public void onNetEnd(NetworkParam param) {

    }

    @Override
    public void onNetError(NetworkParam param) {
    }

    @Override
    public void onNetCancel(NetworkParam param) {

    }

    @Override
    public void onCacheHit(NetworkParam param) {

    }

    @Override
    public void startFrame(Class<? extends BaseFrame> frame) {
        getFrameGroup().startFrame(frame);
    }

    @Override
    public void startFrame(Class<? extends BaseFrame> frame, Bundle bundle) {
        getFrameGroup().startFrame(frame, bundle);
    }

    /**
     * The tag is the simple class name, so two instances of the same subclass share a tag.
     */
    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onActionExecute() {
        // super runs first, and only then does the payment start.
        super.onActionExecute();
        getGlobalContext().getLocalFragment().startToPay();
    }

    /**
     * Returns true by default, so any subclass that does not override it always passes validation.
     */
    public boolean actionValidate() {
        return true;
    }

    public void startToPay() {
        getGlobalContext().getLocalFragment().startToPay();
    }
}
