/*
 * A slide-up panel with a scrollable guarantee description that opens and closes like an
 * accordion. An external header view and arrow image, passed to `setClickView`, toggle it. The
 * panel's own visibility decides the direction, the content scroll view slides while the arrow
 * rotates over 300 ms, and the host sliding panel's slide-down permission is updated at the end.
 * `setViewGuaranteeSupport` can turn off opening from the header and hides the arrow.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;

public class GuaranteeDetailView extends FrameLayout{
    private ScrollView mContentSlv;
    private View mSpaceView;
    /**
     * This defaults to true, so the header toggles the panel even if `setViewGuaranteeSupport` is
     * never called.
     */
    private boolean mViewGuaranteeSupport = true;
    private TextView mGuaranteeRuleDes;
    private ImageView mAnimationView;

    public GuaranteeDetailView(Context context) {
        super(context);
        init();
    }

    public GuaranteeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_view_guarantee_detail, this, true);
        initViewById();
    }

    private void initViewById() {
        mContentSlv = (ScrollView) findViewById(R.id.pub_pay_slv_guarantee_content);
        mSpaceView = findViewById(R.id.pub_pay_v_guarantee_space_view);
        mGuaranteeRuleDes = (TextView) findViewById(R.id.pub_pay_tv_guarantee_rule_des);
    }

    /**
     * The arrow is changed only if `setClickView` has already saved it. If this is called first,
     * the flag still blocks header clicks, but the arrow keeps its layout visibility.
     */
    public void setViewGuaranteeSupport(boolean viewGuaranteeSupport) {
        this.mViewGuaranteeSupport = viewGuaranteeSupport;
        if(viewGuaranteeSupport) {
            if(mAnimationView != null) {
                mAnimationView.setVisibility(VISIBLE);
            }
        } else {
            if(mAnimationView != null) {
                mAnimationView.setVisibility(GONE);
            }
        }
    }

    /**
     * Saves the arrow for `setViewGuaranteeSupport`, then wires up the clicks. The header toggles
     * the panel only while support is on. The space view is inside this panel, so it can only be
     * clicked while the panel is showing, and a click there always collapses it.
     */
    public void setClickView(final View clickView, final ImageView animationView, final QSlidingUpPanelLayout slidingUpPanelLayout) {
        mAnimationView = animationView;
        clickView.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                // The flag is read on each click, not when the listener is made, so later calls to
                // `setViewGuaranteeSupport` take effect right away.
                if(mViewGuaranteeSupport)
                    doAnimation(clickView, animationView, slidingUpPanelLayout);
            }
        }));
        mSpaceView.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                doAnimation(clickView, animationView, slidingUpPanelLayout);
            }
        }));
    }

    /**
     * The current visibility of this view picks the branch, so one method both opens and closes
     * the panel.
     */
    private void doAnimation(final View clickView, final ImageView animationView, final QSlidingUpPanelLayout slidingUpPanelLayout) {
        if(getVisibility() == VISIBLE) {
            clickView.setSelected(false);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            // This slides the content down by its own full height (Y offset from 0 to 1). The
            // panel is hidden in the rotation listener, because both animations last 300 ms.
            final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            translateAnimation.setDuration(300);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The rotation is not kept once it ends, so the arrow resets to 0 degrees.
                    // Loading the down-pointing drawable here makes the result look like the
                    // completed turn.
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_down);
                    setVisibility(GONE);
                    if(slidingUpPanelLayout != null) {
                        slidingUpPanelLayout.setCanSlideDown(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationView.startAnimation(rotateAnimation);
            mContentSlv.startAnimation(translateAnimation);
        } else {
            // Visibility must be set before the slide-in starts so the content is on screen while
            // it animates from one height below up into place.
            setVisibility(VISIBLE);
            clickView.setSelected(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(300);
            // The rotation runs from 0 to 180 in both directions. Which way the arrow finally
            // points depends only on the drawable set when the animation ends.
            final RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // While the panel is open, the host panel's slide-down is turned off. It is
                    // turned back on only when the panel collapses.
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_up);
                    if(slidingUpPanelLayout != null) {
                        slidingUpPanelLayout.setCanSlideDown(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mContentSlv.startAnimation(translateAnimation);
            animationView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Null or empty details become an empty string, so old rule text never stays on screen when
     * this view is reused.
     */
    public void setGuaranteeDetails(String details) {
        if(TextUtils.isEmpty(details)) {
            mGuaranteeRuleDes.setText("");
        } else {
            mGuaranteeRuleDes.setText(details);
        }
    }
}
