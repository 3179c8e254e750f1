package com.elvalio.atom.uc.common.views.keyboard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login digit pad: in random mode the keys show the digits in a fresh order each time. */
@RunWith(RobolectricTestRunner.class)
public class NumKeyboardViewTest {

    @Test
    public void aRandomPadLeavesADigitOnItsOwnKeyOnlyAsOftenAsAnyOtherKey() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NumKeyboardView pad = new NumKeyboardView(page);

        // The plain pad shows 2 on the top row's middle key; a random pad puts it there one time in ten.
        int runs = 500;
        int twoOnItsOwnKey = 0;
        for (int run = 0; run < runs; run++) {
            pad.setModel(NumKeyboardView.MODE_RANDOM);
            ViewGroup wrap = (ViewGroup) pad.getChildAt(pad.getChildCount() - 1);
            ViewGroup topRow = (ViewGroup) ((ViewGroup) wrap.getChildAt(0)).getChildAt(0);
            if (((KeyView) topRow.getChildAt(1)).getKeyCode().getCode() == 2) {
                twoOnItsOwnKey++;
            }
        }

        double frequency = (double) twoOnItsOwnKey / runs;
        assertTrue("2 stayed on its own key in " + frequency + " of the pads", frequency < 0.2);
    }
}
