/*
 * Posts one countdown step per timer tick: each run hands a new TipsVersionCCountdownRunnable for
 * the same view to the view's activity, which runs it on the UI thread, where the remaining count
 * is lowered.
 */
package com.lantalio.faceverify.ui.view;

import java.util.TimerTask;

public final class TipsVersionCCountdownTask extends TimerTask
{
    public final TipsViewVersionC tipsViewVersionC;

    public TipsVersionCCountdownTask(TipsViewVersionC view)
    {
        tipsViewVersionC = view;
    }

    @Override
    public final void run()
    {
        TipsViewVersionC tipsviewversionc = tipsViewVersionC;
        // Only the posting is done under the view's lock.
        synchronized (tipsviewversionc)
        {
            TipsViewVersionC.getActivity(tipsviewversionc).runOnUiThread(new TipsVersionCCountdownRunnable(tipsviewversionc));
        }
    }
}
