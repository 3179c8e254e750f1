package ctrip.android.pay.view.iview;

import ctrip.base.component.CtripServiceFragment;

/**
 * The card number (card BIN) input page.
 */
public interface ICardBinView {

    CtripServiceFragment getFragment();

    /** The card number the user entered. */
    String getCardNum();

    void hideSoftInput();

    void showSoftInput();

    void clearEditText();
}
