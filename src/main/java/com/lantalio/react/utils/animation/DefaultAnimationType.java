package com.lantalio.react.utils.animation;

/**
 * The transitions used when the app gives no AnimationType of its own: the platform's slides where it has
 * them, its fades for the other directions, and none (0) for the stay-in-place transitions.
 */
public class DefaultAnimationType implements AnimationType {

    @Override
    public int slideInRight() {
        return android.R.anim.fade_in;
    }

    @Override
    public int slideOutRight() {
        return android.R.anim.slide_out_right;
    }

    @Override
    public int slideInLeft() {
        return android.R.anim.slide_in_left;
    }

    @Override
    public int slideOutLeft() {
        return android.R.anim.fade_out;
    }

    @Override
    public int slideInBottom() {
        return android.R.anim.fade_in;
    }

    @Override
    public int slideOutBottom() {
        return android.R.anim.fade_out;
    }

    @Override
    public int slideInNone() {
        return 0;
    }

    @Override
    public int slideOutNone() {
        return 0;
    }

    @Override
    public int slideInTop() {
        return android.R.anim.fade_in;
    }

    @Override
    public int slideOutTop() {
        return android.R.anim.fade_out;
    }

    @Override
    public int slideInCenter() {
        return android.R.anim.fade_in;
    }

    @Override
    public int slideOutCenter() {
        return android.R.anim.fade_out;
    }

    @Override
    public int fadeIn() {
        return android.R.anim.fade_in;
    }

    @Override
    public int fadeOut() {
        return android.R.anim.fade_out;
    }
}
