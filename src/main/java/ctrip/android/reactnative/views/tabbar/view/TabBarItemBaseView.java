/*
 * Base for tab items: a FrameLayout that keeps a list of content views and reports presses to
 * JavaScript as an "onPress" event addressed by its view id.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/*
 *component base view
 */
public class TabBarItemBaseView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final List<View> content = new ArrayList<>();

    public TabBarItemBaseView(Context context) {
        super(context);
    }

    public void pressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27672, new Class[0]).isSupported) {
            return;
        }
        // The cast requires the view to have been built with a ReactContext. The event carries no
        // payload.
        ReactContext context = (ReactContext) getContext();
        context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onPress", null);
    }

    /**
     * The empty body means this view never positions its children, so their bounds must come from
     * elsewhere.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
