/*
 * An expandable price-breakdown panel. It wraps a detail group that is filled with an order price,
 * a list of deductions and a remaining amount, then drawn by `refresh`. An external header view
 * and arrow image, passed to `setClickView`, toggle the panel, and the panel's own visibility is
 * the only record of whether it is open. Each toggle slides the detail group and rotates the arrow
 * together over 300 ms. When the arrow animation ends, the arrow icon is swapped and the host
 * sliding panel is told whether it may slide down. Call `setClickView` before `refresh`, because
 * `refresh` reaches the arrow only through the reference saved there.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.PayDetailViewGroup;
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;

import java.util.List;

public class ComBinePayDetailView extends FrameLayout {
    private PayDetailViewGroup mPayDetailViewGroup;
    private ImageView mAnimationView;
    private View mSpaceView;
    /**
     * This flag defaults to false. Until `setExpandable(true)` is called, header clicks do nothing
     * and `refresh` hides the panel.
     */
    private boolean mIsExpandable;

    public ComBinePayDetailView(Context context) {
        super(context);
        init();
    }

    public ComBinePayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_combinepay_price_detail, this, true);
        initViewById();
    }

    private void initViewById() {
        mSpaceView = findViewById(R.id.pub_pay_v_combinepay_space_view);
        mPayDetailViewGroup = (PayDetailViewGroup) findViewById(R.id.pub_pay_pay_detail_view_group);
    }

    /**
     * Saves the arrow so `refresh` can show or hide it later, then wires up the clicks. The header
     * toggles the panel only when it is expandable. The space view is part of this panel, so it
     * can only be clicked while the panel is showing, and a click there always collapses it.
     */
    public void setClickView(final View clickView, final ImageView animationView, final QSlidingUpPanelLayout slidingUpPanelLayout) {
        mAnimationView = animationView;
        clickView.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                if(canExpand()) {
                    doAnimation(clickView, animationView, slidingUpPanelLayout);
                }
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
        mPayDetailViewGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the detail panel
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
            }
        });
    }

    /**
     * Chooses between collapsing and expanding by checking this view's current visibility, so the
     * same call works as a toggle.
     */
    private void doAnimation(final View clickView, final ImageView animationView, final QSlidingUpPanelLayout slidingUpPanelLayout) {
        if(getVisibility() == VISIBLE) {
            clickView.setSelected(false);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            // The Y offset runs from 0 to 1 of the group's own height, so the details slide down
            // out of view. The panel is hidden only in the rotation listener below, which works
            // because both animations last 300 ms.
            final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            translateAnimation.setDuration(300);
            // A plain `Animation` resets when it ends, so the arrow snaps back to 0 degrees.
            // Swapping in the down-pointing drawable at that moment gives the look of the finished
            // 180-degree turn.
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_down);
                    // The panel can only be hidden after the slide has finished; hiding it earlier
                    // would cut the slide off.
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
            mPayDetailViewGroup.startAnimation(translateAnimation);
        } else {
            // The panel must be made visible before the slide-in starts, or the animation would
            // have nothing on screen to draw.
            setVisibility(VISIBLE);
            clickView.setSelected(true);
            // The Y offset runs from 1 to 0 of the group's height, so the details rise from below
            // into place.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(300);
            final RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // While the panel is open, sliding the host panel down is turned off. The
                    // collapse branch turns it back on.
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_up);
                    if(slidingUpPanelLayout != null) {
                        slidingUpPanelLayout.setCanSlideDown(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPayDetailViewGroup.startAnimation(translateAnimation);
            animationView.startAnimation(rotateAnimation);
        }
    }

    public void setOrderPriceItem(PayDetailItem orderPriceItem) {
        mPayDetailViewGroup.setOrderPriceItem(orderPriceItem);
    }

    public void setDeductionList(List<PayDetailItem> deductionList) {
        mPayDetailViewGroup.setDeductionList(deductionList);
    }

    public void setRemainItem(PayDetailItem remainItem) {
        mPayDetailViewGroup.setRemainItem(remainItem);
    }

    /**
     * When the panel is expandable, the arrow is shown and the group redraws from the data set
     * earlier. Otherwise the whole panel and its arrow are hidden. This method does not show the
     * panel itself; it only appears when the header is clicked.
     */
    public void refresh() {
        if(canExpand()) {
            if (mAnimationView != null)
                mAnimationView.setVisibility(VISIBLE);
            mPayDetailViewGroup.refresh();
        } else {
            setVisibility(GONE);
            if(mAnimationView != null) {
                mAnimationView.setVisibility(GONE);
            }
        }
    }

    public boolean canExpand() {
        return mIsExpandable;
    }

    /**
     * Only stores the flag. Call `refresh` afterwards for the change to appear on screen.
     */
    public void setExpandable(boolean isExpandable) {
        this.mIsExpandable = isExpandable;
    }
}
