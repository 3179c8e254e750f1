package ctrip.android.pay.business.installment.listener;

import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;

/**
 * Called when the user picks an installment (stage) in a stage list, with its position and model.
 */
public interface OnInstallmentSelectedListener {

    void onInstallmentSelected(int position, StageInfoWarpModel stageInfoWarpModel);
}
