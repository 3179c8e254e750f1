/*
 * Footer that shows the load state in two React-managed TextViews: an icon at child index 0 and a
 * label at index 1. loading shows the loading icon and text, spins the icon and dispatches
 * ListLoadEvent; when there is nothing more to load, it reports completion at once instead. reset
 * stops the spin and shows the notice text or the no-more text. Text changes go through
 * UIManagerModule on the native modules thread rather than being set on the TextView directly.
 * Completion reaches the host through the listener that setLoadControl installs.
 */
package com.lantalio.react.views.recyclerview.loadcontrol;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.view.ReactViewGroup;
import com.lantalio.react.views.recyclerview.event.ListLoadEvent;
import com.lantalio.react.views.refreshable.RefreshableView;

public class LoadControl extends ReactViewGroup {
    public static final int LOAD_ANIMATION_DURATION = 800;

    private ObjectAnimator mAnimator;

    private RefreshableView.OnRefreshListener mOnRefreshListener;

    private boolean mNoMore;
    private String mNoticeContent;
    private String mLoadingContent;
    private String mLoadingIcon;
    private String mNoMoreContent;

    private TextView mIcon;
    private TextView mText;

    public LoadControl(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        // Captured after the child is added; only indexes 0 and 1 are kept, as icon and label, and
        // other children are not tracked.
        if (child instanceof TextView && index == 0) {
            mIcon = (TextView) child;
        } else if (child instanceof TextView && index == 1) {
            mText = (TextView) child;
        }
    }

    private void updateText(String text, final TextView view) {
        if (view == null) {
            return;
        }
        // A spin stopped mid-turn leaves the icon rotated, so the rotation is cleared before new
        // text is shown.
        if (view.getRotation() != 0) {
            view.setRotation(0);
        }
        final ReactContext reactContext = (ReactContext) getContext();
        final UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
        final WritableNativeMap props = new WritableNativeMap();
        final int tag = view.getId();
        props.putString("text", text);
        // Shadow nodes are read and updated on the native modules queue thread. The update is
        // applied to the first child of the text's shadow node, and nothing happens if the node or
        // that child is missing.
        reactContext.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                ReactTextShadowNode shadowNode = (ReactTextShadowNode) uiManagerModule.resolveShadowNode(tag);
                if (shadowNode == null) {
                    return;
                }
                ReactShadowNode virtualNode = null;
                if (shadowNode.getChildCount() > 0) {
                    virtualNode = shadowNode.getChildAt(0);
                }
                if (virtualNode != null) {
                    uiManagerModule.updateView(virtualNode.getReactTag(), virtualNode.getViewClass(), props);
                }
            }
        });
    }

    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // With noMore set, the label shows the no-more text instead of the notice.
        String text = mNoMore ? mNoMoreContent : mNoticeContent;
        updateText("", mIcon);
        updateText(text, mText);
    }

    public void loading() {
        // A running spin is cancelled before a new one can start.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!mNoMore) {
            updateText(mLoadingIcon, mIcon);
            updateText(mLoadingContent, mText);
            // Turns the icon once every 800 milliseconds at constant speed, without end, until
            // reset cancels it.
            mAnimator = ObjectAnimator.ofFloat(mIcon, "rotation", 0f, 360f);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setDuration(LOAD_ANIMATION_DURATION);
            mAnimator.start();
            ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new ListLoadEvent(getId()));
        } else {
            // With nothing more to load, completion is reported at once instead of starting a
            // load.
            setLoadComplete(true);
        }
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void setNoticeContent(String noticeContent) {
        mNoticeContent = noticeContent;
    }

    public void setLoadingContent(String loadingContent) {
        mLoadingContent = loadingContent;
    }

    public void setLoadingIcon(String loadingIcon) {
        mLoadingIcon = loadingIcon;
    }

    public void setNoMoreContent(String noMoreContent) {
        mNoMoreContent = noMoreContent;
    }

    public void setLoadComplete(boolean complete) {
        // Without a listener the result is dropped.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshComplete(complete);
        }
    }

    public void setOnRefreshListener(RefreshableView.OnRefreshListener refreshListener) {
        mOnRefreshListener = refreshListener;
    }
}
