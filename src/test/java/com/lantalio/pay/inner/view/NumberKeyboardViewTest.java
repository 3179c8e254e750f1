package com.lantalio.pay.inner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The pay password digit pad: in random mode the keys show the digits in a fresh order each time,
 * and while it shows, the page under it is shrunk to the space above it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberKeyboardViewTest {

    @Test
    public void aRandomPadLeavesADigitOnItsOwnKeyOnlyAsOftenAsAnyOtherKey() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SafeEditText field = new SafeEditText(page);

        // The plain pad shows 2 on the top row's middle key; a random pad puts it there one time in ten.
        int runs = 1000;
        int twoOnItsOwnKey = 0;
        for (int run = 0; run < runs; run++) {
            NumberKeyboardView pad = new NumberKeyboardView(page);
            pad.init(NumberKeyboardView.MODE_RANDOM, false, field);
            ViewGroup content = pad.findViewById(android.R.id.content);
            LinearLayout keys = (LinearLayout) content.getChildAt(0);
            // below the blue line and the title bar come the four rows of keys
            LinearLayout topRow = (LinearLayout) keys.getChildAt(2);
            if ("2".equals(((TextView) topRow.getChildAt(1)).getText().toString())) {
                twoOnItsOwnKey++;
            }
        }

        double frequency = (double) twoOnItsOwnKey / runs;
        assertTrue("2 stayed on its own key in " + frequency + " of the pads", frequency < 0.2);
    }

    @Test
    public void thePadShownTheFirstTimeLeavesThePageOnlyTheSpaceAboveIt() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout pageContent = new FrameLayout(page);
        page.setContentView(pageContent);
        NumberKeyboardView pad = new NumberKeyboardView(page);
        pad.init(NumberKeyboardView.MODE_NORMAL, false, new SafeEditText(page));

        pad.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        int padHeight = pad.getWindow().getDecorView().getHeight();
        assertTrue(padHeight > 0);
        assertEquals(pageContent.getRootView().getHeight() - padHeight, pageContent.getLayoutParams().height);
    }
}
