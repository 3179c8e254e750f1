package com.lantalio.hy.util.animation;

/**
 * The window animations (anim resource ids) a hy page uses when it opens and when it closes.
 */
public interface AnimationType {

    int openEnterAnim();

    int openExitAnim();

    int closeEnterAnim();

    int closeExitAnim();
}
