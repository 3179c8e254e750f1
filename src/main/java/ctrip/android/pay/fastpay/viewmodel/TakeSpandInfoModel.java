/*
 * Plain holder for installment state: a use flag, two earlier pay-type codes, a view tag and two
 * stage models, all starting non-null with zero, false or empty defaults.
 */
package ctrip.android.pay.fastpay.viewmodel;

import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel;
import ctrip.android.pay.business.viewmodel.StageInfoModel;

public class TakeSpandInfoModel {
    public String backFromStageListFragmentViewTag = "";
    public boolean isUseTakeSpend = false;
    public int lastPayEType = 0;
    public int lastSelectPayType = 0;
    public StageInfoModel stageInfoModel = new StageInfoModel();
    public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
}
