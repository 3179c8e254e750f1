/*
 * Checks that a CtripLoadingLayout shows its loading part with the text set on it. It does so for
 * a layout built in code and for one built from attributes that give only an error layout. Both go
 * through the same steps in the loop, so the two ways of building must end with the same visible
 * loading view.
 */
package ctrip.android.reactnative.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.reactnative.R;
import ctrip.foundation.FoundationContextHolder;

/** The loading view of a CRN page or component. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripLoadingLayoutTest {

    @Test
    public void aLoadingViewNamingNoLoadingLayoutShowsTheCrnLoadingPart() {
        // Done before the layouts are made, so any use of the shared context while they are built
        // finds the application.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Made in code, and declared in a layout with only its error layout.
        CtripLoadingLayout[] layers = {new CtripLoadingLayout(page), new CtripLoadingLayout(page, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.crn_show_error_layout, "true")
                .addAttribute(R.attr.crn_error_layout, "@layout/crn_error_part_layout").build())};
        for (CtripLoadingLayout layer : layers) {
            // The text is set before showLoading, and the check below shows that it reaches the
            // shown view.
            layer.setLoadingText("加载中");
            layer.showLoading();
            // loadingLayout is read as a field, so it must be visible to this package.
            assertEquals(View.VISIBLE, layer.loadingLayout.getVisibility());
            assertEquals("加载中", ((TextView) layer.loadingLayout.findViewById(R.id.load_layout_loading_text)).getText().toString());
        }
    }
}
