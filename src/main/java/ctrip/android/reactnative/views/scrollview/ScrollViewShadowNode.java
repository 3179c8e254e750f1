package ctrip.android.reactnative.views.scrollview;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;

import java.util.HashMap;

/**
 * The shadow node of the CRN scroll view, header and footer: after layout it hands its view the
 * laid-out size, as a HashMap of Float "width" and "height" (read in updateExtraData).
 */
public class ScrollViewShadowNode extends LayoutShadowNode {

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        HashMap<String, Float> size = new HashMap<>();
        size.put("width", getLayoutWidth());
        size.put("height", getLayoutHeight());
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), size);
    }
}
