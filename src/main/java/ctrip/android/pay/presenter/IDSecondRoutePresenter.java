/*
 * Sends a second server request when the user picks an ID document type for a card payment.
 * routeIDCardChannel first checks whether the chosen type code is in the card's
 * availableIdTypeList; if not, the view only closes the ID list. If it is, the presenter stores
 * the ID card, logs an action for type 0, and sends one of two requests: a used-card second-route
 * request for a saved card, or a card-info query by card number for a new card. Both callbacks
 * pass the stored ID card to the view, so it must be set before either request is sent.
 */
package ctrip.android.pay.presenter;

import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.android.pay.http.model.BankCardInfo;
import ctrip.android.pay.http.model.QueryCardInfoByCardNoResponseType;
import ctrip.android.pay.http.model.UsedCardSecondResponseType;
import ctrip.android.pay.http.service.PayQueryCardInfoNoHttp;
import ctrip.android.pay.http.service.PayUsedCardSecondHTTP;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.IDSecondRouteView;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;
import ctrip.android.pay.view.viewmodel.CardBinData;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Presenter for an ID-type choice on the card payment page, reporting results through
 * IDSecondRouteView.
 */
public class IDSecondRoutePresenter implements IPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private IDSecondRouteView mView;
    private FragmentManager mFragementManager;
    /**
     * Set in routeIDCardChannel only when routing goes ahead, and read by both callbacks; null
     * until the first routed choice.
     */
    private IDCardChildModel iDCard;
    /**
     * Assigned only on the new-card branch of routeRequest, so it holds the list from the latest
     * such route and is null before one.
     */
    private ArrayList<BankCardInfo> tempCreditCardModelList;//用于存放credit card list。 用来在getOldCreditCardModelList方法中使用。

    public IDSecondRoutePresenter(IDSecondRouteView IDSecondRouteView) {
        mView = IDSecondRouteView;
    }

    public void setFragementManager(FragmentManager mFragementManager) {
        this.mFragementManager = mFragementManager;
    }

    /**
     * Returns true only when payType is non-null, its list is non-empty and it contains the
     * decimal string of idType; payType.bankCardInfo must be non-null whenever payType is.
     */
    private boolean checkIsNeedRoute(int idType, BankCardItemModel payType) {
        boolean result = false;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(idType), payType}, this, changeQuickRedirect, false, 20543, new Class[]{int.class, BankCardItemModel.class});
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }

        if (payType != null && !CommonUtil.isListEmpty(payType.bankCardInfo.availableIdTypeList)) {
            // The list holds strings, so the int is turned into text first; for example type 1 is
            // looked up as "1".
            String strType = "" + idType;
            if (payType.bankCardInfo.availableIdTypeList.contains(strType)) {
                result = true;
            }
        }
        return result;
    }

    private void routeRequest(PaymentCacheBean paymentCacheBean, int idType, BankCardItemModel payType) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paymentCacheBean,new Integer(idType),payType}
                    , this, changeQuickRedirect, false, 20544, new Class[]{PaymentCacheBean.class, int.class, BankCardItemModel.class});
            if (proxyResult.isSupported) {
                return;
            }
        }

        // A saved card goes through the used-card second route, and a new card goes through the
        // card-number query.
        if (!payType.isNewCard) {
            // The amount sent is the main order amount minus the travel money used, excluding
            // service fee; for example 100.0 minus 30.0 gives 70.0, which is then formatted as a
            // decimal string.
            double secondPay = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue - paymentCacheBean.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee();
            String secondRouteAmount = PayAmountUtils.INSTANCE.toDecimalString(secondPay);
            // 调用oldcard 第二次接口
            PayUsedCardSecondHTTP.sendUsedCardSecondRequest(UsedCardSecondRoutePresenter.getCardSecondRouteModel(paymentCacheBean), payType, "" + idType, false,
                false, interfaceSecondRoute, false, null, secondRouteAmount);
        } else {
            // Only the list reference is stored, since Java assignment does not copy, so later
            // changes to the cache's list show through getOldCreditCardModelList.
            tempCreditCardModelList = paymentCacheBean.cardBinCreditCardList;
            CardBinData cardBinData = new CardBinData(mView.getCardNumber());
            cardBinData.setIDCardType(String.valueOf(idType));
            boolean isInstall = payType.cardInstallmentDetailModel != null;
            // Without installment detail the installment number is sent as "-1"; with insNum 3 it
            // is sent as "3".
            String instNum = "-1";
            if (isInstall) {
                instNum = String.valueOf(payType.cardInstallmentDetailModel.insNum);
            }
            PayQueryCardInfoNoHttp.INSTANCE.sendRequest(paymentCacheBean, cardBinData, interfaceNormalNew, false, true, isInstall, instNum);
        }
    }

    /**
     * iDCard must not be null. paymentCacheBean is null-checked only for logging, and both request
     * branches read it.
     */
    public void routeIDCardChannel(PaymentCacheBean paymentCacheBean, IDCardChildModel iDCard, BankCardItemModel payType) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paymentCacheBean, iDCard, payType}, this, changeQuickRedirect, false, 20542
            ,new Class[]{PaymentCacheBean.class, IDCardChildModel.class, BankCardItemModel.class});
            if (proxyResult.isSupported) {
                return;
            }
        }

        if (checkIsNeedRoute(iDCard.iDCardType, payType)) {
            // Stored before the request is sent, so whichever callback fires can report this ID
            // card.
            this.iDCard = iDCard;
            if (iDCard.iDCardType == 0) { //无ID
                // The log carries order id, request id and business type when the order model
                // exists; otherwise only the action name is logged.
                PayOrderCommModel orderCommModel = paymentCacheBean != null ? paymentCacheBean.orderInfoModel.payOrderCommModel : null;
                if (orderCommModel == null) {
                    PayLogUtil.logAction("c_pay_no_id");
                } else {
                    PayLogUtil.logAction("c_pay_no_id", orderCommModel.getOrderId(), orderCommModel.getRequestId(), "" + paymentCacheBean.busType);
                }
            }
            routeRequest(paymentCacheBean, iDCard.iDCardType, payType);
        } else {
            // The chosen type is not routable for this card, so the view just closes the list with
            // it.
            mView.dissmissIDCardList(iDCard);
        }
    }

    public ArrayList<BankCardInfo> getOldCreditCardModelList(){
        return tempCreditCardModelList;
    }

    /**
     *  ID 二次路由接口 接口
     */
    PayHttpCallback<UsedCardSecondResponseType> interfaceSecondRoute = new PayHttpCallback<UsedCardSecondResponseType>() {

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20548, new Class[]{CTHTTPError.class});
                if (proxyResult.isSupported) {
                    return;
                }
            }

            // Status code 2 shows the error's exception message as an unsupported ID type, which
            // requires exception to be set; a null error or any other code is reported as a failed
            // channel change.
            if (error != null && error.statusCode == 2) {
                mView.unSupportIdType(error.exception.getMessage());
            } else {
                mView.onFailedChangeChannel();
            }
        }

        @Override
        public void onSucceed(@Nullable UsedCardSecondResponseType response) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 20549, new Class[]{UsedCardSecondResponseType.class});
                if (proxyResult.isSupported) {
                    return;
                }
            }

            // A null response or head reaches the view not at all, so it gets neither success nor
            // failure.
            if (response != null && response.getHead() != null) {
                mView.onChangeChannel(iDCard, response.getHead().getCode(), response.getHead().getMessage());
            }
        }
    };


    PayHttpCallback<QueryCardInfoByCardNoResponseType> interfaceNormalNew = new PayHttpCallback<QueryCardInfoByCardNoResponseType>() {

        @Override
        public void onFailed(@Nullable CTHTTPError error) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 20546, new Class[]{CTHTTPError.class});
                if (proxyResult.isSupported) {
                    return;
                }
            }

            // Same split as the saved-card callback: code 2 shows the exception message, anything
            // else is a failed channel change.
            if (error != null && error.statusCode == 2) {
                mView.unSupportIdType(error.exception.getMessage());
            } else {
                mView.onFailedChangeChannel();
            }
        }

        @Override
        public void onSucceed(@Nullable QueryCardInfoByCardNoResponseType response) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 20545, new Class[]{QueryCardInfoByCardNoResponseType.class});
                if (proxyResult.isSupported) {
                    return;
                }
            }

            // response must be non-null, and resultCode must be a decimal integer string; a null
            // or non-numeric code makes parseInt throw NumberFormatException.
            mView.onChangeChannel(iDCard, Integer.parseInt(response.resultCode), response.resultMessage);
        }
    };

}
