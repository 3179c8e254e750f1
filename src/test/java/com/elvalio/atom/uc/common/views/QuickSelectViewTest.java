/*
 * Checks that the letter index strip, given a null list, can be measured and laid out without
 * throwing, and that it then takes the exact width it was given and no height.
 */
package com.elvalio.atom.uc.common.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The letter index strip: a strip laid out while its list is null. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickSelectViewTest {

    @Test
    public void aStripWhoseListIsNullIsLaidOutWithoutCrashing() {
        QuickSelectView view = new QuickSelectView(RuntimeEnvironment.getApplication());
        // A null list is the case under test: the strip has no letters to size itself from.
        view.setData(null);

        // EXACTLY fixes the width at 40 whatever the content, while AT_MOST lets the view choose
        // any height up to 300, so an empty strip is expected to choose 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        // Layout runs with the measured size so that any drawing setup in layout also meets the
        // null list.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        assertEquals(40, view.getMeasuredWidth());
        assertEquals(0, view.getMeasuredHeight());
    }
}
