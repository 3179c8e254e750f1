/*
 * Manages the React Native component "CRNCustomScrollView" and lays it out with a
 * ScrollViewShadowNode. addView sorts incoming children by type into header, footer and
 * scroll-content slots on the view. getChildAt and removeViewAt leave index handling to the view.
 * Size data that arrives as extraData is passed to view.update. The JS commands setRefreshDone and
 * setLoadDone both end in settleScrollDone.
 */
package ctrip.android.reactnative.views.scrollview;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class CustomScrollViewManager extends ViewGroupManager<CustomScrollView> {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27263, new Class[0]);
        if (result.isSupported) {
            return (LayoutShadowNode) result.result;
        } else {
            // A ScrollViewShadowNode is created here in place of a plain LayoutShadowNode.
            return new ScrollViewShadowNode();
        }
    }

    @Override
    public String getName() {
        return "CRNCustomScrollView";
    }

    @Override
    public CustomScrollView createViewInstance(ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 27262, new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (CustomScrollView) result.result;
        } else {
            return new CustomScrollView(reactContext);
        }
    }

    @Override
    public void onDropViewInstance(CustomScrollView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 27270, new Class[]{CustomScrollView.class}).isSupported) {
            return;
        } else {
            // The view's destory runs before the base class drops the instance, so the view can
            // release its own resources while it is still registered.
            view.destory();
            super.onDropViewInstance(view);
        }
    }

    @Override
    public void receiveCommand(CustomScrollView view, int commandType, @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(commandType), args}, this, changeQuickRedirect, false, 27265, new Class[]{CustomScrollView.class, Integer.TYPE, ReadableArray.class}).isSupported) {
            return;
        } else {
            // Command 1 (setRefreshDone) and command 2 (setLoadDone) from getCommandsMap both call
            // settleScrollDone; any other id is ignored, and args are never read.
            switch (commandType) {
                case 1:
                case 2:
                    view.settleScrollDone();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void addView(CustomScrollView parent, View child, int index) {
        if (PatchProxy.proxy(new Object[]{parent, child, new Integer(index)}, this, changeQuickRedirect, false, 27267, new Class[]{CustomScrollView.class, View.class, Integer.TYPE}).isSupported) {
            return;
        } else {
            // The instanceof checks run in this order and the first match wins. A child that is
            // not a ScrollHeader, ScrollFooter or ScrollView is not attached, though its index is
            // still passed for the types that are.
            if (child instanceof ScrollHeader) {
                parent.setHeader((ScrollHeader) child, index);
            } else if (child instanceof ScrollFooter) {
                parent.setFooter((ScrollFooter) child, index);
            } else if (child instanceof ScrollView) {
                parent.setScrollContent((ScrollView) child, index);
            }
        }
    }

    @Override
    public View getChildAt(CustomScrollView parent, int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(index)}, this, changeQuickRedirect, false, 27268, new Class[]{CustomScrollView.class, Integer.TYPE});
        if (result.isSupported) {
            return (View) result.result;
        } else {
            // Index lookup and removal go to the view, so its getChildViewAt and removeChildView
            // must use the same indexing as the index given to addView.
            return parent.getChildViewAt(index);
        }
    }

    @Override
    public void removeViewAt(CustomScrollView parent, int index) {
        if (PatchProxy.proxy(new Object[]{parent, new Integer(index)}, this, changeQuickRedirect, false, 27269, new Class[]{CustomScrollView.class, Integer.TYPE}).isSupported) {
            return;
        } else {
            parent.removeChildView(index);
        }
    }

    @Override
    public void updateExtraData(CustomScrollView view, Object extraData) {
        if (PatchProxy.proxy(new Object[]{view, extraData}, this, changeQuickRedirect, false, 27266, new Class[]{CustomScrollView.class, Object.class}).isSupported) {
            return;
        } else {
            if (null != extraData) {
                // extraData must be a HashMap whose width and height are Float values. They are
                // truncated toward zero, e.g. 360.7 becomes 360. Null extraData leaves the view's
                // size unchanged.
                HashMap size = (HashMap) extraData;
                float w = (float) size.get("width");
                float h = (float) size.get("height");
                view.update((int) w, (int) h);
            }
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27264, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        } else {
            // Maps the JS command names to the ids that receiveCommand switches on; a new command
            // needs an entry here and a case there.
            return MapBuilder.of("setRefreshDone", 1, "setLoadDone", 2);
        }
    }

}
