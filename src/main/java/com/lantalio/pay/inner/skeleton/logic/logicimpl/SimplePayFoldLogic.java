/*
 * Collapses or expands the pay-type list on the main cashier UI by delegating to the pay-view fold
 * logic and then rebuilding the pay UI. Folding is skipped when the context is incomplete, the
 * cashier bundle forbids folding, combined pay is selected or the types are already folded. When
 * the selected type ends up among the folded ones, the first visible type is selected instead.
 * Unfolding only needs a complete context.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.view.View;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.view.BasePayView;

public class SimplePayFoldLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
        //do nothing
    }

    public void foldPayTypes() {
        if (!checkValid()) {
            return;
        }

        if (getGlobalContext().getCashierBundle().shouldNoFoldView()) {
            return;
        }

        if (isCombinePay()) {
            return;
        }

        // 如果已经折叠
        if (isPayTypeFolded()) {
            return;
        }
        // Fills the fold list; the checked scan below reads the list this produces.
        getLogicManager().mPayViewFoldLogic.fillFoldTypes();

        // 如果收起被选中，自动选中第一个支付方式
        if (isFoldTypeChecked()) {
            // The selected type is now hidden, so the first visible type takes the selection.
            checkDefaultType();
        }

        // The pay UI is rebuilt only when the local UI is a MainUI.
        if (getLocalUI() instanceof MainUI) {
            ((MainUI) getGlobalContext().getLocalUI()).createPayUI();
        }
    }

    public void unfoldPayTypes() {
        if (!checkValid()) {
            return;
        }

        // Unlike folding, there is no bundle, combined-pay or already-unfolded check here.
        getLogicManager().mPayViewFoldLogic.clearFoldTypes();

        if (getGlobalContext().getLocalUI() instanceof MainUI) {
            ((MainUI) getGlobalContext().getLocalUI()).createPayUI();
        }
    }

    private boolean isCombinePay() {
        // 选中状态 2 为组合支付
        return getPaySelector().getCheckedState() == 2;
    }

    private boolean isFoldTypeChecked() {
        // Stops at the first checked fold type; an empty list gives false.
        for (int i = 0; i < getLogicManager().mPayViewFoldLogic.mFoldTypes.size(); i++) {
            if (getLogicManager().mPayViewFoldLogic.mFoldTypes.get(i).cIsChecked) {
                return true;
            }
        }
        return false;
    }

    private boolean checkValid() {
        if (getGlobalContext() == null
                || getLogicManager() == null
                || getLogicManager().mPayViewFoldLogic == null
                || getGlobalContext().getLocalUI() == null
                || getPaySelector() == null) {
            return false;
        }

        return true;
    }

    private void checkDefaultType() {
        // Needs at least one child in the normal pay group, and that first child must be a
        // BasePayView, or nothing is selected.
        if (getLocalUI() instanceof MainUI && ((MainUI) getLocalUI()).mNormalPayGroupLl.getChildCount() > 0) {
            View payView = ((MainUI) getLocalUI()).mNormalPayGroupLl.getChildAt(0);
            if (payView instanceof BasePayView) {
                getPaySelector().performClickAction(((BasePayView) payView).getPayTypeInfo());
            }
        }
    }

    /**
     * 收起状态
     */
    private boolean isPayTypeFolded() {
        // A non-null, nonempty fold list means folded; an empty list counts as unfolded.
        return getLogicManager().mPayViewFoldLogic.getFoldTypes() != null
                && getLogicManager().mPayViewFoldLogic.getFoldTypes().size() > 0;
    }
}
