/*
 * Checks that setPanelContentView on CRNMapPopupView replaces what addToPanelContentView had put
 * in the mapCustomContent card, so that only the new view remains there.
 */
package ctrip.business.crn.newmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.reactnativemap.R;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNMapPopupViewTest {

    @Test
    public void replacingThePanelContentShowsTheNewContentInTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        CRNMapPopupView popup = new CRNMapPopupView(app);
        // A view is added first so that the replacement has something to remove.
        popup.addToPanelContentView(new TextView(app), 1);

        TextView content = new TextView(app);
        popup.setPanelContentView(content);

        ViewGroup card = popup.findViewById(R.id.mapCustomContent);
        assertNotNull(content.getParent());
        assertEquals(card, content.getParent());
        // A single child means the earlier view was removed, not kept next to the new one.
        assertEquals(1, card.getChildCount());
    }
}
