package ctrip.android.pay.business.utils;

import android.text.TextUtils;

import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel;

/**
 * Checks on the take-spend (credit) pay way's data.
 */
public class PayFinanceUtil {

    /**
     * The credit pay way offers a temporary raise (overdraft) when the server sends its text.
     */
    public static boolean hasTemporaryRaise(FinanceExtendPayWayInformationModel model) {
        return model != null && !TextUtils.isEmpty(model.overDraftText);
    }

    /**
     * The overdraft tip can be shown when there is an overdraft text to show.
     */
    public static boolean canShowOverDraft(FinanceExtendPayWayInformationModel model) {
        return hasTemporaryRaise(model);
    }
}
