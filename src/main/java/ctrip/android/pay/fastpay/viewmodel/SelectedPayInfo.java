/*
 * Holds the currently selected payment choice: a type code, card and third-party amounts, and the
 * chosen card wrapped in a BindCardInfoModel. The card is read and written through that wrapper,
 * so getSelectedCard returns whatever was last passed to setSelectedCard.
 */
package ctrip.android.pay.fastpay.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.fastpay.bankcard.viewmodel.BindCardInfoModel;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class SelectedPayInfo extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public PriceType cardAmount = new PriceType();
    public int selectPayType;
    public PriceType thirdPayAmount = new PriceType();
    public BindCardInfoModel wrapSelectedCardModel = new BindCardInfoModel();

    public BindCardInformationModel getSelectedCard() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17493, new Class[0]);
        return proxy.isSupported ? (BindCardInformationModel) proxy.result : this.wrapSelectedCardModel.getBindCardInformationModel();
    }

    /**
     * Builds a fresh wrapper instead of changing the existing one, so a wrapper fetched earlier
     * from wrapSelectedCardModel keeps its old card; the new wrapper is stored before the card is
     * set on it.
     */
    public void setSelectedCard(BindCardInformationModel bindCardInformationModel) {
        if (!PatchProxy.proxy(new Object[]{bindCardInformationModel}, this, changeQuickRedirect, false, 17492, new Class[]{BindCardInformationModel.class}).isSupported) {
            BindCardInfoModel bindCardInfoModel = new BindCardInfoModel();
            this.wrapSelectedCardModel = bindCardInfoModel;
            bindCardInfoModel.setBindCardInformationModel(bindCardInformationModel);
        }
    }
}
