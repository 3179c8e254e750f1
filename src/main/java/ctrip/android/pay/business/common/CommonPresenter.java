package ctrip.android.pay.business.common;

import java.lang.ref.WeakReference;

/**
 * Base presenter of the pay pages: holds its view weakly between attachView and detachView, so
 * a late callback after the page is gone sees a null view and does nothing.
 */
public abstract class CommonPresenter<V> {

    private WeakReference<V> mViewRef;

    /**
     * Held instead of mViewRef when isWeakReference is false, for presenters whose view must not
     * be collected while a long flow (e.g. a third-party sign) runs.
     */
    private V mStrongView;

    public void attachView(V view) {
        mViewRef = view == null ? null : new WeakReference<>(view);
        mStrongView = isWeakReference() ? null : view;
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

    /**
     * True (the default) holds the view weakly; false keeps it until detachView.
     */
    public boolean isWeakReference() {
        return true;
    }

    public void detachView() {
        mStrongView = null;
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        if (mStrongView != null) {
            return mStrongView;
        }
        return mViewRef == null ? null : mViewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
