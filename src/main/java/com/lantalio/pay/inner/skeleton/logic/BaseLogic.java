/*
 * Base class for cashier business logic. initialize stores the shared GlobalContext and
 * LogicManager, and the protected helpers then reach data, UI, fragments, resources and messages
 * through that context. Subclasses must implement onCashierCreate. onCashierDestroy drops the
 * context, after which isCashierDestroy reports true. Helpers that read through the context need
 * it to be non-null, so call them only between initialize and onCashierDestroy.
 */
package com.lantalio.pay.inner.skeleton.logic;

import android.content.Context;
import android.content.res.Resources;

import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.skeleton.global.PayFragmentManager;
import com.lantalio.pay.inner.skeleton.ui.UI;
import com.lantalio.pay.outer.fragment.PayFragment;

public abstract class BaseLogic
{

    private GlobalContext mGlobalContext;

    private LogicManager mLogicManager;

    /**
     * Declared final so subclasses cannot change the wiring; it must run before any helper that
     * reads the context.
     */
    final public void initialize(GlobalContext mGlobalContext, LogicManager mLogic)
    {
        this.mGlobalContext = mGlobalContext;
        this.mLogicManager = mLogic;
    }

    protected boolean isCashierDestroy()
    {
        // A missing context or a missing activity counts as destroyed, so this is still safe to
        // call after onCashierDestroy.
        if (null == mGlobalContext || null == mGlobalContext.getCashierActivity())
            return true;
        return mGlobalContext.getCashierActivity().isActivityDestory();
    }

    /** 每个业务逻辑都必须实现此方法 */
    abstract public void onCashierCreate();

    public void onCashierDestroy()
    {
        // Only the context is cleared; the LogicManager reference is kept.
        this.mGlobalContext = null;
    }

    protected GlobalContext getGlobalContext()
    {
        return mGlobalContext;
    }

    protected LogicManager getLogicManager()
    {
        return mLogicManager;
    }

    /********* useful things ****************/
    protected DataSource getDataSource()
    {
        return getGlobalContext().getDataSource();
    }

    protected Context getContext()
    {
        return getGlobalContext().getContext();
    }

    protected PatchTaskCallback getTaskCallback()
    {
        // Goes through the local fragment, so that fragment must be present.
        return getLocalFragment().getTaskCallback();
    }

    protected PayFragment getLocalFragment()
    {
        return mGlobalContext.getLocalFragment();
    }

    protected FrameFragmentAct getLocalFrameFragment() {
        return mGlobalContext.getLocalFrameFragment();
    }

    protected PaySelector getPaySelector()
    {
        return mGlobalContext.getPaySelector();
    }

    protected PayCalculator getPayCalculator()
    {
        return mGlobalContext.getPayCalculator();
    }

    protected UI getLocalUI()
    {
        return mGlobalContext.getLocalUI();
    }

    protected UI getUI(String tag)
    {
        return mGlobalContext.getUI(tag);
    }

    protected Resources getResources()
    {
        // Takes resources from the cashier activity rather than from getContext.
        return mGlobalContext.getCashierActivity().getResources();
    }

    protected PayFragmentManager getPayFragmentManager()
    {
        return mGlobalContext.getPayFragmentManager();
    }

    protected void qShowAlertMessage(int titleResid, String message)
    {
        // Resolves the title resource through the local fragment, then delegates to the String
        // overload.
        qShowAlertMessage(getLocalFragment().getString(titleResid), message);
    }

    protected void qShowAlertMessage(String title, String message)
    {
        getLocalFragment().qShowAlertMessage(title, message);
    }

    protected void showToast(String message)
    {
        getLocalFragment().showToast(message);
    }

    /**
     * 是否加载了这个业务逻辑
     */
    public boolean isLogicExist()
    {
        // The base class always reports true; a subclass can override this.
        return true;
    }

}
