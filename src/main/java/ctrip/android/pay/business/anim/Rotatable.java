/*
 * Flips a container view around its Y axis and shows one of two child sides depending on the angle
 * reached. Builder collects the root and both sides, and rotate starts a linear ObjectAnimator on
 * the root's rotationY. On every frame and again at the end, the listeners read the root's current
 * angle into currentYRotation, and then swapViews makes one side visible and the other GONE. sides
 * must be called before build, since swapViews dereferences both views.
 */
package ctrip.android.pay.business.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class Rotatable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private View backView;
    private View frontView;
    /**
     * Last rotationY read from the root; updateRotationValues must run before swapViews so that
     * the visibility decision uses the angle of the current frame.
     */
    private float currentYRotation = 0f;

    private Rotatable(Builder builder) {
        this.rootView = builder.root;
        this.backView = builder.backView;
        this.frontView = builder.frontView;
        // Change distance for 3d perspective
        rootView.setCameraDistance(rootView.getContext().getResources().getDisplayMetrics().density * 10000);
    }

    private Animator getAnimatorForProperty(Property property, float value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{property, value}, this, changeQuickRedirect, false, 13186, new Class[]{Property.class, Float.TYPE});
        if (proxyResult.isSupported) {
            return (Animator) proxyResult.result;
        }
        // Animates from the root's present angle to the absolute target value, not by an offset,
        // so a second rotate(180, ...) after the first has nothing left to turn.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, property, value);
        animator.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 13191, new Class[]{Animator.class}).isSupported) {
                    return;
                }
                // At the end the shown side matches the angle that was reached.
                updateRotationValues();
                swapViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 13192, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }
                // Runs on every frame: during a turn from 0 to 180 the sides swap on the first
                // frame at or past 90 degrees.
                updateRotationValues();
                swapViews();
            }
        });
        return animator;
    }

    /**
     * @return true if front view should be visible at this point in animation
     */
    private boolean isInFrontArea(float yRotation) {
        // Front means within 90 degrees of 0 or of ±360, limited to the range -360 to 360. For
        // example, 45, 270 and 300 give true, while 90, 180 and -200 give false, and 400 also
        // gives false because it lies outside every range.
        return (-270 >= yRotation && yRotation >= -360) || (-90 < yRotation && yRotation < 90) || (270 <= yRotation && yRotation <= 360);
    }

    private void swapViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13188, new Class[0]).isSupported) {
            return;
        }
        boolean isFrontSide = isInFrontArea(currentYRotation);
        frontView.setVisibility(isFrontSide ? View.VISIBLE : View.GONE);
        backView.setVisibility(isFrontSide ? View.GONE : View.VISIBLE);
    }

    private void updateRotationValues() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13187, new Class[0]).isSupported) {
            return;
        }
        currentYRotation = this.rootView.getRotationY();
    }

    public void rotate(float yRotation, int duration) {
        if (PatchProxy.proxy(new Object[]{yRotation, duration}, this, changeQuickRedirect, false, 13185, new Class[]{Float.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        final AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration and linear interpolator are applied to its child animator, so the
        // angle changes at a constant rate over duration milliseconds.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(getAnimatorForProperty(View.ROTATION_Y, yRotation));

        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private View root;
        private View backView;
        private View frontView;

        public Builder(View root) {
            this.root = root;
        }

        public Builder sides(View front, View back) {
            this.frontView = front;
            this.backView = back;
            return this;
        }

        /**
         * The constructor copies the builder's views once, so calling sides again afterwards does
         * not change an already built Rotatable.
         */
        public Rotatable build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13193, new Class[0]);
            if (proxyResult.isSupported) {
                return (Rotatable) proxyResult.result;
            }
            return new Rotatable(this);
        }
    }
}
