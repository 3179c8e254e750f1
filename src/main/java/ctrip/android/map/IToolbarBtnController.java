package ctrip.android.map;

import android.graphics.Bitmap;
import android.view.View;

/** The buttons of the map tool bar that a map view switches on and off. */
public interface IToolbarBtnController {

    /** Supplies the icon and text of the custom button. */
    interface CustomBtnConfigProvider {
        Bitmap getBtnIcon();

        String getBtnDes();
    }

    /** Told when the custom button is clicked. */
    interface OnCustomBtnClickListener {
        void onClick();
    }

    void enableReviewBtn(View.OnClickListener onClickListener);

    void disableReviewBtn();

    void enableChangeBtn(View.OnClickListener onClickListener);

    void disableChangeBtn();

    void enableCustomBtn(CustomBtnConfigProvider provider, OnCustomBtnClickListener listener);
}
