package ctrip.android.pay.view;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;

/**
 * The view of the ID card "second route" flow: the user picks another ID type and the card
 * channel is switched to one that supports it.
 */
public interface IDSecondRouteView {

    /** The card number entered by the user. */
    String getCardNumber();

    /** Closes the ID type list after the user picked {@code iDCard}. */
    void dissmissIDCardList(IDCardChildModel iDCard);

    /** The server answered the channel switch for the chosen ID type. */
    void onChangeChannel(IDCardChildModel iDCard, int resultCode, String resultMessage);

    /** The channel switch request failed. */
    void onFailedChangeChannel();

    /** The chosen ID type is not supported; {@code content} says why. */
    void unSupportIdType(String content);
}
