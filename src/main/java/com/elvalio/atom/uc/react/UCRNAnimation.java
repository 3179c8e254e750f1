/*
 * Replaces the default slide-in and slide-out animations for React pages with this module's
 * resources; RNUtils installs it on registration.
 */
package com.elvalio.atom.uc.react;

import com.elvalio.atom.uc.R;
import com.lantalio.react.utils.animation.DefaultAnimationType;

public class UCRNAnimation extends DefaultAnimationType {

    @Override
    public int slideInRight() {
        return R.anim.atom_uc_slide_in_right;
    }

    @Override
    public int slideOutRight() {
        return R.anim.atom_uc_slide_out_right;
    }
}
