/*
 * Builds a vertical stack of bill-address input rows (post code, email, country, province, city,
 * detailed address) and then reads, validates and highlights their contents. The constructor runs
 * iniView, which calls one add method per field; each adds a row only when mCardInputItemModel
 * asks for it and pre-fills it from mBillAddressModel.billAddressViewModel. Each added row also
 * gets an entry in mCursorAutoNextList, and initCursorListener must run after iniView so that
 * CursorAutoNext receives the filled list. needShowInputList, and not the order rows are added in,
 * decides each row's IME action and tag. verifyInputItems collects the typed values, checks them
 * with BillAddressUtil, and for the errors found highlights rows and shows one toast.
 */
package ctrip.android.pay.business.bankcard.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.bankcard.fragment.ListChoiceForCountryFragment;
import ctrip.android.pay.business.bankcard.fragment.ListChoiceHalfScreenFragment;
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView;
import ctrip.android.pay.business.bankcard.presenter.IPayViewModelCallback;
import ctrip.android.pay.business.bankcard.utils.BillAddressUtil;
import ctrip.android.pay.business.bankcard.utils.CursorAutoNext;
import ctrip.android.pay.business.bankcard.viewholder.AddressViewHolder;
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder;
import ctrip.android.pay.business.bankcard.viewholder.CityViewHolder;
import ctrip.android.pay.business.bankcard.viewholder.CountrySelectViewHolder;
import ctrip.android.pay.business.bankcard.viewholder.EmailViewHolder;
import ctrip.android.pay.business.bankcard.viewholder.ProvinceViewHolder;
import ctrip.android.pay.business.bankcard.viewholder.ZipCodeViewHolder;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressInputItemModel;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel;
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel;
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel;
import ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel;
import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil;
import ctrip.android.pay.business.utils.EditTextUtil;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.ViewModel;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 账单信息 维护账单填写的相关视图，包括 添加和验证输入框
 */
public class PayCreditBillAddressView extends LinearLayout implements IPayCreditCardView {
    /**
     * Static handle passed to every PatchProxy.proxy call in this class; when PatchProxy reports a
     * call as supported, the method returns at once, or returns PatchProxy's result, and its own
     * body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /* 账单填写项类型 */
    public static final int PAY_BILL_POST_CODE = 1;
    public static final int PAY_BILL_EMAIL = 2;
    public static final int PAY_BILL_COUNTRY = 3;
    public static final int PAY_BILL_PROVINCE = 4;
    public static final int PAY_BILL_CITY = 5;
    public static final int PAY_BILL_DETAIL_ADDRESS = 6;
    private LogTraceViewModel mLogTraceViewModel;//Log

    /**
     * Stored as view tags by setBackgroundWithInputType; only the first entry of a list longer
     * than one gets PAY_BILL_FIRST_INPUT, and all other rows get PAY_BILL_NOT_FIRST_INPUT.
     */
    private static final int PAY_BILL_FIRST_INPUT = 1;//是首个填写框
    private static final int PAY_BILL_NOT_FIRST_INPUT = 0;//不是首个填写框

    private Context mContext;
    private BillAddressInputItemModel mCardInputItemModel;
    /**
     * One entry per added row, in the order iniView adds them; getItemCount reports its size, and
     * onDestroy clears it and sets it to null, so nothing that reads it may run after onDestroy.
     */
    private List<CursorAutoNextModel> mCursorAutoNextList = new ArrayList<>();//用于添加焦点自动跳转的集合
    /**
     * Cleared at the start of iniView and filled by addItem with each row's view, in add order.
     */
    private ArrayList<View> mEditableInpuViews = new ArrayList<>();
    private BillAddressModel mBillAddressModel;//账单的ViewModel
    private IPayViewModelCallback mBillAddressPresenter;//presenter的回调

    /*当前已添加到页面的ViewHolder*/
    private ZipCodeViewHolder mZipCodeViewHolder;//输入框 - 邮编
    private EmailViewHolder mEmailViewHolder;//输入框 - 邮箱
    private CountrySelectViewHolder mCountrySelectViewHolder;//输入框 - 国家
    private ProvinceViewHolder mProvinceViewHolder;//输入框 - 省份
    private CityViewHolder mCityViewHolder;//输入框 - 城市
    private AddressViewHolder mAddressViewHolder;//输入框 - 详细地址


    /**
     * cardInputItemModel arrives as a plain ViewModel and is cast to BillAddressInputItemModel, so
     * any other ViewModel subtype throws ClassCastException here.
     */
    public PayCreditBillAddressView(Context context, LogTraceViewModel logTraceViewModel, ViewModel cardInputItemModel,
                                    IPayViewModelCallback billAddressPresenter, BillAddressModel billAddressModel,
                                    CtripDialogHandleEvent saveImp) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        mLogTraceViewModel = logTraceViewModel;
        mCardInputItemModel = (BillAddressInputItemModel) cardInputItemModel;
        mBillAddressPresenter = billAddressPresenter;
        mBillAddressModel = billAddressModel;
        // Must come before initCursorListener, because the add methods are what fill
        // mCursorAutoNextList.
        iniView();//初始化View，并添加
        initCursorListener(saveImp);//添加焦点自动跳转

    }

    //————————————————————————————————————————————initView初始化View material start——————————————————————————————————————————
    //region - 初始化和添加相关
    //初始化View
    private void iniView() {
        // When PatchProxy handles the call, none of the rows are built and the list stays empty.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13672, new Class[0]).isSupported) {
            return;
        }
        // Clearing first keeps the list from holding views from an earlier build if this runs
        // again.
        mEditableInpuViews.clear();
        // This call order fixes the on-screen order of the rows and the order of
        // mCursorAutoNextList: zip, email, country, province, city, address.
        addZipCode();
        addEmail();
        addCountry();
        addProvince();
        addCity();
        addAddress();
    }

    private void addAddress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13681, new Class[0]).isSupported) {
            return;
        }
        /*输入框 - 详细地址*/
        if (mCardInputItemModel.isNeedAddress()) {//添加详细地址
            mAddressViewHolder = new AddressViewHolder(mContext, mLogTraceViewModel);
            View address = mAddressViewHolder.initView();
            // Must run before the text is set; it picks the IME action from this field's place in
            // needShowInputList.
            setBackgroundWithInputType(address, mBillAddressModel.needShowInputList, PAY_BILL_DETAIL_ADDRESS);
            PayEditableInfoBar payEditableInfoBar = (PayEditableInfoBar) address;
            setPayEditInfoBarStyle(payEditableInfoBar, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
                    mBillAddressModel.billAddressViewModel.address);
            // Only the three fields that may wrap (province, city, address) get this layout
            // update; zip code and email do not.
            updateTitleLayoutParams(payEditableInfoBar);
            addItem(address, mAddressViewHolder);
        }
    }

    private void addCity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13680, new Class[0]).isSupported) {
            return;
        }
        /*输入框 - 城市*/
        if (mCardInputItemModel.isNeedCity()) {//添加 城市
            mCityViewHolder = new CityViewHolder(mContext, mLogTraceViewModel);
            View city = mCityViewHolder.initView();
            setBackgroundWithInputType(city, mBillAddressModel.needShowInputList, PAY_BILL_CITY);
            PayEditableInfoBar payEditableInfoBar = (PayEditableInfoBar) city;
            setPayEditInfoBarStyle(payEditableInfoBar, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
                    mBillAddressModel.billAddressViewModel.city);
            updateTitleLayoutParams(payEditableInfoBar);
            addItem(city, mCityViewHolder);
        }
    }

    private void addCountry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13678, new Class[0]).isSupported) {
            return;
        }
        /*输入框 - 国家*/
        if (mCardInputItemModel.isNeedCountry()) {//添加 国家输入框
            mCountrySelectViewHolder = new CountrySelectViewHolder(mContext, mLogTraceViewModel);
            View country = mCountrySelectViewHolder.initView();
            setBackgroundWithInputType(country, mBillAddressModel.needShowInputList, PAY_BILL_COUNTRY);
            // Country uses its own styling because it is chosen from a list and not typed.
            setmBillCountryInfoBar((PayEditableInfoBar) country, mBillAddressModel.billAddressViewModel.country);
            addItem(country, mCountrySelectViewHolder);
        }
    }

    /*
     * 添加CursorAutoNextModel到list
     * */
    private void addCursorAutoNextModel(CardBaseViewHolder curHolder, int type) {
        if (PatchProxy.proxy(new Object[]{curHolder, new Integer(type)}, this, changeQuickRedirect, false, 13693,
                new Class[]{CardBaseViewHolder.class, int.class}).isSupported) {
            return;
        }
        // Packs the holder's EditText and max length into a CursorAutoNextModel; CursorAutoNext
        // later reads these models in list order.
        EditText currentEditText = curHolder.getEditText();
        CursorAutoNextModel cursorAutoNextModel = new CursorAutoNextModel();
        cursorAutoNextModel.setEditText(currentEditText);
        cursorAutoNextModel.setLength(curHolder.getEditMaxLength());
        cursorAutoNextModel.setItemType(type);
        mCursorAutoNextList.add(cursorAutoNextModel);

    }


    //添加邮箱
    private void addEmail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13677, new Class[0]).isSupported) {
            return;
        }
        /*输入框 - 邮箱*/
        if (mCardInputItemModel.isNeedEmail()) {//添加邮箱
            mEmailViewHolder = new EmailViewHolder(mContext, mLogTraceViewModel);
            View email = mEmailViewHolder.initView();
            setBackgroundWithInputType(email, mBillAddressModel.needShowInputList, PAY_BILL_EMAIL);
            setPayEditInfoBarStyle((PayEditableInfoBar) email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    mBillAddressModel.billAddressViewModel.email);
            addItem(email, mEmailViewHolder);
        }
    }

    /*
     * 添加item
     * */
    private void addItem(View view, CardBaseViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 13683,
                new Class[]{View.class, CardBaseViewHolder.class}).isSupported) {
            return;
        }
        // The view goes into the layout and into mEditableInpuViews, and its holder into the
        // cursor list, so the three always hold the same rows in the same order.
        addView(view);
        mEditableInpuViews.add(view);
        // Every row is recorded with PAY_BILL_NOT_FIRST_INPUT as its item type, the first row
        // included.
        addCursorAutoNextModel(holder, PAY_BILL_NOT_FIRST_INPUT);

    }

    //添加省份
    private void addProvince() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13679, new Class[0]).isSupported) {
            return;
        }
        /*输入框 - 省份*/
        if (mCardInputItemModel.isNeedProvince()) {//添加 省份
            mProvinceViewHolder = new ProvinceViewHolder(mContext, mLogTraceViewModel);
            View province = mProvinceViewHolder.initView();
            setBackgroundWithInputType(province, mBillAddressModel.needShowInputList, PAY_BILL_PROVINCE);
            PayEditableInfoBar payEditableInfoBar = (PayEditableInfoBar) province;
            setPayEditInfoBarStyle(payEditableInfoBar, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
                    mBillAddressModel.billAddressViewModel.province);
            updateTitleLayoutParams(payEditableInfoBar);
            addItem(province, mProvinceViewHolder);
        }
    }

    //添加邮编
    private void addZipCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13676, new Class[0]).isSupported) {
            return;
        }
        /*输入框 - 邮编*/
        if (mCardInputItemModel.isNeedZipCode()) {//添加邮编
            mZipCodeViewHolder = new ZipCodeViewHolder(mContext, mLogTraceViewModel);
            View zipCode = mZipCodeViewHolder.initView();
            setBackgroundWithInputType(zipCode, mBillAddressModel.needShowInputList, PAY_BILL_POST_CODE);
            setPayEditInfoBarStyle((PayEditableInfoBar) zipCode, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
                    mBillAddressModel.billAddressViewModel.postNo);
            addItem(zipCode, mZipCodeViewHolder);
        }
    }

    private void initCursorListener(CtripDialogHandleEvent saveImp) {
        if (PatchProxy.proxy(new Object[]{saveImp}, this, changeQuickRedirect, false, 13692,
                new Class[]{CtripDialogHandleEvent.class}).isSupported) {
            return;
        }
        // Takes the list iniView filled; saveImp is installed as the listener for when the last
        // item is complete.
        CursorAutoNext cursorAutoNext = new CursorAutoNext(mCursorAutoNextList);
        cursorAutoNext.setLastItemCompleteListener(saveImp);
    }

    /**
     * 填写框背景
     **/
    private void setBackgroundWithInputType(View view, List<Integer> needShowInputList, int inputType) {
        if (PatchProxy.proxy(new Object[]{view, needShowInputList, new Integer(inputType)}, this, changeQuickRedirect, false, 13684,
                new Class[]{View.class, List.class, int.class}).isSupported) {
            return;
        }
        // With a null or empty needShowInputList the view keeps its default IME options and gets
        // no tag.
        if (needShowInputList == null) {
            return;
        }
        int listSize = needShowInputList.size();
        if (listSize == 0) {
            return;
        }
        // Only PayEditableInfoBar rows are configured; any other view is left alone.
        if (view != null && view instanceof PayEditableInfoBar) {
            //获取第一个和最后一个填写框的类型
            int needFistType = needShowInputList.get(0);
            int needLastType = needShowInputList.get(listSize - 1);
            // Stays 0 for a one-entry list; no field type equals 0, so setImeOptionsWithIsLast can
            // never match it then.
            int lastButOne = 0;
            if (listSize > 1) {
                lastButOne = needShowInputList.get(listSize - 2);
            }

            //仅有一个填写框
            if (listSize == 1 && needFistType == inputType) {
                setInputImeOptions(view, EditorInfo.IME_ACTION_DONE, inputType);
                view.setTag(PAY_BILL_NOT_FIRST_INPUT);
            }
            //有一个以上框-第一个
            else if (listSize > 1 && needFistType == inputType) {
                setImeOptionsWithIsLast(view, inputType, needLastType, lastButOne);
                view.setTag(PAY_BILL_FIRST_INPUT);

            }
            //有一个以上框-最后一个
            else if (listSize > 1 && needLastType == inputType) {
                setInputImeOptions(view, EditorInfo.IME_ACTION_DONE, inputType);
                view.setTag(PAY_BILL_NOT_FIRST_INPUT);
            }
            //第一个和最后一个以外的框
            else {
                view.setTag(PAY_BILL_NOT_FIRST_INPUT);
                setImeOptionsWithIsLast(view, inputType, needLastType, lastButOne);
            }
        }
    }


    private void setImeOptionsWithIsLast(View view, int inputType, int needLastType, int lastButOne) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(inputType), new Integer(needLastType), new Integer(lastButOne)}, this, changeQuickRedirect, false, 13685,
                new Class[]{View.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        //如果国家在最后，且当前项是倒数第二个，那么当前项必须是完成
        if (lastButOne == inputType && needLastType == PayCreditBillAddressView.PAY_BILL_COUNTRY) {
            setInputImeOptions(view, EditorInfo.IME_ACTION_DONE, inputType);
        }
        //否则，下一项
        else {
            setInputImeOptions(view, EditorInfo.IME_ACTION_NEXT, inputType);
        }
    }

    private void setInputImeOptions(View view, int actionDone, int type) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(actionDone), new Integer(type)}, this, changeQuickRedirect, false, 13686,
                new Class[]{View.class, int.class, int.class}).isSupported) {
            return;
        }
        //国家选择项，不设置
        if (type == PAY_BILL_COUNTRY) {
            return;
        }
        if (view != null && view instanceof PayEditableInfoBar) {
            ((PayEditableInfoBar) view).setImeOptions(actionDone);
        }
    }
    //endregion


    //————————————————————————————————————————————initView初始化View material end——————————————————————————————————————————
    //region - 接口实现


    /**
     * 重置所有高亮显示
     */
    @Override
    public void resetHighLightView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13674, new Class[0]).isSupported) {
            return;
        }
        /*单个重置所有已添加输入框*/
        if (mZipCodeViewHolder != null) {
            mZipCodeViewHolder.getView().setSelected(false);
        }
        if (mEmailViewHolder != null) {
            mEmailViewHolder.getView().setSelected(false);
        }
        if (mCountrySelectViewHolder != null) {
            mCountrySelectViewHolder.getView().setSelected(false);
        }
        if (mProvinceViewHolder != null) {
            mProvinceViewHolder.getView().setSelected(false);
        }
        if (mCityViewHolder != null) {
            mCityViewHolder.getView().setSelected(false);
        }
        if (mAddressViewHolder != null) {
            mAddressViewHolder.getView().setSelected(false);
        }

    }

    /**
     * 根据错误信息高亮该view；若错误信息和该view无关，不处理
     */
    @Override
    public void hightLightView(@NotNull PayErrorInfo firstErrorInfo, boolean isHighLight) {
        if (PatchProxy.proxy(new Object[]{firstErrorInfo, new Byte(isHighLight ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13675, new Class[]{PayErrorInfo.class, boolean.class}).isSupported) {
            return;
        }
        // errorType codes 25 to 30 map to zip, email, country, province, city and address; any
        // other code, or a field whose holder is null, leaves the view unchanged.
        if (firstErrorInfo != null) {
            switch (firstErrorInfo.errorType) {
                case 25://选择邮编错误
                    if (mZipCodeViewHolder != null) {
                        // Only the zip-code case also sets the row's selected state directly,
                        // before calling EditTextUtil.
                        mZipCodeViewHolder.getView().setSelected(true);
                        EditTextUtil.setEditTextSelectWithError(mZipCodeViewHolder.getView(), isHighLight, false);
                    }
                    break;

                case 26://选择邮箱错误
                    if (mEmailViewHolder != null) {
                        EditTextUtil.setEditTextSelectWithError(mEmailViewHolder.getView(), isHighLight, false);
                    }
                    break;

                case 27://选择国家错误
                    if (mCountrySelectViewHolder != null) {
                        EditTextUtil.setEditTextSelectWithError(mCountrySelectViewHolder.getView(), isHighLight, false);
                    }
                    break;

                case 28://选择省错误
                    if (mProvinceViewHolder != null) {
                        EditTextUtil.setEditTextSelectWithError(mProvinceViewHolder.getView(), isHighLight, true);
                    }
                    break;

                case 29://选择城市错误
                    if (mCityViewHolder != null) {
                        EditTextUtil.setEditTextSelectWithError(mCityViewHolder.getView(), isHighLight, false);
                    }
                    break;

                case 30://详细地址填写错误
                    if (mAddressViewHolder != null) {
                        EditTextUtil.setEditTextSelectWithError(mAddressViewHolder.getView(), isHighLight, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @NotNull
    @Override
    public BankCardPageModel savePageData() {
        return null;
    }

    @Nullable
    @Override
    public CardInputItemModel getCardInputItemModel() {
        return null;
    }

    //endregion

    //————————————————————————————————————————————获取，检查，保存数据 material start——————————————————————————————————————————

    //创建BillAddressViewModel 并赋值
    private BillAddressViewModel getBillAddressViewModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13690, new Class[0]);
        if (result.isSupported) {
            return (BillAddressViewModel) result.result;
        }
        // Fields whose row was not added keep the BillAddressViewModel defaults; the others take
        // the bar's current editor text.
        BillAddressViewModel billAddressViewModel = new BillAddressViewModel();
        if (mZipCodeViewHolder != null) {
            billAddressViewModel.postNo = ((PayEditableInfoBar) mZipCodeViewHolder.getView()).getEditorText();
        }
        if (mEmailViewHolder != null) {
            billAddressViewModel.email = ((PayEditableInfoBar) mEmailViewHolder.getView()).getEditorText();
        }
        if (mCountrySelectViewHolder != null) {
            billAddressViewModel.country = ((PayEditableInfoBar) mCountrySelectViewHolder.getView()).getEditorText();
        }
        if (mProvinceViewHolder != null) {
            billAddressViewModel.province = ((PayEditableInfoBar) mProvinceViewHolder.getView()).getEditorText();
        }
        if (mCityViewHolder != null) {
            billAddressViewModel.city = ((PayEditableInfoBar) mCityViewHolder.getView()).getEditorText();
        }
        if (mAddressViewHolder != null) {
            billAddressViewModel.address = ((PayEditableInfoBar) mAddressViewHolder.getView()).getEditorText();
        }
        return billAddressViewModel;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13695, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Counts the rows added, since each addItem adds exactly one cursor entry; used to pick
        // the height of the country picker.
        return mCursorAutoNextList.size();
    }

    //地址验证
    public BillAddressViewModel verifyInputItems() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13691, new Class[0]);
        if (result.isSupported) {
            return (BillAddressViewModel) result.result;
        }
        // Highlights from a previous check are cleared first, so only the current errors stay
        // marked.
        resetHighLightView();
        BillAddressViewModel billAddressViewModel = getBillAddressViewModel();
        List<PayErrorInfo> payErrorInfos = BillAddressUtil.INSTANCE.checkValueAndSubmit(billAddressViewModel, mBillAddressModel);
        // Each error is passed to hightLightView; only the first is marked with isHighLight true
        // and shown as a toast, and later errors are passed with isHighLight false.
        if (payErrorInfos.size() > 0) {
            boolean isToast = false;
            for (PayErrorInfo info : payErrorInfos) {
                hightLightView(info, !isToast);
                if (!isToast) {
                    CommonUtil.showToast(getResources().getString(info.errorInfoResId));
                    isToast = true;
                }

            }
            // Callers get null whenever at least one error was found, and the filled model only
            // when the list is empty.
            return null;
        }
        return billAddressViewModel;
    }


    public BillAddressViewModel saveBillAddressData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13673, new Class[0]);
        if (result.isSupported) {
            return (BillAddressViewModel) result.result;
        }
        // Returns the current values with no validation and no highlighting, unlike
        // verifyInputItems.
        return getBillAddressViewModel();

    }

    //endregion
    //————————————————————————————————————————————获取，检查，保存数据 material end——————————————————————————————————————————


    //————————————————————————————————————————————辅助方法 material start——————————————————————————————————————————
    //region - 辅助方法

    /**
     * 设置其他输入框基本样式
     */
    private void setPayEditInfoBarStyle(PayEditableInfoBar payEditableInfoBar, int inputType, String moduleValue) {
        if (PatchProxy.proxy(new Object[]{payEditableInfoBar, new Integer(inputType), moduleValue}, this,
                changeQuickRedirect, false, 13687, new Class[]{PayEditableInfoBar.class, int.class, String.class})
                .isSupported) {
            return;
        }
        // A null bar is ignored, so a cast row of another type can't reach the setters below.
        if (payEditableInfoBar == null) {
            return;
        }

        //inputType
        if (inputType != 0) {
            payEditableInfoBar.setInputType(inputType);
        }

        payEditableInfoBar.setMoreLine();

        //content
        if (!TextUtils.isEmpty(moduleValue)) {
            payEditableInfoBar.setEditorText(moduleValue);
        }
        payEditableInfoBar.setMaxLength(-1);

    }

    /**
     * 设置国家输入框样式
     */
    private void setmBillCountryInfoBar(PayEditableInfoBar payEditableInfoBar, String billCountryName) {
        if (PatchProxy.proxy(new Object[]{payEditableInfoBar, billCountryName}, this, changeQuickRedirect, false, 13688,
                new Class[]{PayEditableInfoBar.class, String.class}).isSupported
                ) {
            return;
        }
        if (payEditableInfoBar == null) {
            return;
        }
        // The bar shows an arrow, drops edit focus and sets intercept on, so tapping it opens the
        // picker below in place of typing.
        payEditableInfoBar.setHasArrow(true);
        payEditableInfoBar.setMoreLine();
        payEditableInfoBar.clearEditFource();
        payEditableInfoBar.setIsNeedIntercept(true);
        payEditableInfoBar.setEnabled(true);
        payEditableInfoBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13697, new Class[]{View.class}).isSupported) {
                    return;
                }
                // A fast second tap is dropped, so two pickers are not opened.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                // Both getContext and mContext are cast to CtripBaseActivity, so this row only
                // works when the view is hosted in one.
                CtripInputMethodManager.hideSoftInput((CtripBaseActivity) getContext());
                PayHalfFragmentUtil instance = PayHalfFragmentUtil.INSTANCE;
                // isNeedGone is true when no half-screen home is showing in this activity's
                // fragment manager; the flag is passed to the country fragment.
                boolean isNeedGone = !instance.isHalfHomeShowing(((CtripBaseActivity)mContext).getSupportFragmentManager());
                ListChoiceForCountryFragment countryFragment = ListChoiceForCountryFragment.Companion.newInstance(mBillAddressModel.countryList, isNeedGone);
                countryFragment.setOnChoiceListener(new ListChoiceHalfScreenFragment.ChoiceListener<CountryViewModel>() {
                    @Override
                    public void onChoiceListener(CountryViewModel chooseObject) {
                        if (PatchProxy.proxy(new Object[]{chooseObject}, this, changeQuickRedirect, false, 13698, new Class[]{CountryViewModel.class}).isSupported) {
                            return;
                        }
                        if (mCountrySelectViewHolder != null) {
                            PayEditableInfoBar countryInfoBar = (PayEditableInfoBar) mCountrySelectViewHolder.getView();
                            // The chosen country's CountryName becomes the bar's text, and
                            // getBillAddressViewModel later reads it from there.
                            countryInfoBar.setEditorText(chooseObject.CountryName);
                        }
                    }
                });
                // Picker height follows the row count: five rows or fewer give 510dp, six give
                // 603dp.
                countryFragment.setFromHeight(ViewUtil.INSTANCE.dp2px(getItemCount()<=5 ? 510F : 603F));
                instance.go2HalfFragment(((CtripBaseActivity)mContext).getSupportFragmentManager(), countryFragment, null);
            }
        });
        // A saved country name pre-fills the bar; an empty one leaves it blank.
        if (!TextUtils.isEmpty(billCountryName)) {
            payEditableInfoBar.setEditorText(billCountryName);
        }
        payEditableInfoBar.setMaxLength(-1);
    }

    //多行输入时，设置标题VIEW的Layout属性
    private void updateTitleLayoutParams(final PayEditableInfoBar view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false,
                13682, new Class[]{PayEditableInfoBar.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Posted so it runs after layout, because TextView.getLineCount returns 0 before the
            // text has been laid out.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0],
                            this, changeQuickRedirect, false, 13696, new Class[0]).isSupported) {
                        return;
                    }
                    CtripTextView titleTextView = view.getTitleTextView();
                    TextView mEditText = view.getmEditText();
                    if (mEditText != null && titleTextView != null) {
                        // With wrapped text the title fills the height, sits at the top and gets
                        // 17dp top padding; with one line it is centred vertically with no top
                        // padding.
                        if (mEditText.getLineCount() > 1) {//多行
                            LayoutParams layoutParams = (LayoutParams) titleTextView.getLayoutParams();
                            layoutParams.height = LayoutParams.MATCH_PARENT;
                            titleTextView.setLayoutParams(layoutParams);
                            titleTextView.setPadding(titleTextView.getPaddingLeft(), ViewUtil.INSTANCE.dp2px(17F),
                                    titleTextView.getPaddingRight(), titleTextView.getPaddingBottom());
                            titleTextView.setGravity(Gravity.TOP);
                        } else {
                            LayoutParams layoutParams = (LayoutParams) titleTextView.getLayoutParams();
                            layoutParams.height = LayoutParams.MATCH_PARENT;
                            titleTextView.setLayoutParams(layoutParams);
                            titleTextView.setPadding(titleTextView.getPaddingRight(), 0, titleTextView.getPaddingRight()
                                    , titleTextView.getPaddingBottom());
                            titleTextView.setGravity(Gravity.CENTER_VERTICAL);

                        }
                    }

                }
            });
        }

    }

    /*销毁对象释放内存*/
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13694, new Class[0]).isSupported) {
            return;
        }
        // After this the list is null, so getItemCount or anything else that reads
        // mCursorAutoNextList would throw.
        mCursorAutoNextList.clear();
        mCursorAutoNextList = null;

    }

    /*隐藏键盘*/
    public void hideSoftInputFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13689, new Class[0]).isSupported) {
            return;
        }
        // Hides the keyboard through the EditText of each typed row that exists; the country row,
        // opened by tapping, is not included.
        if (mZipCodeViewHolder != null) {
            CtripInputMethodManager.hideSoftInput(mZipCodeViewHolder.getEditText());
        }
        if (mEmailViewHolder != null) {
            CtripInputMethodManager.hideSoftInput(mEmailViewHolder.getEditText());
        }
        if (mProvinceViewHolder != null) {
            CtripInputMethodManager.hideSoftInput(mProvinceViewHolder.getEditText());
        }
        if (mCityViewHolder != null) {
            CtripInputMethodManager.hideSoftInput(mCityViewHolder.getEditText());
        }
        if (mAddressViewHolder != null) {
            CtripInputMethodManager.hideSoftInput(mAddressViewHolder.getEditText());
        }
    }

    //endregion
    //————————————————————————————————————————————辅助方法 material end——————————————————————————————————————————

}
