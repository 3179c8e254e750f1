package ctrip.android.pay.installment;

import android.content.Context;

import java.util.List;

import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;

/**
 * The installment (stage) block of the cashier as driven by its presenter: loading state, the
 * stage list and the selected stage's extra info, and dropping a discount that no longer applies.
 */
public interface IPayInstallmentView {

    Context getContext();

    void showStageLoading();

    void stopStageLoading();

    void stageInfosEmpty();

    void updateStageInfos(StageInfoWarpModel selectedModel, List<StageInfoWarpModel> stageList);

    void updateExtraInfos(StageInfoWarpModel selectedModel);

    void selectedSuccess();

    void removeDiscount(boolean needMatchDiscount);

    void removeInstallmentDiscount();
}
