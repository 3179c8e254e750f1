/*
 * Posts one countdown step per timer tick: each run hands a new TipsCountdownRunnable for the same
 * view to the view's activity, which runs it on the UI thread.
 */
package com.lantalio.faceverify.ui.view;

import java.util.TimerTask;

public final class TipsCountdownTask extends TimerTask
{
    public final TipsView tipsView;

    public TipsCountdownTask(TipsView view)
    {
        tipsView = view;
    }

    @Override
    public final void run()
    {
        TipsView tipsview = tipsView;
        // Only the posting is done under the view's lock.
        synchronized (tipsview)
        {
            TipsView.getActivity(tipsview).runOnUiThread(new TipsCountdownRunnable(tipsview));
        }
    }
}
