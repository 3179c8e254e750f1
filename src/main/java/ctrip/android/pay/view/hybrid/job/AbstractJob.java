package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the jobs that H5 pages ask the native payment to run. A job is built either from the
 * hosting H5 fragment (its activity becomes the container) or directly from an activity.
 */
public abstract class AbstractJob {

    /** The H5 fragment that asked for the job, or null when the job was built from an activity. */
    protected Fragment h5Fragment;

    /** The activity that hosts the H5 page. */
    protected Activity h5Container;

    public AbstractJob(Fragment fragment) {
        h5Fragment = fragment;
        h5Container = fragment != null ? fragment.getActivity() : null;
    }

    public AbstractJob(Activity activity) {
        h5Container = activity;
    }

    /**
     * Runs the job with the parameters sent by H5 and reports the result through the listener.
     */
    public abstract void doJob(JSONObject paramsJson, PayBusinessResultListener listener) throws JSONException;
}
