package com.lantalio.faceverify.ui.view;

import android.view.View;
import java.util.Timer;

/**
 * One countdown step, run on the UI thread.
 */
public final class TipsCountdownRunnable
    implements Runnable
{
    public final TipsView tipsView;

    public TipsCountdownRunnable(TipsView view)
    {
        tipsView = view;
    }

    @Override
    public final void run()
    {
        int remaining = TipsView.getCountdown(tipsView);
        // Ticks that arrive after zero do nothing. From 3 the text shows 2, 1, then 0. At 0 the
        // timer stops, the view is hidden and the activity is told.
        if (remaining > 0)
        {
            remaining--;
            TipsView.setCountdown(tipsView, remaining);
            TipsView.getCountdownText(tipsView).setText(String.valueOf(remaining));
            if (TipsView.getCountdown(tipsView) <= 0)
            {
                Timer timer = TipsView.getCountdownTimer(tipsView);
                if (timer != null)
                {
                    timer.cancel();
                }
                tipsView.setVisibility(View.GONE);
                TipsView.getActivity(tipsView).onCountdownFinished();
            }
        }
    }
}
