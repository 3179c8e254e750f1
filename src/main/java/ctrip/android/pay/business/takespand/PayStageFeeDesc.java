package ctrip.android.pay.business.takespand;

import java.util.List;

/**
 * The repayment-plan pop-up of an installment, parsed from the server JSON (fastjson): the two
 * header cells and one row per term (term, amount, repayment text with styled parts, corner mark).
 */
public class PayStageFeeDesc {

    public List<String> header;
    public List<PayStageFeeInfo> table;

    /** One term row of the table. */
    public static class PayStageFeeInfo {
        public String termInfo;
        public String amountInfo;
        public String repayInfo;
        public List<RepayStyle> repayStyle;
        public String superscriptInfo;
    }

    /** A part of repayInfo drawn with its own style (e.g. a struck-through original amount). */
    public static class RepayStyle {
        public String text;
        public Style style;
    }

    /** Text colour (e.g. "#999999") and decoration ("line-through"). */
    public static class Style {
        public String color;
        public String textDecorationLine;
    }
}
