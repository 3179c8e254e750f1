package com.lantalio.faceverify.ui.view;

import android.view.View;
import java.util.Timer;

/**
 * One countdown step for the version C view, run on the UI thread.
 */
public final class TipsVersionCCountdownRunnable
    implements Runnable
{
    public final TipsViewVersionC tipsViewVersionC;

    public TipsVersionCCountdownRunnable(TipsViewVersionC view)
    {
        tipsViewVersionC = view;
    }

    @Override
    public final void run()
    {
        int remaining = TipsViewVersionC.getCountdown(tipsViewVersionC);
        // Ticks that arrive after zero do nothing. From 3 the text shows 2, 1, then 0. At 0 the
        // timer stops, the view is hidden and the activity is told the countdown
        // finished.
        if (remaining > 0)
        {
            remaining--;
            TipsViewVersionC.setCountdown(tipsViewVersionC, remaining);
            TipsViewVersionC.getCountdownText(tipsViewVersionC).setText(String.valueOf(remaining));
            if (TipsViewVersionC.getCountdown(tipsViewVersionC) <= 0)
            {
                Timer timer = TipsViewVersionC.getCountdownTimer(tipsViewVersionC);
                if (timer != null)
                {
                    timer.cancel();
                }
                tipsViewVersionC.setVisibility(View.GONE);
                TipsViewVersionC.getActivity(tipsViewVersionC).onCountdownFinished();
            }
        }
    }
}
