package ctrip.android.pay.fastpay.viewmodel;

/**
 * Texts of the fast-pay front page sent by the pay-list service as JSON (frontData): page title and
 * sub title,
 * pay-method chooser title and tip, the pay-order (sequence) title and tips, and whether the pay
 * order is shown.
 */
public class FastPayFrontData {

    public String payTitle;
    public String paySubTitle;
    public String selectPayMethodTitle;
    public String selectPayMethodTip;
    public String paySequenceTitle;
    public String paySequenceTip;
    public String walletPaySequenceTitle;
    public String walletPaySequenceTip;
    public boolean showPaySequence;
    /** Link of the password-free (withhold) agreement shown with the smart-order switch. */
    public String withholdProtocolUrl;
}
