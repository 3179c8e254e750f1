package ctrip.android.pay.foundation.view;

import java.io.Serializable;

/**
 * How a pay dialog animates in or out: the animation code that PayAnimationUtil switches on
 * (e.g. 1002 right to left, 1003/1004 vertical, 1007 out, 1010 none) and whether the slide
 * overshoots elastically.
 */
public class DialogAnimationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int anim;
    public boolean isWithElastic;

    public DialogAnimationInfo(int anim, boolean isWithElastic) {
        this.anim = anim;
        this.isWithElastic = isWithElastic;
    }
}
