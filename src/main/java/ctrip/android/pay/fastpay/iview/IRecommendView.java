package ctrip.android.pay.fastpay.iview;

/**
 * The fast-pay page as seen by its recommend (discount) row: refresh after a card was picked,
 * or go to bind a new card when no card supports the discount.
 */
public interface IRecommendView {

    void updateView();

    void gotoBindCard();
}
