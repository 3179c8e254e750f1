package com.lantalio.react.utils.animation;

/**
 * The animation resources of page transitions: slides from each side, none, center and fades.
 */
public interface AnimationType {

    int slideInRight();

    int slideOutRight();

    int slideInLeft();

    int slideOutLeft();

    int slideInBottom();

    int slideOutBottom();

    int slideInNone();

    int slideOutNone();

    int slideInTop();

    int slideOutTop();

    int slideInCenter();

    int slideOutCenter();

    int fadeIn();

    int fadeOut();
}
