/*
 * Floating button view that inflates a layout holding a SimpleDraweeView and slides itself out of
 * place and back. XML attributes set the animation duration and the horizontal and vertical
 * offsets. hide animates translation from zero to those offsets and then sets the root view GONE;
 * show runs the reverse only while the root view is GONE. Each call cancels the opposing animator
 * before it starts.
 */
package com.elvalio.atom.uc.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elvalio.atom.uc.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class HoverButton extends LinearLayout{

    private View rootView;

    private AnimatorSet showAnimator;

    private AnimatorSet hideAnimator;

    /**
     * Animation length in milliseconds, 500 unless the duration attribute overrides it; with both
     * distances left at 0, hide and show only change visibility, without visible movement.
     */
    private int duration = 500;

    private int horizontalDistance = 0;

    private int verticalDistance = 0;

    private SimpleDraweeView floatingImageView;

    public HoverButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.atom_uc_widget_hover_button, this, true);
        floatingImageView = (SimpleDraweeView) rootView.findViewById(R.id.floating_image_view);

        // Distances are read as plain integers and used directly as translation pixels, e.g. a
        // horizontal_distance of 200 slides the view 200 px to the right while hiding.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HoverButton);
        if (ta != null) {
            duration = ta.getInt(R.styleable.HoverButton_duration, 500);
            horizontalDistance = ta.getInt(R.styleable.HoverButton_horizontal_distance, 0);
            verticalDistance = ta.getInt(R.styleable.HoverButton_vertical_distance, 0);
            ta.recycle();
        }
    }

    public SimpleDraweeView getImageView() {
        return floatingImageView;
    }

    public final void hide() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

        // Starts from translation 0 even if a show was interrupted part way, so the view jumps
        // back to its resting position before sliding out.
        ObjectAnimator animorX = ObjectAnimator.ofFloat(rootView, "translationX", 0, horizontalDistance);
        ObjectAnimator animorY = ObjectAnimator.ofFloat(rootView, "translationY", 0, verticalDistance);

        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootView.setVisibility(View.GONE);
            }
        };

        // Both child animators carry the listener, so GONE is set as each one ends; with equal
        // durations they finish together.
        animorX.addListener(listenerAdapter);
        animorY.addListener(listenerAdapter);

        hideAnimator = new AnimatorSet();
        hideAnimator.play(animorX).with(animorY);
        hideAnimator.setDuration(duration);

        hideAnimator.start();
    }

    public final void show() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

        // A button that is not GONE is left alone, so repeated show calls do not restart the
        // slide-in.
        if (rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
            ObjectAnimator animorX = ObjectAnimator.ofFloat(rootView, "translationX", horizontalDistance, 0);
            ObjectAnimator animorY = ObjectAnimator.ofFloat(rootView, "translationY", verticalDistance, 0);

            AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rootView.setVisibility(View.VISIBLE);
                }
            };

            animorX.addListener(listenerAdapter);
            animorY.addListener(listenerAdapter);

            showAnimator = new AnimatorSet();
            showAnimator.play(animorX).with(animorY);
            showAnimator.setDuration(duration);
            showAnimator.start();
        }
    }
}
