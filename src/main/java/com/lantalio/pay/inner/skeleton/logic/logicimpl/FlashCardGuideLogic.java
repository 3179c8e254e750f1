/*
 * Drives a flash-card opening flow inside the payment cashier. onCashierCreate caches the card pay
 * type, the cards that can open a flash card, and per-bank discounts keyed by pbankId.
 * getDefaultCardPayArea picks the current card that doRequestCardBin later reads. The request
 * methods build parameters from the data source, with tokens depending on hybrid mode, and send
 * them to URLs taken from cached results. onMsgSearchComplete and onNetError forward results to
 * whichever frame is on top. setTTSPayResult must run before backToBiz, because it stores the pay
 * type, state and bundle that backToBiz passes on.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.CommonCardBinParam;
import com.lantalio.pay.inner.data.param.FlashCardOpenParam;
import com.lantalio.pay.inner.data.param.QueryFlashCardOpenStateParam;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo;
import com.lantalio.pay.inner.data.response.CommonCardbinResult;
import com.lantalio.pay.inner.data.response.FlashCardQueryResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.area.CommonCardSykPayArea;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.FlashCardDoOpenFrame;
import com.lantalio.pay.inner.minipay.view.frame.FlashCardPayOpenFrame;
import com.lantalio.pay.inner.minipay.view.frame.UnifySuccessFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.OnActionListener;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闪付引导、跳转逻辑
 * */
public class FlashCardGuideLogic extends BaseLogic
{
    /**
     * 控制行为 0 开闪付成功  1 开闪付失败
     * */
    public static final String ACTION_SUCCESS = "0";
    /**
     * onActivityResult compares only against ACTION_SUCCESS, so a status equal to this value, like
     * any other status, does not call backToBiz.
     */
    public static final String ACTION_FAILED = "1";

    private static final String TAG = "FlashCardGuideLogic";
    /** 闪付开通信息 */
    private PayInfo.OpenFlashCardInfo mOpenFlashCardInfo;
    /**
     * Filled once in onCashierCreate with the cards whose isCanOpenFlashCard is "true";
     * getDefaultCardPayArea uses its first entry.
     */
    private List<PayInfo.BankCard> mSykBankCards = new ArrayList<PayInfo.BankCard>();
    /**
     * Keyed by pbankId and holding only items with supportReduce "Y"; if two items share a
     * pbankId, put keeps the later one. removeCardDiscountInfo deletes entries.
     */
    private Map<String, CardDiscountInfo> mCardDiscountInfoMap = new HashMap<String, CardDiscountInfo>();
    /**
     * Set to the origin pay type on create; getDefaultCardPayArea overwrites its c* fields and
     * doRequestCardBin reads cBankCard from it.
     */
    private PayInfo.CommonCardPayTypeInfo mCommonCardPayTypeInfo; //当前操作银行卡
    /**
     * Replaced only when a card-bin response has status "0", so a failed lookup leaves the
     * previous value in place.
     */
    private PayInfo.BankCard mCardbinInfo; //查到的cardbin
    private boolean isLogicWorking = false;
    private OnActionListener mOnActionListener;
    /**
     * Supplies the query URL and batchNo for doRequestOpenState; its status also sets mPayState in
     * setTTSPayResult.
     */
    private TTSPayResult mTTSPayResult;//跳坠信息
    /**
     * Its data.currentQueryCount is sent back as currentQueryCount in the next open-state query;
     * while it is null, the count sent is null.
     */
    private FlashCardQueryResult mOpenStateResult;//状态接口数据
    /**
     * mPayState, mPayType and mBundle are assigned together in setTTSPayResult and read only by
     * backToBiz.
     */
    private PayState mPayState;
    private int mPayType;
    private Bundle mBundle;//交给qcashier的数据

    @Override
    public void onCashierCreate()
    {
        mCommonCardPayTypeInfo = getOriginPayType();
        //缓存银行卡
        mSykBankCards.addAll(getBankCardList());
        //缓存闪付信息
        mOpenFlashCardInfo = getFlashCardInfo();
        //缓存优惠信息
        if (mOpenFlashCardInfo != null && mOpenFlashCardInfo.bankCardReduceInfo != null && mOpenFlashCardInfo.bankCardReduceInfo.commonFastPay != null) {
            List<BankCardReduceInfo.BankDiscountItem> bankLists = mOpenFlashCardInfo.bankCardReduceInfo.commonFastPay.bankLists;
            if(!ArrayUtils.isEmpty(bankLists))
            {
                for(BankCardReduceInfo.BankDiscountItem discountItem : bankLists)
                {
                    // The match is exact and case-sensitive: "Y" is kept, but "y" or null is
                    // skipped.
                    if("Y".equals(discountItem.supportReduce))
                    {
                        mCardDiscountInfoMap.put(discountItem.pbankId, new CardDiscountInfo(discountItem));
                    }
                }
            }
        }
    }

    /**
     * 是否需要展示闪付广告
     * */
    public boolean needFlashCardAd(){
        //判断是否是流程
        if(getLocalFragment() instanceof FrameFragmentAct){
            // True only when hosted in a FrameFragmentAct and the pay-through data carries
            // flash-card info; in any other fragment the result is false even if the info exists.
            return getGlobalContext().getPayThrough().openFlashCardInfo != null;
        }
        return false;
    }

    /**
     * 获取闪付信息
     * */
    public PayInfo.OpenFlashCardInfo getFlashCardInfo(){
        return getGlobalContext().getPayThrough().openFlashCardInfo;
    }


    public CommonCardSykPayArea getDefaultCardPayArea()
    {
        // On an empty list it returns null and leaves the current pay type untouched. Otherwise
        // the first card's pwdActiveType, cardIndex and pbankId are copied in, and
        // doRequestCardBin and the discount lookup rely on these.
        if(mSykBankCards.size() > 0){
            mCommonCardPayTypeInfo.cBankCard = mSykBankCards.get(0);
            mCommonCardPayTypeInfo.cPwdActiveType = mSykBankCards.get(0).pwdActiveType;
            mCommonCardPayTypeInfo.cCardIndex = mSykBankCards.get(0).cardIndex;
            mCommonCardPayTypeInfo.cPbankId = mSykBankCards.get(0).pbankId;
            return new CommonCardSykPayArea(getGlobalContext(), getOriginPayType(), mSykBankCards.get(0), 1);
        }
        return null;
    }

    public PayInfo.CommonCardPayTypeInfo getOriginPayType(){
        // Casts whatever findPayType(3) returns, so any non-null pay type of another class throws
        // ClassCastException.
        return (PayInfo.CommonCardPayTypeInfo) getPaySelector().findPayType(3);
    }

    public PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo()
    {
        return mCommonCardPayTypeInfo;
    }

    public void setCommonCardPayTypeInfo(PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo)
    {
        this.mCommonCardPayTypeInfo = commonCardPayTypeInfo;
    }

    public boolean isLogicWorking()
    {
        return isLogicWorking;
    }

    public void setLogicWorking(boolean isLogicWorking)
    {
        this.isLogicWorking = isLogicWorking;
    }

    public CardDiscountInfo getCardDiscountInfo(String pbankid)
    {
        // The map is created at field initialisation, so this check always passes; an unknown
        // pbankId yields null.
        if(mCardDiscountInfoMap != null)
        {
            return mCardDiscountInfoMap.get(pbankid);
        }
        return null;
    }

    public List<PayInfo.BankCard> getBankCardList()
    {
        List<PayInfo.BankCard> result = new ArrayList<PayInfo.BankCard>();
        // getOriginPayType is re-evaluated on each call here, which repeats the lookup up to three
        // times.
        if(getOriginPayType() != null && getOriginPayType().bankCards != null){
            List<PayInfo.BankCard> bankCards = new ArrayList<PayInfo.BankCard>(getOriginPayType().bankCards);
            int cardNum = bankCards.size();
            for(int i=0; i<cardNum;i++){
                //注意同步流程外也会调用此方法，所以跟着跳坠支持的卡列表走。
                final PayInfo.BankCard bankCard = bankCards.get(i);
                // equalsIgnoreCase accepts "TRUE" or "True", and a null field yields false, so
                // cards without the flag are excluded.
                if("true".equalsIgnoreCase(bankCard.isCanOpenFlashCard)){
                    result.add(bankCard);
                }
            }
        }
        return result;
    }

    /**
     * Fragment销毁时回调
     */
    @Override
    public void onCashierDestroy()
    {
        super.onCashierDestroy();
    }

    /**
     * 网络请求成功
     * MSG_SEARCH_COMPLETE消息的处理入口点
     */
    public void onMsgSearchComplete(NetworkParam result){

        // The cast requires every result routed here to carry a PayServiceMap key.
        PayServiceMap key = (PayServiceMap) result.key;
        switch(key){

            case COMMON_CARD_BIN:
                CommonCardbinResult resulObj = (CommonCardbinResult) result.result;
                // Status "0" marks success; any other status leaves mCardbinInfo unchanged.
                if("0".equals(resulObj.status))
                {
                    mCardbinInfo = buildCardInfo(resulObj.data);
                }
                // FlashCardPayOpenFrame receives the raw result whatever its status and handles
                // success or failure itself.
                if(getTopFrame() instanceof FlashCardPayOpenFrame){

                    getTopFrame().onMsgSearchComplete(result);
                }

                // For CommonCardPayFrame, success re-initialises the input fields with false, and
                // failure shows a dialog whose only button closes the top frame.
                if (getTopFrame() instanceof CommonCardPayFrame) {
                    if("0".equals(resulObj.status))
                    {
                        ((CommonCardPayFrame)getTopFrame()).initInputFields(false);
                     }
                    else
                    {
                        showErrorDialog(resulObj.statusmsg);
                    }
                }
                break;

            case QUERY_OPEN_FLASH_CARD_STATE://查询开通状态成功分发给自己或者开通帧
                // Results are forwarded only when one of these two frames is on top; otherwise
                // they are dropped. Returning here has the same effect as breaking, because
                // nothing follows the switch.
                if(getTopFrame() instanceof UnifySuccessFrame || getTopFrame() instanceof FlashCardDoOpenFrame){
                    getTopFrame().onMsgSearchComplete(result);//开通帧
                    return;
                }

                return;
            case OPEN_FLASH_CARD://开通闪付成功交给自己或分发给开通帧
                if(getTopFrame() instanceof FlashCardDoOpenFrame){
                    getTopFrame().onMsgSearchComplete(result);//开通帧
                }
                return;
            default:
                break;
        }
    }

    /**
     * Copies the card-bin fields into a new BankCard, mapping cardNo to bankCard and
     * bankNeedFields to payNeedItems. Null data gives null, so a status "0" response without data
     * clears mCardbinInfo.
     */
    private PayInfo.BankCard buildCardInfo(CommonCardbinResult.Data info){
        if(info == null)
            return null;
        PayInfo.BankCard bankCard = new PayInfo.BankCard();
        bankCard.appHttpsPayURL = info.appHttpsPayURL;
        bankCard.venderId = info.venderId;
        bankCard.bankId = info.bankId;
        bankCard.pbankId = info.pbankId;
        bankCard.cardType = info.cardType;
        bankCard.bankCard = info.cardNo;
        bankCard.cardIndex = info.cardIndex;
        bankCard.bankName = info.bankName;
        bankCard.payType = info.payType;
        bankCard.payNeedItems = info.bankNeedFields;

        bankCard.sendVcodeInfo = info.sendVcodeInfo;
        return bankCard;
    }

    public PayInfo.BankCard getCardbinInfo()
    {
        return mCardbinInfo;
    }

    public BaseFrame getTopFrame(){
        // Returns null outside a FrameFragmentAct; the instanceof checks in the dispatch methods
        // are then all false, so results are not forwarded.
        if(getLocalFragment() instanceof FrameFragmentAct){
            BaseFrame topFram = getLocalFrameFragment().getFrameGroup().findTopFrame();
            return topFram;
        }
        return null;
    }

    private void showErrorDialog(String errorMSg)
    {
        // The dialog is not cancelable, so it can only be closed with its button, which also calls
        // finishImmediate on the current top frame.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setTitle(R.string.pub_pay_notice)
            .setMessage(errorMSg)
            .setNegativeButton(R.string.pub_pay_know, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                    dialog.dismiss();
                    getTopFrame().finishImmediate();
                }
            })
            .setCancelable(false).create();
        dialog.show();
    }

    public boolean onNetError(NetworkParam result)
    {
        // Uses the same routing rules as onMsgSearchComplete for failures, and returns false for
        // every key.
        PayServiceMap key = (PayServiceMap) result.key;
        switch(key){

            case QUERY_OPEN_FLASH_CARD_STATE://查询开通状态失败分发给自己或者开通帧
                if(getTopFrame() instanceof UnifySuccessFrame || getTopFrame() instanceof FlashCardDoOpenFrame){
                    getTopFrame().onNetError(result);//开通帧
                    break;
                }
                break;
            case OPEN_FLASH_CARD://开通闪付失败分发给开通帧
                if(getTopFrame() instanceof FlashCardDoOpenFrame){
                    getTopFrame().onNetError(result);//开通帧
                }
                break;
        }
        return false;
    }


    public void backToBiz()
    {
        // Requires setTTSPayResult to have run first; otherwise mPayState is null and getCode
        // throws. mPayType is always 2 at that point.
        getGlobalContext().getPayController().dealPayResult(mPayType,
                mPayState.getCode(), mBundle);

    }

    /**
     * 处理activityResult
     * @param data /
     */
    public void onActivityResult(Intent data){
        if(data!=null){
            // For example, a "status" extra of "0" returns the result to the business side through
            // backToBiz, while "1", null or a missing intent does nothing.
            String status = data.getStringExtra("status");
            QLog.d(TAG, "onActivityResult:" + status);
            if (ACTION_SUCCESS.equals(status)) {//成功
                backToBiz();
            }
        }
    }

    /**
     * =============================================接口请求网络请求封装
     * 查询cardbin
     */
    public void doRequestCardBin()
    {
        // Requires mOpenFlashCardInfo and its confirmPageInfo to be non-null; this URL becomes the
        // request endpoint through the data builder.
        final String commonFastTppInfoUrl = mOpenFlashCardInfo.confirmPageInfo.commonFastTppInfoUrl;
        // The card chosen by getDefaultCardPayArea, or one set through setCommonCardPayTypeInfo,
        // must already be set here.
        PayInfo.BankCard card = mCommonCardPayTypeInfo.cBankCard;
        CommonCardBinParam param = new CommonCardBinParam();
        param.cardNo = card.bankCard;
        param.bankId = card.bankId;
        param.cardIndex = card.cardIndex;
        param.pbankId = card.pbankId;
        param.venderId = card.venderId;
        param.orderNo = getDataSource().getBizInfo().qOrderId;
        param.wrapperId = getDataSource().getBizInfo().wrapperid;
        param.domain = getDataSource().getBizInfo().domain;
        param.token = getDataSource().getBizInfo().payToken;
        // The defaults are cashierType "4" with the biz pay token; hybrid mode switches to "3" and
        // replaces the token with hbToken, adding fKey.
        param.cashierType = "4";
        if(getLogicManager().mHybridCashierLogic.isHybridCashier()){
            param.token = getDataSource().getPayInfo().hbToken;
            param.fKey = getDataSource().getPayInfo().fKey;
            param.cashierType = "3";
        }
        param.userId = UCUtils.getInstance().getUserid();
        // Looked up by the card's pbankId, so only banks cached with supportReduce "Y" add
        // reduceAmount and activityNo.
        final CardDiscountInfo cardDiscountInfo = getCardDiscountInfo(card.pbankId);
        param.orderAmount = getPayCalculator().getOrderPrice().toString();
        param.payAmount = getPayCalculator().getRealPayAmount().toString();
        if (cardDiscountInfo != null) {
            param.reduceAmount = BusinessUtils.formatDouble2String(cardDiscountInfo.mOriginalDiscountAmount);
            param.activityNo = cardDiscountInfo.mActivityNo;
        }
        param.appointCode = "AC00005";
        NetworkParam request = Request.getRequest(param, PayServiceMap.COMMON_CARD_BIN);
        //链接及管控
        request.dataBuilder = PayDataBuilder.createDataBuilder(request, commonFastTppInfoUrl, true, true);
        request.progressMessage = "正在获取数据...";
        // Sent with RequestFeature.BLOCK, unlike the open-state and open requests, which use the
        // default features.
        Request.startRequest(this.getTaskCallback(), request,
            RequestFeature.BLOCK);
    }

    /**
     * 查询开闪付状态
     */
    public void doRequestOpenState() {
        //地址
        String queryUrl = null;
        // With no stored TTSPayResult, both the URL and batchNo are null.
        if (mTTSPayResult != null) {
            queryUrl = mTTSPayResult.queryOpenFlashCardStatusUrl;
        }
        QueryFlashCardOpenStateParam params = new QueryFlashCardOpenStateParam();
        params.orderNo = getDataSource().getBizInfo().qOrderId;
        params.batchNo = mTTSPayResult != null ? mTTSPayResult.batchNo : null;
        params.payDomain = getDataSource().getPayInfo().domain;
        params.cashierType = getGlobalContext().getCashierType();
        params.userId = UCUtils.getInstance().getUserid();
        // Reads the card from the selector's single pay type rather than mCommonCardPayTypeInfo;
        // the cast expects a CommonCardPayTypeInfo with a non-null cBankCard.
        PayInfo.BankCard card = ((PayInfo.CommonCardPayTypeInfo) getGlobalContext().getPaySelector().getSinglePayTypeInfo()).cBankCard;
        params.cardIndex = card.cardIndex;
        if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            params.payToken = getDataSource().getPayInfo().hbToken;
        } else {
            params.payToken = getDataSource().getPayInfo().payToken;
        }
        // Echoes the count from the last stored query result; the caller must store each result
        // through setOpenStateResult for the count to advance.
        params.currentQueryCount = mOpenStateResult != null ? mOpenStateResult.data.currentQueryCount : null;
        NetworkParam request =  Request.getRequest(params, PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE);
        request.progressMessage = "正在获取数据...";
        request.dataBuilder = PayDataBuilder.createDataBuilder(request, queryUrl, true, true);
        //请求网络
        Request.startRequest(this.getTaskCallback(), request);
    }

    /**
     * 支付完成后查询开闪付状态
     */
    public void doRequestOpenStateAfterPay(String url) {
        // This after-pay variant takes batchNo and cardIndex from mPaySuccessGuideLogic, takes its
        // URL from the caller, and marks openScenes "2".
        TTSPayResult tssPayResult = getLogicManager().mPaySuccessGuideLogic.getTTSPayResult();
        QueryFlashCardOpenStateParam params = new QueryFlashCardOpenStateParam();
        params.orderNo = getDataSource().getBizInfo().qOrderId;
        params.batchNo = tssPayResult != null ? tssPayResult.batchNo : null;
        params.payDomain = getDataSource().getPayInfo().domain;
        params.cashierType = getGlobalContext().getCashierType();
        params.userId = UCUtils.getInstance().getUserid();
        params.cardIndex =  getLogicManager().mPaySuccessGuideLogic.getCardIndex();
        if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            params.payToken = getDataSource().getPayInfo().hbToken;
        } else {
            params.payToken = getDataSource().getPayInfo().payToken;
        }
        params.openScenes = "2";
        // Shares mOpenStateResult with doRequestOpenState, so both variants continue the same
        // count.
        params.currentQueryCount = mOpenStateResult != null ? mOpenStateResult.data.currentQueryCount : null;
        NetworkParam request =  Request.getRequest(params, PayServiceMap.QUERY_OPEN_FLASH_CARD_STATE);
        request.progressMessage = "正在获取数据...";
        request.dataBuilder = PayDataBuilder.createDataBuilder(request, url, true, true);
        //请求网络
        Request.startRequest(this.getTaskCallback(), request);
    }
    

    /**=============================================开通闪付
     * 开通闪付
     */
    public void doOpenFlashCard(String url)
    {
        TTSPayResult tssPayResult = getLogicManager().mPaySuccessGuideLogic.getTTSPayResult();
        FlashCardOpenParam params = new FlashCardOpenParam();
        params.orderNo = getDataSource().getBizInfo().qOrderId;
        params.batchNo = tssPayResult != null ? tssPayResult.batchNo : null;
        params.payDomain = getDataSource().getPayInfo().domain;
        params.cashierType = getGlobalContext().getCashierType();
        params.userId = UCUtils.getInstance().getUserid();
        params.cardIndex = getLogicManager().mPaySuccessGuideLogic.getCardIndex();

        // The pay-success type integer is sent as its decimal string.
        params.payType = String.valueOf(getLogicManager().mPaySuccessGuideLogic.getPaySuccessType());
        if (getLogicManager().mHybridCashierLogic.isHybridCashier())
        {
            params.payToken = getDataSource().getPayInfo().hbToken;
        }
        else
        {
            params.payToken = getDataSource().getPayInfo().payToken;
        }

        // Unlike the queries, no progress message is set on this request.
        NetworkParam networkParam = Request.getRequest(params, PayServiceMap.OPEN_FLASH_CARD);
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, url, true, true);
        Request.startRequest(this.getTaskCallback(), networkParam);
    }
    /**
     * 设置开通结果回调
     */
    public void setOnActionListener(OnActionListener listener){
        mOnActionListener = listener;
    }
    
    /**
     * 开启状态回调
     */
    public void onActionCallback(){
        // Does nothing when no listener has been registered.
        if(mOnActionListener!=null){
            mOnActionListener.onAction();
        }
    }

    /**
     * 缓存尾款信息
     */
    public void saveHomePayInfo(PayInfo.PayTypeInfo payTypeInfo)
    {
        getGlobalContext().getCashierBundle().saveHomePayTypeInfo(payTypeInfo);
    }

    /**
     * 获取缓存尾款信息
     * @return
     */
    public PayInfo.PayTypeInfo getHomePayInfo()
    {
        return getGlobalContext().getCashierBundle().getHomePayTypeInfo();
    }
    
    public TTSPayResult getTTSPayResult() 
    {
        return mTTSPayResult;
    }

    public void setTTSPayResult(TTSPayResult mTTSPayResult, Bundle data)
    {
        this.mTTSPayResult = mTTSPayResult;
        this.mBundle = data;
        // Fixed at 2 for every result stored here, and later passed to dealPayResult.
        mPayType = 2;
        // status must be a decimal integer string; null or non-numeric text throws
        // NumberFormatException, and in that case mTTSPayResult, mBundle and mPayType are already
        // assigned.
        mPayState = PayState.enumValueof(Integer.parseInt(mTTSPayResult.status));
    }

    public FlashCardQueryResult getOpenStateResult() 
    {
        return mOpenStateResult;
    }

    public void setOpenStateResult(FlashCardQueryResult mOpenStateResult)
    {
        this.mOpenStateResult = mOpenStateResult;
    }
    
    

    /**
     * 移除某次的优惠信息
     * @param pbankId
     */
    public void removeCardDiscountInfo(String pbankId)
    {
        // The map is always non-null, and removing an absent pbankId is a no-op; later card-bin
        // requests for that bank then omit the discount fields.
        if(mCardDiscountInfoMap != null){
            mCardDiscountInfoMap.remove(pbankId);
        }
    }

    public void displayMessageAndRequestGetCommonCardBin(TTSPayResult ttsPayResult)
    {
        AlertDialog dialog1 = new AlertDialog.Builder(getContext()).setTitle(
            R.string.pub_pay_notice).setMessage(ttsPayResult.statusmsg).setCancelable(false).setPositiveButton(R.string.pub_pay_sure,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                    int which) {
                    QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                            "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                    //移除对话框
                    ViewHelper.dismissDialog(dialog);
                    // The card-bin request starts only after the user confirms, and it goes
                    // through the logic manager's mFlashCardGuideLogic.
                    getGlobalContext().
                        getLogicManager().mFlashCardGuideLogic.doRequestCardBin();
                }
            }).create();
        dialog1.setCanceledOnTouchOutside(false);
        // If show throws, the exception is only logged and no card-bin request is made.
        try{

            dialog1.show();
        }
        catch(Exception e){
            QLog.e(e);
        }

    }

}
