package ctrip.android.pay.business.utils;

import java.util.List;

import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;

/**
 * Helpers of the take-spend (installment) views: the stage-card height mode and the split of a
 * repayment description into its title, amount and note.
 */
public class StageUtil {

    /** Separator between the parts of a repayment description, e.g. "本期应还|¥100.00|(含手续费)". */
    private static final String REPAY_DESC_SEPARATOR = "|";

    /**
     * Stage cards need the larger height when any stage shows a subscript (beacon) above its
     * text.
     */
    public static boolean needLargeLayout(List<StageInfoWarpModel> stages) {
        return TakeSpendUtils.isTakeSpendHasBeacon(stages);
    }

    /**
     * Splits a repayment description into [title, amount, note]; missing parts are empty, so the
     * result always holds at least three strings.
     */
    public static String[] splitRepayDesc(String repayDesc) {
        String[] result = new String[]{"", "", ""};
        if (repayDesc == null || repayDesc.length() == 0) {
            return result;
        }
        String[] parts = repayDesc.split(java.util.regex.Pattern.quote(REPAY_DESC_SEPARATOR), -1);
        if (parts.length > result.length) {
            result = new String[parts.length];
        }
        for (int i = 0; i < result.length; i++) {
            result[i] = i < parts.length && parts[i] != null ? parts[i] : "";
        }
        return result;
    }
}
