/*
 * Supplies animation resource ids by looking up named "anim" resources in the app's own package
 * each time a direction is asked for, while fade in and fade out use the platform's built-in
 * animations. The resources and package name come from the application context once, at
 * construction.
 */
package com.lantalio.react.atom.base;

import android.content.res.Resources;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.react.utils.animation.AnimationType;

public class QAnimationType implements AnimationType {

    private Resources resources = null;
    private String packageName = null;

    /**
     * Needs the QApplication context to be available when this is constructed.
     */
    public QAnimationType() {
        resources = QApplication.getContext().getResources();
        packageName = QApplication.getContext().getPackageName();
    }

    @Override
    public int slideInRight() {
        return getAnimate("spider_slide_in_right");
    }

    @Override
    public int slideOutRight() {
        return getAnimate("spider_slide_out_right");
    }

    @Override
    public int slideInLeft() {
        return getAnimate("spider_slide_in_left");
    }

    @Override
    public int slideOutLeft() {
        return getAnimate("spider_slide_out_left");
    }

    @Override
    public int slideInBottom() {
        return getAnimate("spider_side_in_from_bottom");
    }

    @Override
    public int slideOutBottom() {
        return getAnimate("spider_side_out_to_bottom");
    }

    @Override
    public int slideInNone() {
        // slideInNone and slideOutNone both resolve to the same "spider_fade_stay" resource.
        return getAnimate("spider_fade_stay");

    }

    @Override
    public int slideOutNone() {
        return getAnimate("spider_fade_stay");

    }

    @Override
    public int slideInTop() {
        return getAnimate("spider_side_in_from_top");
    }

    @Override
    public int slideOutTop() {
        return getAnimate("spider_side_out_to_top");
    }

    @Override
    public int slideInCenter() {
        return getAnimate("spider_side_in_from_center");
    }

    @Override
    public int slideOutCenter() {
        return getAnimate("spider_side_out_from_center");
    }

    /**
     * getIdentifier returns 0 when the package has no anim of that name, so a missing animation
     * yields 0 instead of an exception.
     */
    private int getAnimate(String animName) {
        return resources.getIdentifier(animName, "anim", packageName);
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
