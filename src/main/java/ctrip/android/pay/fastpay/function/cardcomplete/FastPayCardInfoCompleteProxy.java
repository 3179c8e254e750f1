/*
 * Starts the card-information completion flow: it keeps the activity, dialog manager, cache bean
 * and callback given at construction, builds a FastPayToCardHalfPresenter from them on first use,
 * and asks it to open the half-screen card fragment.
 */
package ctrip.android.pay.fastpay.function.cardcomplete;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.fastpay.bankcard.presenter.FastPayToCardHalfPresenter;
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager;
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;

/**
 * 完善信息控制方
 */

public class FastPayCardInfoCompleteProxy {

    private CtripBaseActivity mContext;
    private FastPayDialogManager mFastPayDialogManager;
    private FastPayCacheBean mCacheBean;
    private FastPayCallBacktoBU mCallBack;
    private FastPayToCardHalfPresenter mFastPayToCardHalfPresenter;

    public FastPayCardInfoCompleteProxy(CtripBaseActivity context, FastPayDialogManager manager,
                                        FastPayCacheBean cacheBean, FastPayCallBacktoBU callBack) {
        this.mContext = context;
        this.mFastPayDialogManager = manager;
        this.mCacheBean = cacheBean;
        this.mCallBack = callBack;
    }

    public void startCardInfoComplete() {
        // The presenter is built only once and reused, so every later call opens the fragment
        // through the same presenter and the same cache bean and callback.
        if (mFastPayToCardHalfPresenter == null)
            mFastPayToCardHalfPresenter = new FastPayToCardHalfPresenter(mContext, mCacheBean,
                    mFastPayDialogManager, mCallBack);
        mFastPayToCardHalfPresenter.go2FastPayCardHalfFragment();
    }
}
