package ctrip.android.pay.view.iview;

/**
 * The Trip points deduction item of the ordinary pay page.
 */
public interface IPayCtripView {

    /** Drops the points deduction the user had chosen. */
    void giveUpDeduction();
}
