/*
 * Image view that always shows one of two launcher drawables, chosen by AppFlavor.isLoanApp().
 * Both constructors call setImage after super, so any image set through XML attributes is replaced
 * by the flavor's drawable.
 */
package com.elvalio.atom.uc.common.views.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elvalio.atom.uc.R;
import com.lantalio.spider.app.config.AppFlavor;

public class IconImage extends androidx.appcompat.widget.AppCompatImageView{
    public IconImage(Context context) {
        super(context);
        this.setImage();
    }

    public IconImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setImage();
    }

    private void setImage() {
        if (AppFlavor.isLoanApp()) {
            this.setImageResource(R.drawable.atom_uc_ctripjd_ic_launcher);
        } else {
            this.setImageResource(R.drawable.atom_uc_ctripjr_ic_launcher);
        }
    }
}
