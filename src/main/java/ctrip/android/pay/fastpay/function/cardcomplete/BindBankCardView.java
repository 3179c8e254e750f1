/*
 * Builds and runs a vertical form for adding details to a selected bank card: a title, a bordered
 * container of input rows, and an agreement row with a toggle. The model-taking constructor builds
 * the rows from the flags in bankCardModel.bankCardInputItemModel, and registers each row in
 * viewsById under a numeric key that is also its tag. getPageDate and the send-code button both go
 * through buildPageModel, which reads those rows into a BankCardPageModel. The verification-code
 * request runs through the listener, and VerifyCodeCallback writes its outcome back into
 * pageModel.referenceID and the verifyCodeSent flag, which later submissions check.
 */
package ctrip.android.pay.fastpay.function.cardcomplete;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.utils.DensityUtil;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.business.component.CursorAutoNextBinder;
import ctrip.android.pay.business.component.IdCardTextWatcher;
import ctrip.android.pay.business.component.PayBaseSelectInfoBar;
import ctrip.android.pay.business.component.PayEditableInfoBar;
import ctrip.android.pay.business.component.PayPhoneGetVerifyView;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.business.listener.OnIDCardChangeListener;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.utils.BankCardUtils;
import ctrip.android.pay.business.utils.InfoBarValidationUtils;
import ctrip.android.pay.business.utils.PayDataUtils;
import ctrip.android.pay.business.viewmodel.BankCardModel;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.CursorAutoNextModel;
import ctrip.android.pay.business.viewmodel.PayFormatErrorModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUbtLogUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.view.component.EditablePasswordTransformationMethod;
import ctrip.android.pay.foundation.view.component.SvgSwitcher;
import ctrip.android.view.h5.H5PageOpener;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Acts as the id-card-change listener for its own custom keyboard and id-type picker, so a new id
 * type chosen elsewhere comes back through onIDCardChange.
 */
public class BindBankCardView extends LinearLayout implements OnIDCardChangeListener {

    private Context context;
    /**
     * Source for the row flags, the selected card's stored data, order ids used in logging, and
     * the agreement checkbox state; the agreement toggle writes straight back into it.
     */
    private BankCardModel bankCardModel;
    /**
     * Receives the id-type picker request and the verification-code send request; both calls are
     * skipped when it is null.
     */
    private IBindCardViewListener listener;
    /**
     * Id type currently shown in the id-type row; it decides the keyboard and length limit of the
     * id-number row, and collectPageModel copies it into the page model.
     */
    private IDCardChildModel idCardModel;
    /**
     * Holds the bank row, its divider and every input row, and carries the dialog background; the
     * title and agreement row sit outside it.
     */
    private LinearLayout container;
    /**
     * One entry per text input, in the order the rows are built; it must be complete before
     * initCursorAutoNext hands it to the binder.
     */
    private ArrayList<CursorAutoNextModel> cursorAutoNextModels = new ArrayList<>();
    /**
     * Rows by key: 11 cvv, 14 name, 15 expiry, 16 id type, 17 id number, 18 verification code, 19
     * phone, 24 agreement switcher; a key is missing when its row was not built.
     */
    private SparseArray<View> viewsById = new SparseArray<>();
    /**
     * Last page model built; only referenceID survives into the next build, and the verify-code
     * callback writes into it.
     */
    private BankCardPageModel pageModel;
    /**
     * Set once a send-code request has been handed to the listener, and cleared on request failure
     * or by resetVerifyState; submission is blocked while a code is required and this is false.
     */
    private boolean verifyCodeSent;
    /**
     * Kept so bindIdCardKeyboard can remove the previous watcher before attaching a new one.
     */
    private IdCardTextWatcher idCardTextWatcher;

    private void initContext(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public BindBankCardView(final Context context) {
        this(context, null);
    }

    public BindBankCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructors that take no model only set context and orientation; no rows or container are
     * created, so the model-based methods would find container null.
     */
    public BindBankCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    /**
     * The only constructor that builds the form; setDialogBackground must follow initViews because
     * container is created there.
     */
    public BindBankCardView(Context context, BankCardModel bankCardModel, IBindCardViewListener listener) {
        this(context);
        this.bankCardModel = bankCardModel;
        this.listener = listener;
        initViews();
        setDialogBackground();
    }

    private void setDialogBackground() {
        container.setBackgroundResource(R.drawable.pay_fast_pay_dialog_bg);
    }

    private void initViews() {
        // 卡组件顺序固定
        addTitleView();
        // The container is added right after the title, so the title sits above the background and
        // every later row goes inside it, while the agreement row is added to this view directly
        // after it.
        addContainer();
        addBankSelectView();
        addExpireDateView();  // 有效期 id - 15
        addCvvView();  // 安全码id - 11
        addNameView(); // 持卡人姓名 id - 14
        addIdTypeView();  // 证件类型 id_16
        addIdCardView();  // 证件号码 id_17
        addMobilePhoneView();  // 手机号   id_19
        addVerifyCodeView();  // 验证码   id_18
        addAgreementRow();
        // Runs last so the binder sees every entry that the row builders appended.
        initCursorAutoNext();
    }

    private void addContainer() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * Builds a switcher icon next to one text made of two spans: tapping the reminder part
     * forwards the click to the switcher, and tapping the agreement title opens the agreement
     * page.
     */
    private void addAgreementRow() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        final SvgSwitcher svgSwitcher = new SvgSwitcher(getContext());
        svgSwitcher.setPadding(0, DeviceUtil.getPixelFromDip(12f), DeviceUtil.getPixelFromDip(12f), DeviceUtil.getPixelFromDip(12f));
        svgSwitcher.setResource(0x639DEE, R.raw.pay_icon_fast_pay_agreement_selected,
                0x9EB1CA, R.raw.pay_icon_fast_pay_agreement_unselected);
        // Starts from the stored checkbox state, and the listener keeps
        // bankCardModel.agreementChecked in step with each toggle, which checkAgreement later
        // reads.
        svgSwitcher.setChecked(bankCardModel.agreementChecked);
        svgSwitcher.setOnCheckedChangeListener(new SvgSwitcher.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SvgSwitcher view, boolean nowChecked) {
                bankCardModel.agreementChecked = nowChecked;
            }
        });
        TextView textView = new TextView(context);
        final String agreeRemindText = getResources().getString(R.string.pay_update_bankcard_tips_one);
        // Falls back to the default withhold-agreement text when the model has no agreement title.
        final String agreeText = TextUtils.isEmpty(bankCardModel.agreementTitle) ?
                getResources().getString(R.string.pay_fast_agree_open_withhold) : bankCardModel.agreementTitle;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DP_12));
        ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(),
                R.drawable.pay_fast_pay_agree_open_withhold_selector, null);
        textView.setTextColor(colorStateList);
        // Clear highlight so tapping a span does not paint a background over the text.
        textView.setHighlightColor(Color.TRANSPARENT);
        SpannableString spannableString = new SpannableString(agreeRemindText + agreeText);
        // The switcher itself is passed as the click listener, so a tap on the reminder text acts
        // like a tap on the icon.
        ClickableColorSpan switchSpan = new ClickableColorSpan(svgSwitcher, 0xFF639DEE);
        ClickableColorSpan agreeSpan = new ClickableColorSpan(new OnClickListener() {
            public void onClick(View v) {
                // With a custom agreement title the agreement URL is built from the order's
                // busType, orderID and that title; otherwise the default withhold page is opened,
                // which requires context to be an Activity.
                if(!TextUtils.isEmpty(bankCardModel.agreementTitle)){
                    logPayAction("c_pay_bank_daikou_protocol_2");
                    H5PageOpener.openUrl(context,
                            PayJumpUtil.buildAgreementUrl(bankCardModel.payOrderModel.busType,
                                    bankCardModel.payOrderModel.orderID, bankCardModel.agreementTitle,
                                    2L, ""), "");
                }else{
                    logPayAction("c_pay_bank_daikou_protocol");
                    PayJumpUtil.jumpAgreeWithHoldPage((Activity) context);
                }
            }
        }, 0xFF639DEE);
        // Span ranges follow the concatenation: with a 10-char reminder and an 8-char title, the
        // switch span covers 0 to 10 and the agreement span covers 10 to 18.
        spannableString.setSpan(switchSpan, 0, agreeRemindText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(agreeSpan, agreeRemindText.length(), agreeRemindText.length() + agreeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Needed for the clickable spans to receive taps at all.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(svgSwitcher, new LinearLayout.LayoutParams(DeviceUtil.getPixelFromDip(30f), DeviceUtil.getPixelFromDip( 42f)));
        layout.addView(textView);

        // Registered under 24 so showAgreementToast can anchor its message to the switcher.
        viewsById.put(24, svgSwitcher);
        addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addTitleView() {
        TextView textView = new TextView(context);
        textView.setText(getResources().getString(R.string.pay_bind_card_title));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DP_14));
        textView.setTextColor(DensityUtil.getColor(R.color.color_666666));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DeviceUtil.getPixelFromDip(12f);
        addView(textView, layoutParams);
    }

    private void initCursorAutoNext() {
        // 输入框之间自动跳转光标
        new CursorAutoNextBinder(cursorAutoNextModels);
    }

    /**
     * Built only when a verification code is required; it is registered under 18, which the
     * send-code click listener, the callback and the submission check all look up.
     */
    private void addVerifyCodeView() {
        if (bankCardModel.bankCardInputItemModel.isNeedPhoneVerifyCode) {
            PayPhoneGetVerifyView mobilePhoneView = new PayPhoneGetVerifyView(context);
            mobilePhoneView.setLabelWidth(getResources().getDimensionPixelOffset(R.dimen.dp_72));
            mobilePhoneView.setupVerifyCodeStyle();
            mobilePhoneView.setLabelText(getResources().getString(R.string.verify_code));
            mobilePhoneView.setLabelStyle(R.style.pay_16_222222);
            mobilePhoneView.setEditStyle(R.style.pay_18_222222, R.style.pay_18_d8d8d8);
            mobilePhoneView.setEditHintColor(DensityUtil.getColor(R.color.pay_color_d8d8d8));
            mobilePhoneView.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_59));
            // The send-button style value is passed through unchanged to PayPhoneGetVerifyView.
            mobilePhoneView.setVerifyBtnStyle(256);
            mobilePhoneView.setProgressLayoutVisibility(View.VISIBLE);
            mobilePhoneView.setDividerVisibility(View.VISIBLE);
            mobilePhoneView.setSendButtonClickListener(sendCodeClickListener);
            mobilePhoneView.setTag(18);
            mobilePhoneView.clearFocus();
            mobilePhoneView.setEditable(true);
            // Auto-next length 6 for the code input.
            addCursorAutoNext(18, 6, mobilePhoneView);
            container.addView(mobilePhoneView, layoutParams);
            viewsById.put(18, mobilePhoneView);
        }
    }

    private void addMobilePhoneView() {
        if (bankCardModel.bankCardInputItemModel.isNeedMobilePhone) {
            PayPhoneGetVerifyView mobilePhoneView = new PayPhoneGetVerifyView(context);
            mobilePhoneView.setLabelWidth(getResources().getDimensionPixelOffset(R.dimen.dp_72));
            mobilePhoneView.setEditHint(getResources().getString(R.string.pay_phone_no_hint));
            mobilePhoneView.setLabelText(getResources().getString(R.string.pay_phone_no));
            mobilePhoneView.setLabelStyle(R.style.pay_12_222222);
            mobilePhoneView.setEditStyle(R.style.pay_18_222222, R.style.pay_18_d8d8d8);
            mobilePhoneView.setValueStyle(R.style.pay_18_222222);
            mobilePhoneView.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mobilePhoneView.setDividerVisibility(View.GONE);
            mobilePhoneView.setProgressLayoutVisibility(View.GONE);
            mobilePhoneView.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_59));
            mobilePhoneView.setTag(19);
            container.addView(mobilePhoneView, layoutParams);
            // A phone number already stored on the card makes the row read-only, showing the
            // formatted number; only an empty stored number lets the user type, and only then is
            // the input added to auto-next with length 11.
            boolean isEditable = StringUtil.emptyOrNull(bankCardModel.selectBindCardModel.mobilephone);
            mobilePhoneView.setEditable(isEditable);
            mobilePhoneView.setClickable(isEditable);
            mobilePhoneView.setHasArrow(false);
            if (!isEditable) {
                mobilePhoneView.setPhoneNo(InfoBarValidationUtils.formatPhoneNumber(bankCardModel.selectBindCardModel.mobilephone));
            } else {
                addCursorAutoNext(19, 11, mobilePhoneView);
            }
            viewsById.put(19, mobilePhoneView);
        }
    }

    private void addIdCardView() {
        // The id-number row reuses idCardModel, which addIdTypeView sets earlier in initViews; if
        // no id-type row was built, idCardModel is still null and bindIdCardKeyboard does nothing.
        if (bankCardModel.bankCardInputItemModel.isNeedIdCardNumber) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(context);
            setInfoBarDefaults(payEditableInfoBar, 0, 0, R.string.pay_input_idcard_num, 0, R.string.pay_certificate_number_hint, 72, 17);
            bindIdCardKeyboard(idCardModel, payEditableInfoBar);
            // Auto-next length -1 is passed as given for the variable-length id number.
            addCursorAutoNext(17, -1, payEditableInfoBar);
            viewsById.put(17, payEditableInfoBar);
        }
    }

    private void addIdTypeView() {
        if (bankCardModel.bankCardInputItemModel.isNeedIdType) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(context);
            payEditableInfoBar.setTextViewVisible(true);
            payEditableInfoBar.setValueGravity(Gravity.CENTER_VERTICAL  | Gravity.LEFT);
            payEditableInfoBar.setTextViewStyle(R.style.pay_18_222222);
            // Background selector, no edit length or hint, label width 72 dip, tag 16; the default
            // id type comes from the card's iDCardTypeList and is stored in idCardModel by
            // setIdCardValue.
            setInfoBarDefaults(payEditableInfoBar, R.drawable.pay_payment_method_item_selector, 0, 0, 0, R.string.pay_card_list_title, 72, 16);
            setIdCardValue(PayDataUtils.getDefaultIDCardModel(bankCardModel.selectBindCardModel.iDCardTypeList), payEditableInfoBar);
            updateIdTypeArrow(payEditableInfoBar);
            viewsById.put(16, payEditableInfoBar);
            payEditableInfoBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No current activity means no keyboard to hide and no picker to show, so the
                    // click is ignored.
                    if (FoundationContextHolder.getCurrentActivity() == null) return;

                    //隐藏键盘
                    CtripInputMethodManager.hideSoftInput(FoundationContextHolder.getCurrentActivity());
                    if (listener != null) {
                        listener.showIdCardTypeListView(idCardModel);
                    }
                }
            });
        }
    }

    /**
     * Name row: max length 40, label width 72 dip, tag 14, auto-next length -1.
     */
    private void addNameView() {
        if (bankCardModel.bankCardInputItemModel.isNeedName) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(context);
            setInfoBarDefaults(payEditableInfoBar, 0, 40, R.string.pay_input_creditcard_name_single, 0, R.string.pay_creditcard_hoder_name, 72, 14);
            addCursorAutoNext(14, -1, payEditableInfoBar);
            viewsById.put(14, payEditableInfoBar);
        }
    }

    private void addCvvView() {
        if (bankCardModel.bankCardInputItemModel.isNeedCvv) {
            // Amex cards take a 4-digit code and others 3, and that length sets both the input
            // limit and the auto-next length; the help link also switches to the Amex page.
            final boolean isAmex = BankCardUtils.isAmexCard(bankCardModel.selectBindCardModel.bankcode);
            final int cvvLength = isAmex ? 4 : 3;

            PayEditableInfoBar infoBar = new PayEditableInfoBar(this.context);
            infoBar.setOnQuestImgClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    logPayAction("c_pay_quickpay_payway_help2");
                    goToH5Page(isAmex ? H5PayURL.eH5PayURLType.H5PayURLType_Cvv2_AMEX_Help
                            : H5PayURL.eH5PayURLType.H5PayURLType_Cvv2_Help);
                }
            });
            // Masks the typed security code as with a password field.
            infoBar.getmEditText().setTransformationMethod(new EditablePasswordTransformationMethod());
            // TYPE_CLASS_NUMBER gives a digits-only keyboard.
            setPayEditableInfoBar(infoBar, 0, cvvLength, isAmex ? R.string.creditcard_cvv_hint_amex : R.string.creditcard_cvv_hint, InputType.TYPE_CLASS_NUMBER, R.string.pay_creditcard_cvv, 72, true, 11);
            addCursorAutoNext(11, cvvLength, infoBar);
            viewsById.put(11, infoBar);
        }
    }

    private void addExpireDateView() {
        if (bankCardModel.bankCardInputItemModel.isNeedExpireDate) {
            PayEditableInfoBar payEditableInfoBar = new PayEditableInfoBar(context);
            payEditableInfoBar.setupWithDateType();
            payEditableInfoBar.setOnQuestImgClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    logPayAction("c_pay_quickpay_payway_help1");
                    goToH5Page(H5PayURL.eH5PayURLType.H5PayURLType_Card_Expire_Tip);
                }
            });
            // 只限制分隔符，只能输入0-9，长度限制为5
            setPayEditableInfoBar(payEditableInfoBar, 0, 5, R.string.pay_creditcard_expire_date_hint_edit, 2, R.string.pay_creditcard_expire_date, 72, true, 15);
            // Date-type key handling is installed after setPayEditableInfoBar, once the input type
            // and length are set.
            payEditableInfoBar.setOnKeyListenerWithDateType();
            addCursorAutoNext(15, 5, payEditableInfoBar);
            viewsById.put(15, payEditableInfoBar);
        }
    }

    /**
     * The bank row is always shown, is not changeable, displays the selected card with the model's
     * logo URL, and is followed by a 1 dip divider.
     */
    private void addBankSelectView() {
        // 走PayBaseSelectInfoBar
        PayBaseSelectInfoBar bankSelectBar = new PayBaseSelectInfoBar(context);
        bankSelectBar.setLabelText(getResources().getString(R.string.pay_creditcard_bank_prompt));
        bankSelectBar.setLabelStyle(R.style.pay_text_14_666666);
        bankSelectBar.setValueStyle(R.style.pay_text_15_1491cf);
        bankSelectBar.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.DP_12), 0, getResources().getDimensionPixelOffset(R.dimen.DP_12));
        bankSelectBar.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        bankSelectBar.setHasChange(false);
        bankSelectBar.setBankCardInfo(bankCardModel.selectBindCardModel, bankCardModel.logo.url);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp_72));
        linearLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0);
        container.addView(bankSelectBar, linearLayoutParams);

        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(1f));
        divider.setBackgroundColor(getResources().getColor(R.color.pay_ui_bg_divider));
        container.addView(divider, dividerLayoutParams);
    }

    /**
     * Only PayEditableInfoBar and PayPhoneGetVerifyView rows have an edit text to chain; other
     * views are ignored, as is a row whose edit text is null. Each model gets its own new
     * PayFormatErrorModel.
     */
    private void addCursorAutoNext(int cardItem, int length, View view) {
        PayFormatErrorModel errorModel = new PayFormatErrorModel();
        EditText editText = null;
        if (view instanceof PayEditableInfoBar) {
            editText = ((PayEditableInfoBar) view).getmEditText();
        } else if (view instanceof PayPhoneGetVerifyView) {
            editText = ((PayPhoneGetVerifyView) view).getmEditText();
        } else {
            return;
        }
        if (editText != null) {
            CursorAutoNextModel autoNextModel = new CursorAutoNextModel();
            autoNextModel.editText = editText;
            autoNextModel.length = length;
            autoNextModel.cardItem = cardItem;
            autoNextModel.payFormatErrorModel = errorModel;
            cursorAutoNextModels.add(autoNextModel);
        }
    }

    /**
     * Same as setPayEditableInfoBar without the help icon; the first argument is the background
     * resource.
     */
    private void setInfoBarDefaults(PayEditableInfoBar payEditableInfoBar, int resid1, int maxLength,
                                    int hintTextStringResId, int inputType, int titleStringResId,
                                    int labelWidth, int filedName) {
        setPayEditableInfoBar(payEditableInfoBar, resid1, maxLength, hintTextStringResId,
                inputType, titleStringResId, labelWidth, false, filedName);
    }

    /**
     * A zero for background, max length, hint, input type, title or label width leaves that
     * setting as it was, while text and title styles, minimum height, tag and adding to the
     * container always happen. labelWidth is in dip and is converted to pixels, so 72 becomes 72
     * times the screen density.
     */
    public void setPayEditableInfoBar(PayEditableInfoBar payEditableInfoBar, int bgResId, int maxLength,
                                      int hintTextStringResId, int inputType, int titleStringResId, int labelWidth,
                                      boolean isQuest, int filedName) {
        if (payEditableInfoBar == null)
            return;
        if (bgResId != 0)
            payEditableInfoBar.setBackgroundResource(bgResId);

        if (isQuest)
            payEditableInfoBar.setQuestImgVisibility(true);

        payEditableInfoBar.setEditTextStyle(R.style.pay_18_222222);

        if (maxLength != 0)
            payEditableInfoBar.setEditMaxLength(maxLength);

        if (hintTextStringResId != 0)
            payEditableInfoBar.setEditorHintStyle(hintTextStringResId, R.style.pay_18_d8d8d8);

        if (inputType != 0)
            payEditableInfoBar.setInputType(inputType);

        payEditableInfoBar.setTitleStyle(R.style.pay_16_222222);

        if (titleStringResId != 0)
            payEditableInfoBar.setTitleText(titleStringResId);

        if (labelWidth != 0)
            payEditableInfoBar.setLabelWidth(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), labelWidth));

        payEditableInfoBar.getEditInfoBar().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_50));
        payEditableInfoBar.setTag(filedName);
        // Adding to the container here means callers must not add the bar themselves.
        addToContainer(payEditableInfoBar);
    }

    private void addToContainer(View view) {
        // Each row is DP_59 high with DP_10 horizontal padding.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.DP_59));
        view.setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, getResources().getDimensionPixelOffset(R.dimen.DP_10), 0);
        container.addView(view, layoutParams);

    }

    /**
     * Hides the keyboard before opening the help page; nothing happens when there is no current
     * activity.
     */
    private void goToH5Page(H5PayURL.eH5PayURLType type) {
        if (FoundationContextHolder.getCurrentActivity() == null) return;

        //隐藏键盘
        CtripInputMethodManager.hideSoftInput(FoundationContextHolder.getCurrentActivity());

        PayJumpUtil.goToH5AdvContainer(FoundationContextHolder.getCurrentActivity(), type);
    }

    /**
     * Shows the id type's name in the row and remembers the model; a null model or bar changes
     * nothing, so the previous idCardModel stays.
     */
    private void setIdCardValue(IDCardChildModel idCardModel, PayEditableInfoBar infoBar) {
        if (idCardModel == null || infoBar == null) return;

        String value = idCardModel.idCardName;
        infoBar.setTextViewValue(value);
        this.idCardModel = idCardModel;
    }

    /**
     * Reconfigures the id-number input for an id type. Type 1 uses the custom keyboard, with this
     * view as its change listener, plus the formatting watcher and a 20-char limit; any other type
     * uses the system keyboard with a 40-char limit and no watcher.
     */
    private void bindIdCardKeyboard(IDCardChildModel idCardModel, PayEditableInfoBar infoBar) {
        if (idCardModel == null || infoBar == null) return;

        int maxlength;

        // 先移除输入变化，防止重复绑定
        infoBar.getmEditText().removeTextChangedListener(idCardTextWatcher);
        // The new watcher is stored even when it is not attached, so the next call's removal
        // targets it.
        IdCardTextWatcher w = new IdCardTextWatcher(infoBar);
        idCardTextWatcher = w;

        if (1 == idCardModel.iDCardType) {
            infoBar.setCtripKeyboard(true, this);
            infoBar.getmEditText().addTextChangedListener(w);
            maxlength = 20;
        } else {
            infoBar.setCtripKeyboard(false);
            maxlength = 40;
        }
        infoBar.setMaxLength(maxlength);
    }

    /**
     * The row is tappable and shows an arrow only when the card's id-type list contains the '|'
     * separator; an empty list or a single entry disables it.
     */
    private void updateIdTypeArrow(PayEditableInfoBar payEditableInfoBar) {
        if (bankCardModel.selectBindCardModel == null) return;

        if (!TextUtils.isEmpty(bankCardModel.selectBindCardModel.iDCardTypeList) && bankCardModel.selectBindCardModel.iDCardTypeList.contains("|")) {
            payEditableInfoBar.setHasArrow(true);
            payEditableInfoBar.setEnabled(true);
        } else {
            payEditableInfoBar.setHasArrow(false);
            payEditableInfoBar.setEnabled(false);
        }
    }

    /**
     * Send-code handler for the row under key 18.
     */
    private View.OnClickListener sendCodeClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            logPayAction("c_pay_quickpay_payway_sms");
            PayPhoneGetVerifyView phoneGetVerifyView = getPhoneVerifyView(18);

            // 检查网络，发送验证码
            if (!NetworkStateUtil.checkNetworkState()) {
                ToastUtil.show(getContext().getString(R.string.pay_no_network));
            } else {
                phoneGetVerifyView.setSelected(false);
            }
            // Passing true skips the verify-code and agreement checks in buildPageModel, so a page
            // model is always returned here and the countdown starts before the reply arrives.
            BankCardPageModel bankCardPageModel = buildPageModel(true);
            if (bankCardPageModel != null) {
                phoneGetVerifyView.startCountDown();
                phoneGetVerifyView.getmEditText().setHint(R.string.pay_input_verify_code);
                // 去发送验证码
                if (listener != null) {
                    PhoneVerifyCodeResultModel codeResultModel = new PhoneVerifyCodeResultModel();
                    // The same result model goes to the listener and to the callback, which later
                    // reads result, referenceID and message from it.
                    listener.sendPhoneVerifyCode(new VerifyCodeCallback(codeResultModel), bankCardPageModel, codeResultModel);
                    // Set as soon as the request is handed off; onFailed clears it again.
                    verifyCodeSent = true;
                }
            }
        }
    };

    /**
     * Submission path: runs both the verify-code and agreement checks and returns null when either
     * fails, after showing its message.
     */
    public BankCardPageModel getPageDate() {
        return buildPageModel(false);
    }

    /**
     * Row selection is cleared before checking. With changeFinish false, a required but unsent
     * code or an unticked agreement returns null; with true both checks are skipped.
     */
    public BankCardPageModel buildPageModel(boolean changeFinish) {
        clearSelection();

        if (!changeFinish && shouldBlockForVerifyCode()) {
            return null;
        }

        BankCardPageModel pageModel = collectPageModel();
        return checkAgreement(pageModel, changeFinish) ? pageModel : null;
    }

    private boolean checkAgreement(BankCardPageModel model, boolean changeFinish) {
        // Example: agreementChecked false and changeFinish false gives true here, so the toast is
        // shown and false is returned; any other combination passes.
        boolean isCheckNeed = !bankCardModel.agreementChecked && !changeFinish;
        if (isCheckNeed) {
            showAgreementToast();
            return false;
        }
        return true;
    }

    private void showAgreementToast() {
        // Looks up the switcher by key 24 and shows the reminder next to it, offset by its left
        // and top padding.
        SvgSwitcher agreementSwitcher = (SvgSwitcher) viewsById.get(24);
        if (agreementSwitcher != null) {
            Views.showToast(
                    agreementSwitcher,
                    PayResourcesUtilKt.getString(R.string.pay_fast_pay_agreement_remind),
                    agreementSwitcher.getPaddingLeft(),
                    agreementSwitcher.getPaddingTop());
        }
    }

    private void setFocusById(int controlId,boolean needResign){

        ViewGroup v = this.getInfoBar(controlId);
        if (v == null) v = this.getPhoneVerifyView(controlId);
        if (v != null) {
            setFocusState(v,needResign);
        }
    }

    /**
     * Walks only this view's direct children, which here are the title, the container and the
     * agreement row.
     */
    private void clearSelection() {
        for(int i = 0, rowCount = getChildCount(); i < rowCount; i ++){
            getChildAt(i).setSelected(false);
        }
    }

    private static void setFocusState(View infoControl, boolean needResign) {
        if(infoControl==null)return;
        EditText editText = null;
        if (infoControl instanceof PayEditableInfoBar) {
            editText = ((PayEditableInfoBar) infoControl).getmEditText();
        } else if (infoControl instanceof PayPhoneGetVerifyView) {
            editText = ((PayPhoneGetVerifyView) infoControl).getmEditText();
        }
        infoControl.setSelected(true);
        if (editText != null) {
            if (needResign) {
                editText.requestFocus();
            } else {
                editText.clearFocus();
            }
        }
    }

    /**
     * Each call replaces pageModel with a fresh object and carries over only referenceID, so a
     * reference from an earlier code request survives. Each field is filled only when its row
     * exists; the card number and bank name always come from the model.
     */
    private BankCardPageModel collectPageModel() {
        String referenceId = this.pageModel != null ? this.pageModel.referenceID : "";
        this.pageModel = new BankCardPageModel();
        this.pageModel.referenceID = referenceId;
        //银行卡号
        this.pageModel.cardInfoModel.getCardNameModel().setBankCardNO(bankCardModel.selectBindCardModel.cardNumber);
        this.pageModel.cardInfoModel.getCardNameModel().setCardName(bankCardModel.bankName);
        // 过期时间
        PayEditableInfoBar expireDateView = getInfoBar(15);
        if (expireDateView != null) {
            this.pageModel.setExpireDate(CreditCardUtil.formatDate(expireDateView.getEditorText()));
        }
        // cvv
        PayEditableInfoBar cvvView = getInfoBar(11);
        if (cvvView != null) {
            this.pageModel.cvv = cvvView.getEditorText();
        }
        // 姓名
        PayEditableInfoBar nameView = getInfoBar(14);
        if (nameView != null) {
            this.pageModel.cardHolder = nameView.getEditorText();
        }

        // 证件类型
        PayEditableInfoBar idCardTypeView = getInfoBar(16);
        if (idCardTypeView != null && this.idCardModel != null) {
            // The id number below is written into this clone, so without an id-type row or a
            // current id type, no id number is collected.
            this.pageModel.idCardChildModel = this.idCardModel.clone_3();
        }
        // 证件号码
        PayEditableInfoBar idCardNoView = getInfoBar(17);
        if (idCardNoView != null && this.pageModel.idCardChildModel != null) {
            // Spaces inserted by formatting are removed, e.g. "1101 0119" becomes "11010119".
            this.pageModel.idCardChildModel.iDCardNo = idCardNoView.getEditorText().replace(" ", "");
        }
        // 手机号
        PayPhoneGetVerifyView phoneNoView = getPhoneVerifyView(19);
        if (phoneNoView != null) {
            // A stored card phone number takes priority; otherwise the typed number is used with
            // spaces removed, e.g. "138 0000 0000" becomes "13800000000".
            this.pageModel.phoneNO = TextUtils.isEmpty(bankCardModel.selectBindCardModel.mobilephone) ?
                    phoneNoView.getPhoneNo().replace(" ", "") : bankCardModel.selectBindCardModel.mobilephone;
        }
        //验证码
        PayPhoneGetVerifyView verifyCodeView = getPhoneVerifyView(18);
        if (verifyCodeView != null) {
            this.pageModel.verifyCode = verifyCodeView.getPhoneNo();
        }
        return this.pageModel;
    }

    /**
     * Returns null when the key has no row or the row is of the other kind; getInfoBar(18) is null
     * because 18 is a phone verify view.
     */
    public PayEditableInfoBar getInfoBar(int id) {
        View v = viewsById.get(id);
        if (v != null && v instanceof PayEditableInfoBar) {
            return (PayEditableInfoBar) v;
        }
        return null;
    }

    public PayPhoneGetVerifyView getPhoneVerifyView(int id) {
        View v = viewsById.get(id);
        if (v != null && v instanceof PayPhoneGetVerifyView) {
            return (PayPhoneGetVerifyView) v;
        }
        return null;
    }

    /**
     * Span that draws in a fixed color without underline or shadow and forwards taps to a
     * listener.
     */
    class ClickableColorSpan  extends ClickableSpan {
        OnClickListener listener;
        int color;
        public ClickableColorSpan(OnClickListener listener, int color){
            this.listener = listener;
            this.color = color;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onClick(widget);
        }
    }

    @Override
    public void onIDCardChange(IDCardChildModel model) {
        setIdCardValue(model, getInfoBar(16));
        bindIdCardKeyboard(model, getInfoBar(17));
    }

    /**
     * Receives the reply to a verification-code request; it must run after buildPageModel(true)
     * has created pageModel, since it writes referenceID there.
     */
    private class VerifyCodeCallback implements PaySOTPCallback {

        private PhoneVerifyCodeResultModel model =null;
        public VerifyCodeCallback(PhoneVerifyCodeResultModel model){
            this.model = model;
        }

        @Override
        public void onSucceed(CtripBusinessBean ctripBusinessBean) {
            handleResponse((SendVerificationCodeResponse) ctripBusinessBean);
        }

        /**
         * Marks sending finished, then resets verify state when the low bit of vCodeStatus is set.
         * Result 0 stores the new referenceID after that reset, so a reset and a new reference in
         * the same reply keep the new one. Other results show the message, and result 4 shows the
         * resend button while any other result resets the countdown.
         */
        public void handleResponse(SendVerificationCodeResponse response){
            PayPhoneGetVerifyView phoneGetVerifyView = getPhoneVerifyView(18);
            phoneGetVerifyView.updateSendState(false, false);

            if ((response.vCodeStatus & 1) == 1) {
                resetVerifyState();
            }
            if(model.result == 0){
                BindBankCardView.this.pageModel.referenceID = model.referenceID;
            }else{
                ToastUtil.show(model.reulstMessage);
                if(model.result == 4){
                    phoneGetVerifyView.showResendButton();
                } else {
                    phoneGetVerifyView.resetCountDown();
                }
            }
        }

        @Override
        public void onFailed(SOTPClient.SOTPError error) {

            if(error != null) {
                ToastUtil.show(error.errorInfo);
            }
            PayPhoneGetVerifyView phoneGetVerifyView = getPhoneVerifyView(18);
            phoneGetVerifyView.stopCountDown();
            verifyCodeSent = false;
        }
    }

    /**
     * Blocks submission when a code is required but none has been requested; the code row is put
     * into its error state and an alert is shown under the tag NEED_VERIFY_CODE_ALERT.
     */
    private boolean shouldBlockForVerifyCode() {
        if (bankCardModel.bankCardInputItemModel.isNeedPhoneVerifyCode && !verifyCodeSent) {
            InfoBarValidationUtils.setErrorState(getPhoneVerifyView(18), true, true);
            AlertUtils.showErrorInfo(
                    (FragmentActivity) FoundationContextHolder.getCurrentActivity(),
                    PayResourcesUtilKt.getString(R.string.pay_sms_code_error_resend),
                    PayResourcesUtilKt.getString(R.string.pay_btn_confirm),
                    "NEED_VERIFY_CODE_ALERT");
            return true;
        }
        return false;
    }

    /**
     * Drops the stored reference and the sent flag; before any page model has been built, nothing
     * is changed.
     */
    public void resetVerifyState() {
        if (pageModel != null) {
            pageModel.referenceID = "";
            verifyCodeSent = false;
        }
    }

    /**
     * Order id and business type are turned into strings by concatenation; the request id is used
     * as the page id.
     */
    private void logPayAction(String actionName){
        String tableName = "" + bankCardModel.payOrderModel.orderID;
        String pageId = bankCardModel.payOrderModel.requestID;
        String busType = "" + bankCardModel.payOrderModel.busType;
        PayUbtLogUtilKt.payLogAction(actionName,tableName,pageId,busType);
    }
}
