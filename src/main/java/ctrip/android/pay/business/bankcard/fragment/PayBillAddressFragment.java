/*
 * Runs the half-screen bill address form for a card payment. newInstance turns the incoming
 * BillAddressTransModel into a BillAddressModel, initPresenter wraps it in a
 * PayBillAddressPresenter, and getPayCardInfoView builds the PayCreditBillAddressView from the
 * presenter's input item model. The view, presenter and model fields are then shared by the
 * height, completeness, back and bottom-button handlers. The bottom button validates the form and
 * reports the result to the write-done listener, then goes back, which reports the saved data
 * again. Each method first asks PatchProxy and returns its result when it reports the call as
 * supported.
 */
package ctrip.android.pay.business.bankcard.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.bankcard.callback.BillAddressWriteDoneListener;
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag;
import ctrip.android.pay.business.bankcard.presenter.IPayViewModelCallback;
import ctrip.android.pay.business.bankcard.presenter.PayBillAddressPresenter;
import ctrip.android.pay.business.bankcard.view.PayCreditBillAddressView;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressInputItemModel;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressTransModel;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.foundation.imm.CtripInputMethodManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ValidFragment")
public class PayBillAddressFragment extends PayBaseCardHalfFragment {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by newInstance and read by the presenter, the view and the completeness check.
     */
    private BillAddressModel mBillAddressModel = null;
    private PayCreditBillAddressView mPayBillAddressView;
    /**
     * Created in initPresenter; getPayCardInfoView reads its view model, so it must exist before
     * that call.
     */
    private IPayViewModelCallback mPayCardPresenter = null;
    /**
     * Optional; without it, neither the bottom button nor the back key reports anything.
     */
    private BillAddressWriteDoneListener mBillAddressWriteDoneListener;
    /**
     * Set in getPayCardInfoView; it tells which form fields are required.
     */
    private BillAddressInputItemModel mCardInputItemModel;

    public static PayBillAddressFragment newInstance(BillAddressTransModel billAddressModel) {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[]{billAddressModel}, null, changeQuickRedirect, true,
                13484, new Class[]{BillAddressTransModel.class});
        if (_robust_result.isSupported) {
            return (PayBillAddressFragment) _robust_result.result;
        }
        // The model is built before the fragment is attached, so it is ready by the time
        // initPresenter runs.
        PayBillAddressFragment fragment = new PayBillAddressFragment();
        fragment.mBillAddressModel = fragment.buildBillAddressModel(billAddressModel);
        return fragment;
    }

    //创建显示所需的模型
    private BillAddressModel buildBillAddressModel(BillAddressTransModel billAddressTransModel) {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[]{billAddressTransModel}, this, changeQuickRedirect,
                false, 13490, new Class[]{BillAddressTransModel.class});
        if (_robust_result.isSupported) {
            return (BillAddressModel) _robust_result.result;
        }

        // A null input returns an empty model without calling buildModel, unlike the normal path.
        if (null == billAddressTransModel) {
            return new BillAddressModel();
        }

        BillAddressModel billAddressModel = new BillAddressModel();
        //转换billAddressBitMap
        int billAddressBitMap = billAddressTransModel.billAddressBitMap;
        // Each bit turns on one required field: 1 phone, 2 post code, 4 email, 8 country, 16
        // province, 32 city, 64 detail address, 128 card holder.
        if ((billAddressBitMap & 1) == 1) {
            billAddressModel.isNeedPhone = true;
        }
        if ((billAddressBitMap & 2) == 2) {
            billAddressModel.isNeedPostCode = true;
        }
        if ((billAddressBitMap & 4) == 4) {
            billAddressModel.isNeedEmail = true;
        }
        if ((billAddressBitMap & 8) == 8) {
            billAddressModel.isNeedCountry = true;
        }
        if ((billAddressBitMap & 16) == 16) {
            billAddressModel.isNeedProvince = true;
        }
        if ((billAddressBitMap & 32) == 32) {
            billAddressModel.isNeedCity = true;
        }
        if ((billAddressBitMap & 64) == 64) {
            billAddressModel.isNeedDetailAddress = true;
        }
        if ((billAddressBitMap & 128) == 128) {
            billAddressModel.isNeedCardHolder = true;
        }
        if ((billAddressBitMap & 256) == 256) {
            // ID type and number are needed only when bits 256 and 512 are both set; for example,
            // 770 (512+256+2) requires post code, ID type and ID number, while 256 alone adds
            // nothing.
            if ((billAddressBitMap & 512) == 512) {
                billAddressModel.isNeedIdCardType = true;
                billAddressModel.isNeedIdCardNumber = true;
            }
        }
        //设置Email的正则
        billAddressModel.emailRegex = billAddressTransModel.emailRegex;
        //设置初始国默认国家列表
        billAddressModel.countryList = billAddressTransModel.countryList;
        //设置初始化数据
        BillAddressViewModel initBillViewModel = billAddressTransModel.billAddressViewModel;
        if (null != initBillViewModel) {
            billAddressModel.billAddressViewModel = (BillAddressViewModel) initBillViewModel.clone_2();
        }
        //两种证件类型列表只设置其一
        if (!TextUtils.isEmpty(billAddressTransModel.iDCardTypeListForBillAddr) && billAddressTransModel.iDCardTypeListForBillAddr.contains("|")) {
            billAddressModel.iDCardTypeListForBillAddr = billAddressTransModel.iDCardTypeListForBillAddr;
        } else if (!CommonUtil.isListEmpty(billAddressTransModel.idTypeListForBillAddr)) {
            billAddressModel.idTypeListForBillAddr = billAddressTransModel.idTypeListForBillAddr;
        }
        //证件校验方式
        billAddressModel.idCardNoVerifyList = billAddressTransModel.idCardNoVerifyList;

        // Runs after every field above has been copied, so buildModel sees the final flags and
        // lists.
        billAddressModel.buildModel();
        return billAddressModel;
    }

    @Override
    public void initParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                13498, new Class[0]).isSupported) {
            return;
        }
        super.initParams();
        // Stores this fragment's tag name in the shared HalfFragmentTag singleton.
        HalfFragmentTag.INSTANCE.setPayBillAddressFragment_TAG(getTagName());
    }

    @Override
    public void initPresenter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                13486, new Class[0]).isSupported) {
            return;
        }
        // Needs mBillAddressModel from newInstance; getPayCardInfoView later reads this
        // presenter's view model.
        mPayCardPresenter = new PayBillAddressPresenter(mBillAddressModel);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                13491, new Class[0]).isSupported) {
            return;
        }

        super.initView();
        // Both labels come from getTitleText and getBottomText, so overriding those getters
        // changes what is shown here.
        getMRootView().getTitleView().setTitle(getTitleText(), 0);

        getMRootView().getBottomView().setTextView(getBottomText());
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                13485, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Hides any open keyboard and sets the window to keep it hidden when it gains focus, so
        // the form opens without the soft input.
        CtripInputMethodManager.hideSoftInput(getActivity());
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public int getContentHeight() {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 13497, new Class[0]);
        if (_robust_result.isSupported) {
            return (int) _robust_result.result;
        }
        // Five or fewer form items get 510dp and more get 603dp, converted to pixels; for example,
        // 6 items give 603dp. This reads the view built in getPayCardInfoView.
        if (mPayBillAddressView.getItemCount() <= 5) {
            return ViewUtil.INSTANCE.dp2px(510.0F);
        } else {
            return ViewUtil.INSTANCE.dp2px(603.0F);
        }
    }

    private boolean checkAddressModelIsFillIn() {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                13489, new Class[0]);
        if (_robust_result.isSupported) {
            return (boolean) _robust_result.result;
        }
        // Each check fails only when a field is empty and the input item model requires it. Phone,
        // email, card holder and ID fields are not checked here, so this decides only the button
        // state on start.
        if (TextUtils.isEmpty(mBillAddressModel.billAddressViewModel.postNo) && mCardInputItemModel.isNeedZipCode()) {
            return false;
        }
        if (TextUtils.isEmpty(mBillAddressModel.billAddressViewModel.country) && mCardInputItemModel.isNeedCountry()) {
            return false;
        }
        if (TextUtils.isEmpty(mBillAddressModel.billAddressViewModel.province) && mCardInputItemModel.isNeedProvince()) {
            return false;
        }
        if (TextUtils.isEmpty(mBillAddressModel.billAddressViewModel.city) && mCardInputItemModel.isNeedCity()) {
            return false;
        }
        if (TextUtils.isEmpty(mBillAddressModel.billAddressViewModel.address) && mCardInputItemModel.isNeedAddress()) {
            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                13488, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Prefilled data that already covers the required address fields enables the bottom button
        // at once; otherwise the button keeps the state the base class gave it.
        if (checkAddressModelIsFillIn()) {
            setBottomEnable(true);
        }
    }

    @Override
    @NotNull
    public String getTitleText() {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 13493, new Class[0]);
        if (_robust_result.isSupported) {
            return (String) _robust_result.result;
        }
        return PayResourcesUtil.INSTANCE.getString(R.string.pay_bill_title_version_B);
    }

    @Override
    @NotNull
    public String getBottomText() {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 13494, new Class[0]);
        if (_robust_result.isSupported) {
            return (String) _robust_result.result;
        }
        return PayResourcesUtil.INSTANCE.getString(R.string.pay_bill_complete);

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                13496, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // The view created in getPayCardInfoView is released along with the fragment.
        mPayBillAddressView.onDestroy();
    }

    @Override
    public void clickKeyBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                13495, new Class[0]).isSupported) {
            return;
        }
        super.clickKeyBack();
        // Whenever a listener is set, going back reports the view's saved data with flag true,
        // even if the user never submitted.
        if (mBillAddressWriteDoneListener != null) {
            mBillAddressWriteDoneListener.writeDone(mPayBillAddressView.saveBillAddressData(), true);
        }
    }

    @Override
    @NotNull
    public View getPayCardInfoView() {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 13487, new Class[0]);
        if (_robust_result.isSupported) {
            return (View) _robust_result.result;
        }
        // Sets the two fields that the height, completeness, back and destroy handlers read, so
        // those depend on this having run first.
        mCardInputItemModel = (BillAddressInputItemModel) mPayCardPresenter.getViewModel();
        mPayBillAddressView = new PayCreditBillAddressView(getActivity(), getMLogTraceViewModel(), mCardInputItemModel, mPayCardPresenter, mBillAddressModel, lastItemCompleteListener());
        return mPayBillAddressView;
    }

    public void setWriteDoneListener(BillAddressWriteDoneListener writeDoneListener) {
        this.mBillAddressWriteDoneListener = writeDoneListener;
    }

    @Override
    public void onBottomClickListener(@NotNull View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false,
                13492, new Class[]{View.class}).isSupported) {
            return;
        }
        if (null != mBillAddressModel) {
            if (null != mBillAddressWriteDoneListener) {
                // verifyInputItems returns null for invalid input, and in that case the form stays
                // open.
                BillAddressViewModel model = mPayBillAddressView.verifyInputItems();
                if (null != model) {
                    mPayBillAddressView.hideSoftInputFromWindow();
                    if (mBillAddressWriteDoneListener != null) {
                        // The listener first gets the verified model with flag false; clickKeyBack
                        // then calls it again with the saved data and flag true.
                        mBillAddressWriteDoneListener.writeDone(model,false);
                    }
                    clickKeyBack();
                }
            }
        }
    }
}
