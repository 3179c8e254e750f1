/*
 * Renders the header of a pull-to-refresh list as two native text children, an icon and a caption,
 * and switches both through pull, refreshing and result states while rotating the icon. Callers
 * drive it in order: onPull while dragging, refreshing once the threshold is passed, which starts
 * an endless spin and dispatches a refresh event, then setRefreshComplete or reset. Text changes
 * are not written to the TextViews directly. They are pushed as "text" props onto the React shadow
 * nodes on the native modules thread, so React's layout keeps control of the content.
 */
package com.lantalio.react.views.recyclerview.refreshcontrol;

import android.animation.ObjectAnimator;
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
import com.lantalio.react.views.recyclerview.event.ListRefreshEvent;
import com.lantalio.react.views.refreshable.RefreshableView;

public class RefreshControl extends ReactViewGroup {
    /**
     * Milliseconds for one full 360-degree turn of the icon while refreshing.
     */
    public static final int REFRESH_ANIMATION_DURATION = 800;
    /**
     * Milliseconds between showing the success or fail state and notifying the refresh listener.
     */
    public static final int DELAYED_TIME_TO_RESET = 300;
    private TextView mIcon;
    private TextView mText;

    //namely react property
    private String mPullToRefreshContent;
    private String mReleaseToRefreshContent;
    private String mRefreshingContent;
    private String mRefreshSuccessContent;
    private String mRefreshFailContent;
    private String mPullIcon;
    private String mRefreshingIcon;
    private String mSuccessIcon;
    private String mFailIcon;

    /**
     * Set by refreshing() and cleared only by reset(); refreshComplete() leaves it true.
     */
    private boolean mIsRefreshing;

    private ObjectAnimator mAnimator;
    private RefreshableView.OnRefreshListener mOnRefreshListener;

    public RefreshControl(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        // Children are recognised purely by position: the TextView at index 0 becomes the icon and
        // the one at index 1 the caption, while any other child is added but not tracked.
        boolean isTextView = child instanceof TextView;
        if (isTextView && index == 0) {
            mIcon = (TextView) child;
        } else if (isTextView && index == 1) {
            mText = (TextView) child;
        }
    }

    /**
     * Progress is the drag ratio against the refresh threshold and is clamped to 1. So 1.3 shows
     * the release caption with the icon at 180 degrees, and 0.5 shows the pull caption with the
     * icon at 90 degrees. The icon must already have been added, since it is dereferenced without
     * a check.
     */
    public void onPull(float progress) {
        // Stops a leftover spin so the animator does not overwrite the drag rotation set below.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (progress > 1f) {
            progress = 1f;
        }
        if (progress == 1f) {
            updateText(mReleaseToRefreshContent, mText);
        } else {
            updateText(mPullToRefreshContent, mText);
        }
        mIcon.setRotation(progress * 180F);
    }

    public void refreshing() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mIsRefreshing = true;

        // Updating the icon resets its rotation to 0, so the new spin starts from an upright icon.
        refreshIconAndDescription(mRefreshingIcon, mRefreshingContent);

        mAnimator = ObjectAnimator.ofFloat(mIcon, "rotation", 0, 360);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // Infinite linear restarts give a constant-speed spin that runs until a later cancel.
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setDuration(REFRESH_ANIMATION_DURATION);
        mAnimator.start();
        //fire refresh event
        ReactContext reactContext = (ReactContext) getContext();
        // The event carries this view's id as its target; the direct event names exposed to
        // JavaScript are registered in the view manager.
        UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        uiManager.getEventDispatcher().dispatchEvent(new ListRefreshEvent(getId()));
    }

    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Unlike the other cancel sites, this one also drops the animator, so later calls skip
            // the cancel.
            mAnimator = null;
        }
        mIsRefreshing = false;
        refreshIconAndDescription(mPullIcon, mPullToRefreshContent);
    }

    /**
     * Only stops the spin and swaps in the success or fail icon and caption; the refreshing flag
     * stays set until reset().
     */
    public void refreshComplete(boolean success) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (success) {
            refreshIconAndDescription(mSuccessIcon, mRefreshSuccessContent);
        } else {
            refreshIconAndDescription(mFailIcon, mRefreshFailContent);
        }
    }

    private void refreshIconAndDescription(final String icon, final String description) {
        updateText(icon, mIcon);
        updateText(description, mText);
    }

    /**
     * A null view, meaning that child has not been added, is ignored. Any rotation is cleared
     * first, so a text change also straightens an icon left tilted by a drag or a cancelled spin.
     */
    private void updateText(final String text, final TextView view) {
        if (view == null) {
            return;
        }

        if (view.getRotation() != 0f) {
            view.setRotation(0f);
        }

        // The props map and view tag are captured here on the calling thread; the shadow tree is
        // read later on the native modules queue.
        final ReactContext context = (ReactContext) getContext();
        final UIManagerModule uiManagerModule = context.getNativeModule(UIManagerModule.class);
        final WritableNativeMap props = new WritableNativeMap();
        final int tag = view.getId();
        props.putString("text", text);

        context.runOnNativeModulesQueueThread(new Runnable() {
            @Override
            public void run() {
                // The tag is expected to belong to a text shadow node whose first child holds the
                // string, and that child receives the new "text" prop through updateView. A
                // missing node or a node with no children leaves the text unchanged.
                ReactTextShadowNode node = (ReactTextShadowNode) uiManagerModule.resolveShadowNode(tag);
                if (node == null) {
                    return;
                }

                ReactShadowNode textNode = null;
                if (node.getChildCount() > 0) {
                    textNode = node.getChildAt(0);
                }
                if (textNode != null) {
                    uiManagerModule.updateView(textNode.getReactTag(), textNode.getViewClass(), props);
                }
            }
        });
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public void setPullToRefreshContent(String content) {
        this.mPullToRefreshContent = content;
    }

    public void setRefreshingContent(String content) {
        this.mRefreshingContent = content;
    }

    public void setReleaseToRefreshContent(String content) {
        this.mReleaseToRefreshContent = content;
    }

    public void setRefreshSuccessContent(String content) {
        this.mRefreshSuccessContent = content;
    }

    public void setRefreshFailContent(String content) {
        this.mRefreshFailContent = content;
    }

    public void setPullIcon(String content) {
        this.mPullIcon = content;
    }

    public void setRefreshingIcon(String content) {
        this.mRefreshingIcon = content;
    }

    public void setSuccessIcon(String content) {
        this.mSuccessIcon = content;
    }

    public void setFailIcon(String content) {
        this.mFailIcon = content;
    }

    /**
     * Shows the result at once, then after DELAYED_TIME_TO_RESET ms forwards the same flag to the
     * listener, giving the result text time on screen first. With no listener set, only the
     * display changes.
     */
    public void setRefreshComplete(final boolean complete) {
        refreshComplete(complete);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshComplete(complete);
                }
            }
        },DELAYED_TIME_TO_RESET);
    }

    public void setOnRefreshListener(RefreshableView.OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }
}
