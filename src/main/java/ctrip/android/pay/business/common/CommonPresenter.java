package ctrip.android.pay.business.common;

import java.lang.ref.WeakReference;

/**
 * Base presenter of the pay pages: holds its view weakly between attachView and detachView, so
 * a late callback after the page is gone sees a null view and does nothing.
 */
public abstract class CommonPresenter<V> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = view == null ? null : new WeakReference<>(view);
        if (view != null) {
            onAttach();
        }
    }

    /**
     * Called by attachView once a view is attached. Presenters set up their page here (titles,
     * first requests, page logs); the default does nothing.
     */
    public void onAttach() {
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
