/*
 * When run, tells the egg view's callback that the view is prepared. The callback must be set
 * before this runs.
 */
package com.melsalio.core;

import com.evvemex.csg.lv5.sdk.view.EggView;

public class EggRunnable
        implements Runnable {

    public final EggView eggView;

    public EggRunnable(EggView eggView) {
        this.eggView = eggView;
    }

    @Override
    public void run() {
        eggView.callback.onPrepared();
    }
}
