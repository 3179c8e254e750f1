/*
 * Ties network-task callbacks to the fragment lifecycle. onCreate wraps the fragment in a
 * PatchTaskCallback that delivers the NetworkListener events. onDestroy asks the ChiefGuard
 * singleton to cancel tasks tied to that callback. The listener methods are empty here, so
 * subclasses override only the events they use.
 */
package com.lantalio.patch;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * 在fragment中集成网络框架
 */
public abstract class PatchBaseFragment extends Fragment implements NetworkListener {

    protected PatchTaskCallback taskCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // taskCallback is null until this runs, so subclasses must not start tasks with it before
        // onCreate.
        taskCallback = new PatchTaskCallback(PatchBaseFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback, forceCancelOnDestory());
    }

    /**
     * Passed to cancelTaskByCallback in onDestroy; a subclass returns false here when its tasks
     * should not be force-cancelled.
     */
    protected boolean forceCancelOnDestory() {
        return true;
    }

    @Override
    public void onNetStart(NetworkParam networkParam) {

    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    @Override
    public void onNetError(NetworkParam networkParam) {

    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

    }
}
