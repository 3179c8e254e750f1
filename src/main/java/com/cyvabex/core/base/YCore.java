/*
 * Holds the mutable state of one managed instance: lifecycle state, a reference count, last-used
 * time, optional listener hooks, a patch and an untyped extension object that is the only private
 * field.
 */
package com.cyvabex.core.base;

public class YCore {

    public volatile YInstanceState instanceState;
    public int referenceCount;
    public long lastUsedTime;

    public YErrorReportListener errorReportListener;
    public YPerformenceReportListener performenceReportListener;
    public YLoadContextListener loadContextListener;
    public YRootViewListener rootViewListener;
    public YDevSupportInterface devSupportInterface;

    private Object mExt;

    /**
     * Class.cast returns null when no extension is set and throws ClassCastException when the
     * stored object is not an instance of clazz.
     */
    public <T> T getExt(Class<T> clazz) {
        return clazz.cast(mExt);
    }

    public Object getExt() {
        return mExt;
    }

    public void setExt(Object obj) {
        mExt = obj;
    }

    /**
     * Puts every field back to its default so the object can be reused, with the state set to None
     * rather than null.
     */
    public void reset() {
        referenceCount = 0;
        lastUsedTime = 0;
        errorReportListener = null;
        performenceReportListener = null;
        loadContextListener = null;
        rootViewListener = null;
        devSupportInterface = null;
        mExt = null;
        instanceState = YInstanceState.None;
        yPatch = null;
    }

    public YPatch yPatch;

}
