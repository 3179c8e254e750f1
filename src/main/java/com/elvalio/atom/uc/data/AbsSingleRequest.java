/*
 * Base for one-shot network requests. A subclass builds the request cell, and request() sends it
 * through NetDispatcher with a PatchTaskCallback bound to this object, so the NetworkListener
 * methods here receive the results. Those listener methods are empty defaults for subclasses to
 * override.
 */
package com.elvalio.atom.uc.data;

import android.content.Context;

import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

public abstract class AbsSingleRequest implements NetworkListener {
    protected PatchTaskCallback callback;
    protected Context context;

    public AbsSingleRequest() {
        this.callback = new PatchTaskCallback(this);
        this.context = QApplication.getContext();
    }

    // 子类实现，生成所需的请求Cell
    public abstract BaseNetCell getRequestCell();

    public void request() {
        // getRequestCell runs before the validity check, so it is called even when the request is
        // then skipped. A null cell sends nothing and skips onRequest.
        BaseNetCell cell = getRequestCell();
        if (this.isResultValid() && cell != null) {
            NetDispatcher.startRequest(cell, this.callback);
            // onRequest runs only after a request was actually dispatched.
            this.onRequest();
        }
    }

    public void onRequest() {
    }

    // 子类重写，确认当前界面是否可响应请求结果
    public boolean isResultValid() {
        return true;
    }

    public void onMsgSearchComplete(NetworkParam netparam) {
    }

    public void onNetError(NetworkParam netparam) {
    }

    public void onNetCancel(NetworkParam netparam) {
    }

    public void onNetStart(NetworkParam netparam) {
    }

    public void onNetEnd(NetworkParam netparam) {
    }

    public void onCacheHit(NetworkParam netparam) {
    }

}
