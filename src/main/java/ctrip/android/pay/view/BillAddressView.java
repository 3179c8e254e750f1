/*
 * Builds a vertical billing-address form inside a LinearLayout, adding an input bar only when the
 * matching isNeed flag in BillAddressModel is set and prefilling it from that model's
 * BillAddressViewModel. For each bar, setBarBackgroundByPosition matches a numeric field code (1
 * card holder up to 10 detail address) against needShowInputList to pick the background, keyboard
 * action and an Integer tag. setLineWithFirst reads that tag, so it must run afterwards.
 * setInputNext then chains keyboard focus through the text bars. The country and ID-type bars open
 * choosers through the fragment and the presenter, and validateAndGetModel reads every bar back
 * into a new view model and checks it with BillAddressValidator.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.utils.DensityUtil;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.bankcard.fragment.ListChoiceForCountryFragment;
import ctrip.android.pay.business.bankcard.fragment.ListChoiceHalfScreenFragment;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel;
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel;
import ctrip.android.pay.business.component.IdCardTextWatcher;
import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.business.constant.ValidationErrorItem;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.utils.InfoBarValidationUtils;
import ctrip.android.pay.business.utils.PayDataUtils;
import ctrip.android.pay.business.viewmodel.BillAddressViewModel;
import ctrip.android.pay.presenter.BillAddressPresenter;
import ctrip.android.pay.view.utils.DialogFragmentUtils;
import com.lantalio.spider.pay.bankcard.validate.BillAddressValidator;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class BillAddressView extends LinearLayout {

    /**
     * Each bar stays null when its field is not required, which is why most methods null-check a
     * bar before touching it.
     */
    private PayEditableInfoBar cardHolderBar, phoneBar, postCodeBar, emailBar,
            countryBar, provinceBar, cityBar, addressBar, idCardTypeBar, idCardNumberBar;
    /**
     * Holds only the free-text bars, in display order; the ID-type and country bars are never
     * added. setInputNext uses it to link each field's Next action to the following field.
     */
    private ArrayList<View> inputViews = new ArrayList<>();
    /**
     * The document type currently chosen. It is seeded in setIdCardTypeData, replaced by the
     * chooser listener, and cloned into the submitted model by getBillAddressViewModel.
     */
    private IDCardChildModel selectedIdCard = null;
    /**
     * Remembers the watcher last created, so setSelectIDCard can detach it before creating another
     * one; otherwise switching types repeatedly would stack watchers on the same EditText.
     */
    private IdCardTextWatcher idCardTextWatcher = null;
    private BillAddressModel billAddressModel = null;
    private BillAddressPresenter presenter = null;
    private LinearLayout keyboardContainer = null;
    private Fragment fragment = null;

    /**
     * These layout-inflation constructors leave the model, presenter, fragment and keyboard
     * container unset and do not build any bars.
     */
    public BillAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fields must be assigned before initViews runs, because building the bars reads
     * billAddressModel and keyboardContainer.
     */
    public BillAddressView(Fragment fragment, BillAddressModel billAddressModel,
                           BillAddressPresenter presenter, LinearLayout keyboardContainer) {
        super(fragment.getContext());

        this.fragment = fragment;
        this.billAddressModel = billAddressModel;
        this.presenter = presenter;
        this.keyboardContainer = keyboardContainer;

        initViews();
    }

    //region initViews

    public void initViews() {
        // Emptying the list first keeps the focus chain from holding bars left over from an
        // earlier build.
        inputViews.clear();
        setOrientation(VERTICAL);
        BillAddressViewModel billAddressViewModel = billAddressModel.billAddressViewModel;
        // Every block follows the same order: create the bar, set its position background (which
        // also sets the tag and keyboard action), style and prefill it, add it, add a divider if
        // it is first, then register it for the focus chain.
        if (billAddressModel.isNeedCardHolder) {
            cardHolderBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(cardHolderBar, billAddressModel.needShowInputList, 1);
            applyInputBarStyle(cardHolderBar
                    , R.string.pay_bill_card_holder_hint
                    , InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    , R.string.pay_bill_card_holder_label
                    , 88
                    , billAddressViewModel.cardHolder);
            addView(cardHolderBar);
            setLineWithFirst(cardHolderBar);
            inputViews.add(cardHolderBar);
        }

        // The ID-type bar is tap-to-choose with a title only. It has no free-text input, so it is
        // not added to inputViews.
        if (billAddressModel.isNeedIdCardType) {
            idCardTypeBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(idCardTypeBar, billAddressModel.needShowInputList, 2);
            applyCommonBarStyle(idCardTypeBar, R.string.pay_card_list_title, 90);
            idCardTypeBar.setOnClickListener(idCardTypeClickListener);
            addView(idCardTypeBar);
            setLineWithFirst(idCardTypeBar);
        }

        if (billAddressModel.isNeedIdCardNumber) {
            idCardNumberBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(idCardNumberBar, billAddressModel.needShowInputList, 3);
            // The stored number is shown masked, not in full. An empty string is passed when there
            // is no ID model or no number.
            applyInputBarStyle(idCardNumberBar
                    , R.string.pay_bill_Id_card_number_hint
                    , InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    , R.string.pay_bill_Id_card_number_label
                    , 88
                    , getMaskedIdCardNo(billAddressViewModel.idCardModel));
            // The custom keyboard is attached only when a keyboard container was supplied to the
            // constructor.
            setIdCardNumberCtripKeyboar(keyboardContainer);
            addView(idCardNumberBar);
            setLineWithFirst(idCardNumberBar);
            inputViews.add(idCardNumberBar);
        }

        // This runs only after both ID bars exist, because setSelectIDCard sets the length limit
        // and watcher on idCardNumberBar.
        if (idCardTypeBar != null) {
            setIdCardTypeData(billAddressViewModel.idCardModel);
        }

        if (billAddressModel.isNeedPhone) {
            phoneBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(phoneBar, billAddressModel.needShowInputList, 4);
            applyInputBarStyle(phoneBar
                    , R.string.pay_bill_phone_hint
                    , InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    , R.string.pay_bill_phone_label
                    , 88
                    , billAddressViewModel.contractPhoneNum);
            addView(phoneBar);
            setLineWithFirst(phoneBar);
            inputViews.add(phoneBar);
        }

        if (billAddressModel.isNeedPostCode) {
            postCodeBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(postCodeBar, billAddressModel.needShowInputList, 5);
            applyInputBarStyle(postCodeBar
                    , R.string.pay_bill_postcode_hint
                    , InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    , R.string.pay_bill_postcode_label
                    , 88
                    , billAddressViewModel.postNo);
            addView(postCodeBar);
            setLineWithFirst(postCodeBar);
            inputViews.add(postCodeBar);
        }

        if (billAddressModel.isNeedEmail) {
            emailBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(emailBar, billAddressModel.needShowInputList, 6);
            applyInputBarStyle(emailBar
                    , R.string.pay_bill_email_hint
                    , InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    , R.string.pay_bill_email_label
                    , 88
                    , billAddressViewModel.email);
            addView(emailBar);
            setLineWithFirst(emailBar);
            inputViews.add(emailBar);
        }

        // The country bar uses its own chooser-style setup and is left out of inputViews, so the
        // Next chain skips over it.
        if (billAddressModel.isNeedCountry) {
            countryBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(countryBar, billAddressModel.needShowInputList, 7);
            setmBillCountryInfoBar(billAddressViewModel.country);
            addView(countryBar);
            setLineWithFirst(countryBar);
        }

        if (billAddressModel.isNeedProvince) {
            provinceBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(provinceBar, billAddressModel.needShowInputList, 8);
            applyInputBarStyle(provinceBar
                    , R.string.pay_bill_province_hint
                    , InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    , R.string.pay_bill_province_label
                    , 88
                    , billAddressViewModel.province);
            addView(provinceBar);
            setLineWithFirst(provinceBar);
            inputViews.add(provinceBar);
        }

        if (billAddressModel.isNeedCity) {
            cityBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(cityBar, billAddressModel.needShowInputList, 9);
            applyInputBarStyle(cityBar
                    , R.string.pay_bill_city_hint
                    , InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    , R.string.pay_bill_city_label
                    , 88
                    , billAddressViewModel.city);
            addView(cityBar);
            setLineWithFirst(cityBar);
            inputViews.add(cityBar);
        }

        if (billAddressModel.isNeedDetailAddress) {
            addressBar = new PayEditableInfoBar(getContext());
            setBarBackgroundByPosition(addressBar, billAddressModel.needShowInputList, 10);
            applyInputBarStyle(addressBar
                    , R.string.pay_bill_detail_address_hint
                    , InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    , R.string.pay_bill_detail_address_label
                    , 88
                    , billAddressViewModel.address);
            // Lets the detail-address input grow over several lines, unlike the single-line bars
            // above it.
            addressBar.setChildLayoutMoreLine(4);
            addView(addressBar);
            setLineWithFirst(addressBar);
            inputViews.add(addressBar);
        }

        // Must come after every bar is created, since it wires listeners between neighbouring
        // entries of inputViews.
        setInputNext(inputViews);//设置软键盘回车监听
    }

    /**
     * Returns "" when the model is null or holds no number; otherwise it returns PayDataUtils'
     * masked form of the number.
     */
    private String getMaskedIdCardNo(IDCardChildModel viewModel) {
        if (viewModel != null && !TextUtils.isEmpty(viewModel.iDCardNo)) {
            return PayDataUtils.maskIdCardNo(viewModel.iDCardNo, false);
        }
        return "";
    }

    /**
     * 设置国内身份证文本框键盘
     */
    public void setIdCardNumberCtripKeyboar(View parent) {
        // Does nothing when either the container or the ID-number bar is missing, so no custom
        // keyboard is attached in those cases.
        if (parent != null && idCardNumberBar != null) {
            idCardNumberBar.setCtripKeyboard(true, parent);
        }
    }

    /**
     * A type code of 0 counts as no type chosen and falls back to the default parsed from
     * iDCardTypeListForBillAddr. With a null card, selectedIdCard stays null and the bar text is
     * left unchanged. The arrow and enabled state are refreshed either way.
     */
    private void setIdCardTypeData(IDCardChildModel card) {
        if (card != null) {
            if (card.iDCardType == 0)
                this.selectedIdCard = PayDataUtils.getDefaultIdCard(billAddressModel.iDCardTypeListForBillAddr);
            else
                this.selectedIdCard = card;
            setSelectIDCard(selectedIdCard);
        }
        refreshIdCardTypeArrow();
    }

    /**
     * A null argument falls back to the current selection. Type 1 gets a 20-character limit and a
     * fresh IdCardTextWatcher. Any other type gets a 40-character limit and no watcher. Example:
     * switching from type 1 to type 2 removes the old watcher, stores a new one without attaching
     * it, and raises the limit to 40.
     */
    private void setSelectIDCard(IDCardChildModel card) {
        if (card == null) {
            card = selectedIdCard;
        }
        if (idCardTypeBar == null) return;

        idCardTypeBar.setTextViewValue(card.idCardName);
        if (idCardNumberBar == null) return;
        final IdCardTextWatcher textWatcher = new IdCardTextWatcher(idCardNumberBar);
        EditText idCardEditText = idCardNumberBar.getmEditText();
        // Detaches the previously stored watcher before the field is replaced, so only one
        // IdCardTextWatcher can be active at a time.
        idCardEditText.removeTextChangedListener(idCardTextWatcher);
        idCardTextWatcher = textWatcher;
        if (idCardNumberBar != null) {
            if (1 == card.iDCardType) {
                idCardNumberBar.setMaxLength(20);
                idCardEditText.addTextChangedListener(textWatcher);
            } else {
                idCardNumberBar.setMaxLength(40);
            }
        }
    }

    /**
     * The chooser is enabled only when the type list string contains a "|" separator. A list with
     * no "|" hides the arrow and disables the bar, so the single available type cannot be changed.
     */
    private void refreshIdCardTypeArrow() {
        if (billAddressModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(billAddressModel.iDCardTypeListForBillAddr) && billAddressModel.iDCardTypeListForBillAddr.contains("|")) {
            idCardTypeBar.setHasArrow(true);
            idCardTypeBar.setEnabled(true);
        } else {
            idCardTypeBar.setHasArrow(false);
            idCardTypeBar.setEnabled(false);
        }
    }
    //endregion

    /**
     * 获取最后一个栏位的子View
     */
    public View getLastView() {
        // Returns the last child added, which can be a divider line rather than a bar. It returns
        // null when nothing has been added.
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Adds a one-pixel divider directly below the bar tagged 1, which is the first bar of a
     * multi-field list. Depends on the tag written earlier by setBarBackgroundByPosition.
     */
    private void setLineWithFirst(View v) {
        if (v != null
                && v instanceof PayEditableInfoBar
                && ((Integer) v.getTag()) == 1) {
            View line = new View(getContext());
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            line.setBackgroundColor(getResources().getColor(R.color.pay_color_eeeeee));
            addView(line, lineParams);
        }
    }

    /**
     * Picks the background from the bar's position in inputList. Example with list [1,4,7]: type 1
     * is first, so it gets the top background, tag 1 and Next. Type 4 falls in the middle branch,
     * but because it is second-to-last and the last is country (7), its action becomes Done. Type
     * 7 is last and gets the bottom background, with no keyboard action set. A single-entry list
     * like [5] gives type 5 rounded corners and Done. A type missing from the list falls into the
     * middle branch.
     */
    private void setBarBackgroundByPosition(View v, List<Integer> inputList, int type) {
        if (inputList == null)
            return;
        int size = inputList.size();
        if (size == 0)
            return;
        if (v != null && v instanceof PayEditableInfoBar) {
            //输入栏位列表里的第一个栏位类型
            int firstPosition = inputList.get(0);
            //输入栏位列表里的最后一个栏位类型
            int lastPosition = inputList.get(size - 1);

            int secondToLastPosition = 0;
            if (size > 1)
                secondToLastPosition = inputList.get(size - 2);

            if (size == 1 && firstPosition == type) {//只有一个栏位时的背景
                v.setBackgroundResource(R.drawable.pay_type_info_bar_corner_selector);
                setImeOption(v, EditorInfo.IME_ACTION_DONE, type);
                v.setTag(0);
            } else if (size > 1 && firstPosition == type) {//多栏位的第一个栏位
                v.setBackgroundResource(R.drawable.pay_type_info_bar_top_selector);
                setImeOptionByPosition(v, type, lastPosition, secondToLastPosition);
                v.setTag(1);
            } else if (size > 1 && lastPosition == type) {//多栏位的最后一个栏位
                v.setBackgroundResource(R.drawable.pay_type_info_bar_bottom_selector);
                setImeOption(v, EditorInfo.IME_ACTION_DONE, type);
                v.setTag(0);
            } else {//多栏位的除了第一个和最后一个之外的栏位
                v.setBackgroundResource(R.drawable.pay_type_info_bar_bottom_normal_selector);
                v.setTag(0);
                setImeOptionByPosition(v, type, lastPosition, secondToLastPosition);
            }
        }
    }

    /**
     * 处理软键盘type
     */
    private void setImeOptionByPosition(View v, int type, int lastPosition, int secondToLastPosition) {
        // If the field just before a trailing country bar offered Next, the keyboard would have
        // nowhere to go, because the country bar has no text input. That field therefore gets Done
        // instead.
        if (secondToLastPosition == type && lastPosition == 7) {//倒数第二个栏位且最后一个是国籍栏
            setImeOption(v, EditorInfo.IME_ACTION_DONE, type);
        } else {//其余栏位
            setImeOption(v, EditorInfo.IME_ACTION_NEXT, type);
        }
    }

    /**
     * 设置软键盘
     */
    private void setImeOption(View v, int actionId, int type) {
        // Code 7 is the country chooser bar, which takes no keyboard input, so no keyboard action
        // is set on it.
        if (type == 7) {//国籍栏
            return;
        }
        if (v != null
                && v instanceof PayEditableInfoBar) {
            ((PayEditableInfoBar) v).setImeOptions(actionId);
        }
    }

    //region apply style

    /**
     * 设置通用栏位属性
     */
    private void applyCommonBarStyle(PayEditableInfoBar bar, int titleRes, int labelWidth) {
        // Used for the ID-type bar. A zero title resource or zero width skips that step. The width
        // is given in dp and converted to pixels with the display metrics.
        if (bar == null)
            return;
        bar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
        bar.setTextViewVisible(true);
        bar.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        bar.setTitleStyle(R.style.pay_text_16_000000);
        if (titleRes != 0) {
            bar.setTitleText(titleRes);
        }
        if (labelWidth != 0) {
            bar.setLabelWidth(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), labelWidth));
        }

        bar.setTextViewStyle(R.style.pay_text_16_000000);
        bar.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        bar.setEditorHintColor(DensityUtil.getColor(R.color.pay_color_cccccc));

    }

    /**
     * 设置国籍栏位属性
     */
    private void setmBillCountryInfoBar(String countryName) {
        // Configures the country bar as a chooser. Intercepting touches and the click listener
        // route taps to showCountryChoice instead of text entry, and a non-empty country name is
        // shown as the starting value.
        if (countryBar == null)
            return;
        countryBar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
        countryBar.setHasArrow(true);
        countryBar.setMoreLine();

        countryBar.setChoiceMode();
        countryBar.setTitleText(getResources().getString(R.string.pay_bill_country_label));
        countryBar.setLabelWidthByLine(DeviceUtil.getPixelFromDip(88.0F));
        countryBar.setTitleStyle(R.style.pay_text_16_000000);

        countryBar.setEditorHintVersionB(getResources().getString(R.string.pay_bill_country_hint));
        countryBar.setEditTextStyle(R.style.pay_text_16_000000);
        countryBar.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);

        countryBar.setIsNeedIntercept(true);
        countryBar.setEnabled(true);
        countryBar.setChildLayoutMargin();

        countryBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryChoice();
            }
        });
        if (!TextUtils.isEmpty(countryName)) {
            countryBar.setEditorText(countryName);

        }
        countryBar.setMaxLength(-1);
    }

    /**
     * Does nothing once onDetach has cleared the fragment, or when the fragment has no activity.
     * Keyboards are hidden before the half-screen list opens. The chosen CountryName is written
     * into the bar, where getBillAddressViewModel later reads it.
     */
    private void showCountryChoice() {
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() != null) {
            hideAllKeyboards();

            ListChoiceForCountryFragment listChoiceFragment = ListChoiceForCountryFragment.Companion.newInstance(billAddressModel.countryList, true);
            listChoiceFragment.setChoiceListener(new ListChoiceHalfScreenFragment.ChoiceListener<CountryViewModel>() {
                @Override
                public void onChoiceListener(CountryViewModel model) {
                    if (countryBar != null) {
                        countryBar.setEditorText(model.CountryName);
                    }
                }
            });

            DialogFragmentUtils.showDialogFragment(this.fragment.getFragmentManager(), listChoiceFragment, null);
        }
    }

    /**
     * 设置栏位属性
     *
     * @param hintRes:右侧输入框提示资源
     * @param inputType:输入类型
     * @param titleRes:左侧主标题资源
     * @param labelWidth:左侧主标题宽度(dp)
     * @param inputValue:右侧值
     */
    private void applyInputBarStyle(PayEditableInfoBar bar, int hintRes, int inputType, int titleRes, int labelWidth, String inputValue) {
        // A zero for the input type, title, width or hint skips that step. The prefill value is
        // applied only when it is non-empty, so an empty value leaves the hint visible.
        if (bar == null)
            return;
        bar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_44));
        if (inputType != 0) {
            bar.setInputType(inputType);
        }
        if (titleRes != 0) {
            bar.setTitleText(titleRes);
        }
        if (labelWidth != 0) {
            bar.setLabelWidthByLine(DeviceUtil.getPixelFromDip(labelWidth));
        }
        bar.setTitleStyle(R.style.pay_text_16_000000);
        if (hintRes != 0) {
            bar.setEditorHintVersionB(hintRes);
        }
        bar.setEditTextStyle(R.style.pay_text_16_000000);
        bar.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        bar.setMoreLine();
        bar.setChildLayoutMargin();
        if (!TextUtils.isEmpty(inputValue)) {
            bar.setEditorText(inputValue);
        }
        bar.setMaxLength(-1);
    }
    //endregion

    //region keyboard

    /**
     * 隐藏所有键盘
     */
    public void hideAllKeyboards() {
        // Covers every bar that can hold keyboard focus. The ID-number bar also closes its custom
        // keyboard, and the country and ID-type bars are skipped because they take no typed input.
        if (cardHolderBar != null) {
            CtripInputMethodManager.hideSoftInput(cardHolderBar.getmEditText());
        }
        if (idCardNumberBar != null) {
            CtripInputMethodManager.hideSoftInput(idCardNumberBar.getmEditText());
            idCardNumberBar.hideCtripKeyboard();
        }
        if (phoneBar != null) {
            CtripInputMethodManager.hideSoftInput(phoneBar.getmEditText());
        }
        if (postCodeBar != null) {
            CtripInputMethodManager.hideSoftInput(postCodeBar.getmEditText());
        }
        if (emailBar != null) {
            CtripInputMethodManager.hideSoftInput(emailBar.getmEditText());
        }
        if (provinceBar != null) {
            CtripInputMethodManager.hideSoftInput(provinceBar.getmEditText());
        }
        if (cityBar != null) {
            CtripInputMethodManager.hideSoftInput(cityBar.getmEditText());
        }
        if (addressBar != null) {
            CtripInputMethodManager.hideSoftInput(addressBar.getmEditText());
        }
    }
    //endregion

    //region validate and get model

    /**
     * 校验账单地址
     *
     * @return 校验通过则返回账单地址实例，否则返回null
     */
    public BillAddressViewModel validateAndGetModel() {
        // Clears earlier error highlights before reading the current input. An empty error list
        // returns the model. Otherwise every failing bar is highlighted, only the first error is
        // marked first and shown as a toast, and null is returned.
        clearAllSelection();
        BillAddressViewModel submitModel = getBillAddressViewModel();
        List<ValidationErrorItem> errorItemList = BillAddressValidator.validateBillAddress(submitModel, billAddressModel);
        int errorCount = errorItemList.size();
        if (errorItemList == null || errorCount <= 0) {
            return submitModel;
        } else {
            boolean toastShown = false;
            for (ValidationErrorItem errorItem : errorItemList) {
                highlightValidationItem(errorItem, !toastShown);
                if (!toastShown) {
                    ToastUtil.showToast(getResources().getString(errorItem.messageRes));
                    toastShown = true;
                }
            }
            return null;
        }
    }

    /**
     * Builds a fresh model from the current bar text; fields whose bar is absent keep their
     * defaults. The ID model is a clone of selectedIdCard, so writing the number here leaves the
     * selection itself unchanged. The number is stored only when a type is selected, with spaces
     * removed, so "1101 0119" becomes "11010119".
     */
    private BillAddressViewModel getBillAddressViewModel() {
        BillAddressViewModel viewModel = new BillAddressViewModel();
        //姓名
        if (cardHolderBar != null) {
            viewModel.cardHolder = cardHolderBar.getEditorText();
        }
        //证件类型
        if (idCardTypeBar != null) {
            if (selectedIdCard != null)
                viewModel.idCardModel = selectedIdCard.clone();

        }
        //证件号
        if (idCardNumberBar != null) {
            if (viewModel.idCardModel != null)
                viewModel.idCardModel.iDCardNo = idCardNumberBar.getEditorText().replace(" ", "");
        }
        //电话
        if (phoneBar != null) {
            viewModel.contractPhoneNum = phoneBar.getEditorText();
        }
        //邮编
        if (postCodeBar != null) {
            viewModel.postNo = postCodeBar.getEditorText();
        }
        //邮箱
        if (emailBar != null) {
            viewModel.email = emailBar.getEditorText();
        }
        //国籍
        if (countryBar != null) {
            viewModel.country = countryBar.getEditorText();
        }
        //省份
        if (provinceBar != null) {
            viewModel.province = provinceBar.getEditorText();
        }
        //城市
        if (cityBar != null) {
            viewModel.city = cityBar.getEditorText();
        }
        //详细地址
        if (addressBar != null) {
            viewModel.address = addressBar.getEditorText();
        }
        //返回
        return viewModel;
    }

    /**
     * Resets the selected state on every present bar so that highlights from a previous validation
     * do not carry over.
     */
    protected void clearAllSelection() {
        if (cardHolderBar != null) {
            cardHolderBar.setSelected(false);
        }
        if (idCardTypeBar != null) {
            idCardTypeBar.setSelected(false);
        }
        if (idCardNumberBar != null) {
            idCardNumberBar.setSelected(false);
        }
        if (phoneBar != null) {
            phoneBar.setSelected(false);
        }
        if (postCodeBar != null) {
            postCodeBar.setSelected(false);
        }
        if (emailBar != null) {
            emailBar.setSelected(false);
        }
        if (countryBar != null) {
            countryBar.setSelected(false);
        }
        if (provinceBar != null) {
            provinceBar.setSelected(false);
        }
        if (cityBar != null) {
            cityBar.setSelected(false);
        }
        if (addressBar != null) {
            addressBar.setSelected(false);
        }
    }

    /**
     * Maps validator error codes to bars: 14 holder, 16 ID type, 17 ID number, 24 phone, 25
     * postcode, 26 email, 27 country, 28 province, 29 city, 30 address. Codes not listed, or codes
     * whose bar is absent, are ignored. Only some cases also mark the bar selected, and only the
     * province case passes true as the last argument.
     */
    private void highlightValidationItem(ValidationErrorItem errorItem, boolean isFirstError) {
        if (errorItem == null)
            return;

        switch (errorItem.errorType) {
            //姓名
            case 14: {
                if (cardHolderBar != null) {
                    cardHolderBar.setSelected(true);
                    InfoBarValidationUtils.applyValidation(cardHolderBar, isFirstError, false);
                }
                break;
            }
            //证件类型
            case 16: {
                if (idCardTypeBar != null) {
                    idCardTypeBar.setSelected(true);
                    InfoBarValidationUtils.applyValidation(idCardTypeBar, isFirstError, false);
                }
                break;
            }
            //证件号
            case 17: {
                if (idCardNumberBar != null) {
                    InfoBarValidationUtils.applyValidation(idCardNumberBar, isFirstError, false);
                }
                break;
            }
            //电话
            case 24: {
                if (phoneBar != null) {
                    phoneBar.setSelected(true);
                    InfoBarValidationUtils.applyValidation(phoneBar, isFirstError, false);
                }
                break;
            }
            //邮编
            case 25: {
                if (postCodeBar != null) {
                    postCodeBar.setSelected(true);
                    InfoBarValidationUtils.applyValidation(postCodeBar, isFirstError, false);
                }
                break;
            }
            //邮箱
            case 26: {
                if (emailBar != null) {
                    InfoBarValidationUtils.applyValidation(emailBar, isFirstError, false);
                }
                break;
            }
            //国籍
            case 27: {
                if (countryBar != null) {
                    InfoBarValidationUtils.applyValidation(countryBar, isFirstError, false);
                }
                break;
            }
            //省份
            case 28: {
                if (provinceBar != null) {
                    InfoBarValidationUtils.applyValidation(provinceBar, isFirstError, true);
                }
                break;
            }
            //地级市
            case 29: {
                if (cityBar != null) {
                    InfoBarValidationUtils.applyValidation(cityBar, isFirstError, false);
                }
                break;
            }
            //详细地址
            case 30: {
                if (addressBar != null) {
                    InfoBarValidationUtils.applyValidation(addressBar, isFirstError, false);
                }
                break;
            }
        }
    }

    //endregion

    //region idCardTypeListener

    /**
     * 身份证证件类型选中时监听
     */
    private SelectedIDCardTypeListener idCardTypeListener = new SelectedIDCardTypeListener() {
        // When a different type code is chosen, the typed number is reset, since it was entered
        // for the old type. Type 1 switches the number field to the custom keyboard attached to
        // this view's parent; other types use the system keyboard. In both cases focus moves to
        // the number field.
        @Override
        public void onSelectedIDcardType(IDCardChildModel childCard) {
            if (childCard != null) {
                if (BillAddressView.this.selectedIdCard != null
                        && BillAddressView.this.selectedIdCard.iDCardType != childCard.iDCardType) {
                    idCardNumberBar.resetInput();
                }
                selectedIdCard = childCard;
            }
            setSelectIDCard(childCard);
            if (childCard != null && childCard.iDCardType == 1) {
                idCardNumberBar.setCtripKeyboard(true, (View) getParent());
                idCardNumberBar.showCtripKeyboard();
            } else {
                idCardNumberBar.setCtripKeyboard(false);
                CtripInputMethodManager.showSoftInput(idCardNumberBar.getmEditText());
            }
            idCardNumberBar.getmEditText().requestFocus();
        }
    };

    /**
     * 身份证证件类型单击监听
     */
    private OnClickListener idCardTypeClickListener = new OnClickListener() {
        // Reacts only to taps on the ID-type bar. It hides keyboards first, then asks the
        // presenter to show the chooser with the current selection; the result comes back through
        // idCardTypeListener.
        @Override
        public void onClick(View v) {
            if (v.equals(idCardTypeBar)) {
                hideAllKeyboards();
                if (presenter != null) {
                    presenter.showIdCardTypeChoice(idCardTypeListener, selectedIdCard);
                }
            }
        }
    };
    //endregion

    //region setInputNext

    /**
     * 设置软键盘回车监听
     */
    private void setInputNext(ArrayList<View> inputViews) {
        // Links each text field to the next one. Next moves focus forward, and when the next field
        // uses the custom keyboard it hides the system one and shows the custom one. A
        // custom-keyboard field's finish event moves to the next field and opens the system input.
        // On the last field, Done hides the keyboard. Every listener returns true, so it consumes
        // the keyboard action. An empty list returns early.
        if (inputViews == null || inputViews.size() <= 0) {
            return;
        }
        int size = inputViews.size();
        for (int i = 0; i < size - 1; i++) {
            final EditText current = getEditTextOf(inputViews.get(i));
            final EditText next = getEditTextOf(inputViews.get(i + 1));
            if (current == null || next == null) {
                continue;
            }
            if (current instanceof CtripKeyboardEditText) {
                CtripKeyboardEditText keyboardEditText = ((CtripKeyboardEditText) current);
                if (keyboardEditText.isUseCtripKeyBoard()) {
                    keyboardEditText.setOnInputFinishListener(new CtripKeyboardEditText.OnInputFinishListener() {
                        @Override
                        public void onInputFinish() {
                            current.clearFocus();
                            next.requestFocus();
                            CtripInputMethodManager.showSoftInput(next);
                        }
                    });
                }
            }

            current.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        current.clearFocus();
                        next.requestFocus();
                        if (next instanceof CtripKeyboardEditText) {
                            if (((CtripKeyboardEditText) next).isUseCtripKeyBoard()) {
                                CtripInputMethodManager.hideSoftInput(current);
                                ((CtripKeyboardEditText) next).showCtripKeyboard();
                            }
                        }
                    }
                    return true;
                }
            });
        }
        // Only the final field gets a Done handler, matching the Done action given to the last bar
        // by setBarBackgroundByPosition.
        final EditText last = getEditTextOf(inputViews.get(size - 1));
        if (last != null) {
            last.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        CtripInputMethodManager.hideSoftInput(last);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Returns the bar's EditText, or null for null or any other view type; null entries are
     * skipped by setInputNext.
     */
    private EditText getEditTextOf(View view) {
        if (view != null && view instanceof PayEditableInfoBar) {
            return ((PayEditableInfoBar) view).getmEditText();
        }
        return null;
    }
    //endregion

    public void onDetach() {
        // Dropping the fragment reference makes later showCountryChoice calls return without
        // opening the country chooser.
        fragment = null;
    }

}
