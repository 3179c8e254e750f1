package ctrip.foundation.asynctask;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * An AsyncTaskLoader whose work is given the loader's id. It starts loading when started, keeps
 * the last result and delivers it again on restart until the content changes.
 */
public abstract class CtripTaskLoader<T> extends AsyncTaskLoader<T> {

    private T result;

    public CtripTaskLoader(Context context) {
        super(context);
    }

    /** Does the work on a background thread; what is the loader's id. */
    public abstract T loadInBackground(int what);

    @Override
    public T loadInBackground() {
        return loadInBackground(getId());
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        result = null;
    }
}
