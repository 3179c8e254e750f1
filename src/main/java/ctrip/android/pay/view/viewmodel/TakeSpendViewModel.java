/*
 * Holds the display and state fields for a take-spend payment option and decides, from the finance
 * pay-way status list, whether that option should show; its one method first offers the call to
 * the Robust patch proxy.
 */
package ctrip.android.pay.view.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo;
import ctrip.android.pay.foundation.http.model.FinanceExtendPayWayInfo;
import ctrip.android.pay.foundation.server.model.TagShowModel;
import ctrip.business.ViewModel;

/**
 * Take Spend View Model
 */
public class TakeSpendViewModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String takeSpendActivityTitle = "";
    public String takeSpendActivityContent = "";
    public TagShowModel tagShowModel = new TagShowModel();
    public int takeSpendStageCount = -1;
    public PayTakeSpendUnUseInfo info = new PayTakeSpendUnUseInfo();
    public boolean canActivate;
    public String cashBalance;
    public FinanceExtendPayWayInfo financeExtendPayWayInformationModel = new FinanceExtendPayWayInfo();
    public Boolean takeSpendAmountNotEnough = false;
    public String selectedTip;

    public boolean isTakeSpendShow() {
        // If an installed patch handles this call, the patch's result is returned and the status
        // check below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24528, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Shown only when the status list has entries and none equals "2": ["1"] gives true,
        // ["1","2"] gives false, an empty list gives false.
        return (!CommonUtil.isListEmpty(financeExtendPayWayInformationModel.status) && !financeExtendPayWayInformationModel.status.contains("2"));
    }
}
