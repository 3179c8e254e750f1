package ctrip.android.pay.view.sdk.ordinarypay.model;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.business.auth.model.AccountInfo;

/**
 * Values read from the ordinary pay entry bundle and kept until the pay order is created: the
 * pay way restrictions, the travelers and the last guarantee day.
 */
public class CreatePayOrderTemp {

    /** Last day of a guarantee, as given by the caller. */
    public String lastGuranteeDay = "";
    /** Travelers of the order. */
    public ArrayList<AccountInfo> travelerList;
    /** Pay ways allowed by the caller (comma separated). */
    public String whitePayWays;
    /** Pay ways forbidden by the caller (comma separated). */
    public String blackPayWays;
    /** Card number prefixes the order may be paid with. */
    public List<String> cardNumSegments;
}
