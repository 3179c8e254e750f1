// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaDirection;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaNode;
import java.util.ArrayList;

/**
 * The layout-side node of a view. Layout itself runs in Yoga, which is native; the node keeps the
 * tree, padding and update flags that its subclasses read and write.
 */
public class ReactShadowNode {

    private int mReactTag;
    private String mViewClassName;
    private ThemedReactContext mThemedContext;
    private ReactShadowNode mParent;
    private ArrayList<ReactShadowNode> mChildren;
    private boolean mNodeUpdated = true;
    private boolean mIsLayoutOnly;
    private final YogaNode mYogaNode = new YogaNode();
    private final float[] mPadding = new float[Spacing.ALL + 1];
    private final float[] mDefaultPadding = new float[Spacing.ALL + 1];
    private YogaDirection mLayoutDirection = YogaDirection.INHERIT;
    private float mLayoutWidth;
    private float mLayoutHeight;

    public ReactShadowNode() {
        java.util.Arrays.fill(mPadding, Float.NaN);
    }

    public boolean isVirtual() {
        return false;
    }

    public boolean isLayoutOnly() {
        return mIsLayoutOnly;
    }

    public void setIsLayoutOnly(boolean isLayoutOnly) {
        mIsLayoutOnly = isLayoutOnly;
    }

    public final String getViewClass() {
        return mViewClassName;
    }

    public void setViewClassName(String viewClassName) {
        mViewClassName = viewClassName;
    }

    public final int getReactTag() {
        return mReactTag;
    }

    public void setReactTag(int reactTag) {
        mReactTag = reactTag;
    }

    public final ThemedReactContext getThemedContext() {
        return mThemedContext;
    }

    public void setThemedContext(ThemedReactContext themedContext) {
        mThemedContext = themedContext;
    }

    public final ReactShadowNode getParent() {
        return mParent;
    }

    public int getChildCount() {
        return mChildren == null ? 0 : mChildren.size();
    }

    public ReactShadowNode getChildAt(int i) {
        if (mChildren == null) {
            throw new ArrayIndexOutOfBoundsException("Index " + i + " out of bounds: node has no children");
        }
        return mChildren.get(i);
    }

    public void addChildAt(ReactShadowNode child, int i) {
        if (mChildren == null) {
            mChildren = new ArrayList<>(4);
        }
        // Unlike React Native, this stub does not add the child's Yoga node to this node's Yoga
        // node.
        mChildren.add(i, child);
        child.mParent = this;
        markUpdated();
    }

    public final boolean hasUpdates() {
        return mNodeUpdated;
    }

    public void markUpdated() {
        if (mNodeUpdated) {
            return;
        }
        mNodeUpdated = true;
        if (mParent != null) {
            mParent.markUpdated();
        }
    }

    public void markUpdateSeen() {
        mNodeUpdated = false;
    }

    public void dirty() {
        // Unlike React Native, where dirty() marks the Yoga node dirty and a virtual node passes
        // the call to its parent, this stub only sets the update flag and does nothing for a
        // virtual node.
        if (!isVirtual()) {
            markUpdated();
        }
    }

    public void onBeforeLayout() {
    }

    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mYogaNode.setMeasureFunction(measureFunction);
    }

    /** The laid-out width; 0 until a layout ran (Yoga does not run here). */
    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    /** The laid-out height; 0 until a layout ran (Yoga does not run here). */
    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    public YogaDirection getLayoutDirection() {
        return mLayoutDirection;
    }

    public void setLayoutDirection(YogaDirection direction) {
        mLayoutDirection = direction;
    }

    public void setDefaultPadding(int spacingType, float padding) {
        mDefaultPadding[spacingType] = padding;
        dirty();
    }

    public void setPadding(int spacingType, float padding) {
        // Unlike React Native, this stub keeps padding only in this array and never passes it to
        // the Yoga node.
        mPadding[spacingType] = padding;
        dirty();
    }

    public float getPadding(int spacingType) {
        float padding = mPadding[spacingType];
        return Float.isNaN(padding) ? mDefaultPadding[spacingType] : padding;
    }
}
