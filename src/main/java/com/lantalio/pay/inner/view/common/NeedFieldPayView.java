/*
 * Builds and drives a vertical form of bank-card payment rows (expiry date, CVV2, holder name, ID
 * type and number, phone with area code, SMS code, first, middle and last name, email, billing
 * address), all inflated from one layout. A server PayNeedItems object decides which rows show:
 * setBankNeedFields runs refreshField, which makes a row VISIBLE only when its item's valid string
 * equals "true", and setBackFillFields then pre-fills rows and records which pre-filled values the
 * user chose to change. The selected certificate index mSelCertType indexes both the display names
 * in mCertTypes and the codes in mBankNeedFields.idType.values, so the two lists stay in step.
 * Tapping the SMS-code button checks the fields that vcodeNeedFields requires, starts a 60-second
 * countdown and sends a TELCODE request whose outcome resets or keeps that countdown. Callers read
 * the form through getViewParams or getTelCodeViewParams and gate submission with isValidate or
 * isStrictValidate.
 */
package com.lantalio.pay.inner.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.TelCodeResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;
import com.lantalio.pay.inner.data.response.core.ValueName;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.nfc.ICBankCard;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.inner.view.PayBillingAddrFrg;
import com.lantalio.pay.inner.view.protocol.IdentityChangeHandler;
import com.lantalio.pay.inner.viewassist.DatePickerUtils;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own listener three ways: DialogInterface.OnClickListener for the certificate-type
 * choice dialog, TextWatcher so edits in any registered row are forwarded to outside watchers, and
 * View.OnClickListener for row taps, which refreshField wraps in SynchronousOnClickListener before
 * attaching.
 */
public class NeedFieldPayView extends NetworkPayView implements DialogInterface.OnClickListener, TextWatcher, View.OnClickListener {

    public static final int ABOARD_PHONE_NUMBER_LENGTH = 18;
    public static final int DOMESTIC_PHONE_NUMBER_LENGTH = 13;
    /**
     * Maximum input length for the ID number while the type is the ID card, and also the only
     * limit applied while a back-filled ID is still locked.
     */
    public static final int CardHolderId_NUMBER_LENGTH = 20;

    private EditPayView mExpiredDate;
    private EditPayView mCVV2;
    private EditPayView mCardHolderName;
    private EditPayView mIdType;
    private EditPayView mCardHolderId;
    private EditPayView mPhone;
    private EditPayView mTelCode;
    private EditPayView mFirstName;
    private EditPayView mMiddleName;
    private EditPayView mLastName;
    private EditPayView mEmail;
    private EditPayView mBillingAddress;

    /**
     * At most one countdown is live: a new send cancels the previous timer first, and a failed or
     * rejected TELCODE request cancels it and re-enables the button.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Index of the chosen certificate type, shared by mCertTypes (names shown to the user) and
     * mBankNeedFields.idType.values (codes sent to the server); refreshField resets it to 0 when a
     * new list is shorter than the old index.
     */
    private int mSelCertType;
    /**
     * Display names copied from idType.values in refreshField; stays null until a need list with a
     * valid, non-empty idType arrives, and the cardHolderId branch of refreshField reads it at
     * mSelCertType.
     */
    private String[] mCertTypes;
    /**
     * Notified from onTextChanged after every content edit in any row this view registered itself
     * on.
     */
    private InputWatcher mInputWatcher;
    /**
     * Outside watcher that receives every before, on and after callback this view gets from its
     * rows.
     */
    private TextWatcher mTextWatcher;

    /**
     * Server list that decides visibility, supplies the help image URLs for the expiry and CVV2
     * tips, and holds the ID type codes; several methods dereference it directly, so it must be
     * set before the user can interact.
     */
    private PayNeedItems mBankNeedFields;
    /**
     * Server back-fill values; while its phone entry is present, both allowSendVCode and
     * isStrictValidate skip the phone-number format check.
     */
    private PayInputItems mBackFillFields;
    private String mBankCardBackFillKey;
    /**
     * Describes the SMS-code request: which fields it needs (vcodeNeedFields), the URL, the code
     * types and optional routing codes and mobile number.
     */
    private SendVcode mSendVcodeInfo;

    /**
     * Phone formatter created once with mode 2 on the phone EditText and reused on later
     * refreshes.
     */
    private TextWatcher mPhoneFormatWatcher;
    /**
     * ID-number formatter created on the first call to either setInputFilterForCertificate
     * overload and bound to that EditText; later calls only switch its mode between 1 and 0.
     */
    private FormatWatcher mCardIdFormatWatcher;

    /**
     * Created in refreshBackFillField to copy every phone edit into mBackFillFields.phone.value;
     * refreshPhoneEditView detaches it from the phone field.
     */
    private TextWatcher mPhoneValueSaveWatcher;

    /**
     * Reruns autoFillCardHolderId after each holder-name edit so the ID number follows a passenger
     * whose name matches.
     */
    private TextWatcher mCardHolderTextWatcher;

    /**
     * Request object that doTelCodeRequest writes into; it has to be supplied through
     * setTelCodeParam before the user taps the SMS-code button.
     */
    private TelCodeParam mTelCodeParam;
    /**
     * True until the first refreshBackFillField pass finishes: that pass applies server values and
     * the delete-to-edit lock, while later passes only unlock rows the user has emptied.
     */
    private boolean isFirstBackInputFlag = true;
    private PayInfo.OrderDetail mAutoFillOrderDetail; //用于按乘客信息自动填充证件号

    /**
     * Read from the doPhoneMosaic XML attribute; when true, phone numbers set by the server are
     * shown masked and getPhoneNumber maps the mask back to the real number.
     */
    private boolean mNeedDoPhoneMosaic = false;
    /**
     * Read from the checkPhoneNumber XML attribute; when false, CheckValidUtils.checkPhoneNumber
     * is never called by allowSendVCode or isStrictValidate.
     */
    private boolean mNeedCheckPhoneNumber = true;//默认需要校验手机号码

    /**
     * Callback for hosts that need to react, e.g. enable a submit button, whenever any field's
     * text changes.
     */
    public interface InputWatcher {
        public void inputChanged(NeedFieldPayView view);
    }

    public NeedFieldPayView(Context context) {
        this(context, null);

    }

    /**
     * Inflation in initViewById must run before the attributes are applied, because
     * setTitleVisibility and setEditLinePaddingLeft touch the child rows; a paddingLeft of -1 is
     * the "not set" value and leaves the layout's own padding in place.
     */
    public NeedFieldPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.pub_pay_common_color_white));
        initViewById();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_NeedFieldPayView);
        int v = typedArray.getInt(R.styleable.pub_pay_NeedFieldPayView_pub_pay_titleVisibility, View.VISIBLE);
        setTitleVisibility(v);

        int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.pub_pay_NeedFieldPayView_pub_pay_paddingLeft,
                -1);
        if (paddingLeft != -1) {
            setEditLinePaddingLeft(paddingLeft);
        }
        mNeedDoPhoneMosaic = typedArray.getBoolean(R.styleable.pub_pay_NeedFieldPayView_pub_pay_doPhoneMosaic, false);
        mNeedCheckPhoneNumber = typedArray.getBoolean(R.styleable.pub_pay_NeedFieldPayView_pub_pay_checkPhoneNumber,
                true);
        // The TypedArray is recycled only after every attribute has been read from it.
        typedArray.recycle();
    }

    /**
     * 使用 NeedFieldPayView 之前需设置本对象
     */
    public void setBankNeedFields(PayNeedItems bankNeedFields) {
        mBankNeedFields = bankNeedFields;

        refreshField(mBankNeedFields, false);
    }

    /**
     * Stores the list and re-lays out every row; pass true to empty the rows that refreshField
     * clears, e.g. after switching to another card.
     */
    public void setBankNeedFields(PayNeedItems bankNeedFields, boolean needClearData) {
        mBankNeedFields = bankNeedFields;
        refreshField(mBankNeedFields, needClearData);
    }

    /**
     * 设置回填字段并刷新填写框
     */
    public void setBackFillFields(PayInputItems backFillFields, String bankCardBackFillKey) {
        mBackFillFields = backFillFields;
        mBankCardBackFillKey = bankCardBackFillKey;
        refreshBackFillField();
    }

    public void setSendVcodeInfo(SendVcode sendVcodeInfo) {
        mSendVcodeInfo = sendVcodeInfo;
    }

    public TelCodeParam getTelCodeParam() {
        return mTelCodeParam;
    }

    /**
     * True only after inflation and while the SMS-code row is shown.
     */
    public boolean hasTelCodeField() {
        return null != mTelCode && mTelCode.getVisibility() == VISIBLE;
    }

    public void setTelCodeParam(TelCodeParam telCodeParam) {
        this.mTelCodeParam = telCodeParam;
    }

    public void setAutoFillOrderDetail(PayInfo.OrderDetail orderDetail) {
        this.mAutoFillOrderDetail = orderDetail;
    }

    public void setInputWatcher(InputWatcher inputWatcher) {
        mInputWatcher = inputWatcher;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    /**
     * Copies each non-empty value from another form into the matching row here, but only for rows
     * visible in this form; rows with an empty source value keep their own text.
     */
    public void copy(NeedFieldPayView srcPayView) {
        if (mExpiredDate.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(srcPayView.mExpiredDate.getContentText())) {
            mExpiredDate.setContentText(srcPayView.mExpiredDate.getContentText());
        }

        if (mCVV2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(srcPayView.mCVV2.getContentText())) {
            mCVV2.setContentText(srcPayView.mCVV2.getContentText());
        }

        if (mCardHolderName.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(srcPayView.mCardHolderName
                .getContentText())) {
            mCardHolderName.setContentText(srcPayView.mCardHolderName.getContentText());
        }

        if (mIdType.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(srcPayView.mIdType.getContentText())) {
            int selCertType = getCurSelCertType(srcPayView.mIdType.getContentText());
            //证件类型可能不在当前支持的列表中，找不到时退回第一项
            if (selCertType != -1) {
                // Selecting through the dialog handler runs the same path as a user choice, which
                // clears the ID number and SMS code, so the ID number is copied only after it; if
                // the index is already selected the handler returns early and nothing is cleared.
                onClick(null, selCertType);
                if (mCardHolderId.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(srcPayView.mCardHolderId
                        .getContentText())) {
                    mCardHolderId.setContentText(srcPayView.mCardHolderId.getContentText());
                }
            } else {
                onClick(null, 0);
            }
        }

        if (mPhone.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(srcPayView.mPhone.getContentText())) {
            mPhone.setContentText(srcPayView.mPhone.getContentText());
        }


        // The phone row's subtitle carries the area code, so it is copied only when both rows show
        // it.
        if (mPhone.getVisibility() == View.VISIBLE && mPhone.getSubTitle().getVisibility() == View.VISIBLE && !TextUtils
                .isEmpty(srcPayView.mPhone.getSubTitle().getText())) {
            mPhone.getSubTitle().setText(srcPayView.mPhone.getSubTitle().getText());
        }


        if (mTelCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(srcPayView.mTelCode.getContentText())) {
            mTelCode.setContentText(srcPayView.mTelCode.getContentText());
        }

        if (mMiddleName.getVisibility() == View.VISIBLE && !TextUtils
                .isEmpty(srcPayView.mMiddleName.getContentText())) {
            mMiddleName.setContentText(srcPayView.mMiddleName.getContentText());
        }

        if (mFirstName.getVisibility() == View.VISIBLE && !TextUtils
                .isEmpty(srcPayView.mFirstName.getContentText())) {
            mFirstName.setContentText(srcPayView.mFirstName.getContentText());
        }


        if (mLastName.getVisibility() == View.VISIBLE && !TextUtils
                .isEmpty(srcPayView.mLastName.getContentText())) {
            mLastName.setContentText(srcPayView.mLastName.getContentText());
        }

        if (mBillingAddress.getVisibility() == View.VISIBLE && !TextUtils
                .isEmpty(srcPayView.mBillingAddress.getContentText())) {
            mBillingAddress.setContentText(srcPayView.mBillingAddress.getContentText());
        }

        if (mEmail.getVisibility() == View.VISIBLE && !TextUtils
                .isEmpty(srcPayView.mEmail.getContentText())) {
            mEmail.setContentText(srcPayView.mEmail.getContentText());
        }
    }

    /**
     * 初始化
     */
    private void initViewById() {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_need_field_pay_view, this, true);
        mExpiredDate = (EditPayView) findViewById(R.id.pub_pay_epv_expiredDate);
        mCVV2 = (EditPayView) findViewById(R.id.pub_pay_epv_cvv2);
        mCardHolderName = (EditPayView) findViewById(R.id.pub_pay_epv_cardHolderName);
        mCardHolderName.setEditPayTag("cashierPasteDataCardHolderName");
        mIdType = (EditPayView) findViewById(R.id.pub_pay_epv_idType);
        mCardHolderId = (EditPayView) findViewById(R.id.pub_pay_epv_cardHolderId);
        mCardHolderId.setEditPayTag("cashierPasteDataIdentityNo");
        mPhone = (EditPayView) findViewById(R.id.pub_pay_epv_phone);
        mPhone.setEditPayTag("cashierPasteDataPhoneNo");
        mTelCode = (EditPayView) findViewById(R.id.pub_pay_epv_telCode);
        mTelCode.setEditPayTag("cashierPasteDataVCode");

        mMiddleName = (EditPayView) findViewById(R.id.pub_pay_epv_middleName);
        mMiddleName.setEditPayTag("cashierPasteDataCardHoldermiddleName");
        mFirstName = (EditPayView) findViewById(R.id.pub_pay_epv_firstName);
        mFirstName.setEditPayTag("cashierPasteDataCardHolderfirstName");
        mLastName = (EditPayView) findViewById(R.id.pub_pay_epv_lastName);
        mLastName.setEditPayTag("cashierPasteDataCardHolderlastName");

        mBillingAddress = (EditPayView) findViewById(R.id.pub_pay_epv_billingAddress);
        mEmail = (EditPayView) findViewById(R.id.pub_pay_epv_email);
    }

    /**
     * Applies one visibility value to the titles of all twelve rows, hidden or not, so rows shown
     * later already match.
     */
    public void setTitleVisibility(int visibility) {
        mExpiredDate.setTitleVisibility(visibility);
        mCVV2.setTitleVisibility(visibility);
        mCardHolderName.setTitleVisibility(visibility);
        mIdType.setTitleVisibility(visibility);
        mCardHolderId.setTitleVisibility(visibility);
        mPhone.setTitleVisibility(visibility);
        mTelCode.setTitleVisibility(visibility);


        mMiddleName.setTitleVisibility(visibility);
        mFirstName.setTitleVisibility(visibility);
        mLastName.setTitleVisibility(visibility);

        mBillingAddress.setTitleVisibility(visibility);
        mEmail.setTitleVisibility(visibility);
    }

    /**
     * Sets the given left padding on every row's edit line together with a fixed right padding of
     * 10dp converted to pixels.
     */
    public void setEditLinePaddingLeft(int left) {
        mExpiredDate.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mCVV2.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mCardHolderName.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mIdType.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mCardHolderId.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mPhone.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mTelCode.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);

        mMiddleName.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mFirstName.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mLastName.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);

        mBillingAddress.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);
        mEmail.setEditLinePadding(left, 0, BitmapHelper.dip2px(10), 0);

    }

    public void setPhoneNumberLength(int length) {
        setEditPayViewContentLength(mPhone, length);
    }

    /**
     * A null row is ignored rather than throwing.
     */
    public void setEditPayViewContentLength(EditPayView payView, int length) {
        if (payView != null) {
            payView.setMaxContentLength(length);
        }
    }

    /**
     * 自动匹配NFC数据到表单
     */
    public void fillFieldForNfc(GlobalContext globalContext) {
        PayInfo.BankCardPayTypeInfo bcpti = globalContext.getPaySelector().findBankCardPayType();
        if (bcpti == null || !bcpti.cIsChecked) {
            return;
        }

        ICBankCard icBankCard = globalContext.getLogicManager().mNfcLogic.getICBankCard();
        if (icBankCard == null) {
            return;
        }

        if (!bcpti.cCardNo.equals(icBankCard.cardNo)) {
            return;
        }

        String holderName = icBankCard.holderName;
        // Filling the holder name also tries the passenger-based ID auto-fill, since the ID lookup
        // needs the name.
        if (!TextUtils.isEmpty(holderName) && mCardHolderName.getVisibility() == View.VISIBLE) {
            mCardHolderName.setContentText(holderName);
            autoFillCardHolderId();
        }

        // expireDate holds the year at index 0 and the 1-based month at index 1; the month is
        // shifted to Calendar's 0-based month and the day fixed to 1, so month 3 becomes Calendar
        // month 2 and shows as 03 followed by the two-digit year. The Calendar is kept as the view
        // tag so the date picker opens on it.
        int[] expireDate = icBankCard.expireDate;
        if (expireDate != null && mExpiredDate.getVisibility() == View.VISIBLE) {
            TextView content = (TextView) mExpiredDate.getContent();

            Calendar cal = Calendar.getInstance();
            cal.set(expireDate[0], expireDate[1] - 1, 1);
            content.setTag(cal);
            content.setText(DateTimeUtils.printCalendarByPattern(cal, "MM/yy"));
        }

    }

    /**
     * 根据所需字段刷新界面显示
     *
     * @param needClearData 为true时清空已填写的内容
     */
    public void refreshField(PayNeedItems bankNeedFields, boolean needClearData) {
        if (bankNeedFields != null) {
            // The expiry content opens the date picker and its operator icon opens the help image;
            // both are handled in onClick(View).
            if (bankNeedFields.expiredDate != null && "true".equals(bankNeedFields.expiredDate.valid)) {
                mExpiredDate.setContentOnClickListener(new SynchronousOnClickListener(this));
                mExpiredDate.setOperatorOnClickListener(new SynchronousOnClickListener(this));
                mExpiredDate.addContentTextChangedListener(this);
                if (needClearData) {
                    mExpiredDate.setContentText("");
                }
                ViewHelper.expandViewTouchSize(mExpiredDate.getContent());
                ViewHelper.expandViewTouchSize(mExpiredDate.getOperator(), 10);
                mExpiredDate.setVisibility(VISIBLE);
            } else {
                mExpiredDate.setVisibility(GONE);
            }
            if (bankNeedFields.cvv2 != null && "true".equals(bankNeedFields.cvv2.valid)) {
                mCVV2.setOperatorOnClickListener(new SynchronousOnClickListener(this));
                mCVV2.addContentTextChangedListener(this);
                if (needClearData) {
                    mCVV2.setContentText("");
                }
                ViewHelper.expandViewTouchSize(mCVV2.getContent());
                ViewHelper.expandViewTouchSize(mCVV2.getOperator(), 10);
                mCVV2.setVisibility(VISIBLE);
            } else {
                mCVV2.setVisibility(GONE);
            }
            if (bankNeedFields.cardHolderName != null && "true".equals(bankNeedFields.cardHolderName.valid)) {
                // The current name is captured before the content type changes and written back
                // afterwards, so a typed name survives the refresh unless needClearData asks for
                // an empty row.
                String tmpStr = mCardHolderName.getContentText();
                // Type 2 is the value used for editable rows here; refreshBackFillField switches
                // rows to 1 when the server marks them as not editable.
                mCardHolderName.setContentType(2);
                mCardHolderName.addContentTextChangedListener(this);

                if (null == mCardHolderTextWatcher) {
                    mCardHolderTextWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            autoFillCardHolderId();
                        }
                    };
                }


                mCardHolderName.addContentTextChangedListener(mCardHolderTextWatcher);
                if (needClearData) {
                    mCardHolderName.setContentText("");
                } else {
                    mCardHolderName.setContentText(tmpStr);
                }

                ViewHelper.expandViewTouchSize(mCardHolderName.getContent());
                mCardHolderName.setVisibility(VISIBLE);
            } else {
                mCardHolderName.setVisibility(GONE);
            }
            // Rebuilds the display-name list from the server values, e.g. old index 3 with a new
            // list of two types falls back to index 0 so the label and later lookups stay in
            // range; an empty list hides the row.
            if (bankNeedFields.idType != null && "true".equals(bankNeedFields.idType.valid)) {
                ArrayList<ValueName> idTypes = bankNeedFields.idType.values;
                if (!ArrayUtils.isEmpty(idTypes)) {
                    mCertTypes = new String[idTypes.size()];
                    for (int i = 0; i < idTypes.size(); i++) {
                        mCertTypes[i] = idTypes.get(i).name;
                    }
                    if (mSelCertType >= mCertTypes.length) {
                        mSelCertType = 0;
                    }
                    mIdType.setContentText(mCertTypes[mSelCertType]);
                    mIdType.setContentOnClickListener(new SynchronousOnClickListener(this));
                    mIdType.addContentTextChangedListener(this);
                    ViewHelper.expandViewTouchSize(mIdType.getContent());
                    mIdType.setVisibility(VISIBLE);
                } else {
                    mIdType.setVisibility(GONE);
                }
            } else {
                mIdType.setVisibility(GONE);
            }
            // Relies on mCertTypes having been filled by the idType branch above, since the
            // per-type input filter is chosen from mCertTypes[mSelCertType].
            if (bankNeedFields.cardHolderId != null && "true".equals(bankNeedFields.cardHolderId.valid)) {
                String tmpStr = mCardHolderId.getContentText();
                mCardHolderId.setContentType(2);
                mCardHolderId.addContentTextChangedListener(this);

                String isEdit = ((ClearableEditText) mCardHolderId.getContent()).getEditTextState();
                setInputFilterForCertificate(mCardHolderId.getContent(), mCertTypes[mSelCertType]);
                // While the ID field is still in the locked back-fill state, the per-type filter
                // is replaced by the length-only one, so the server value is limited only to 20
                // characters.
                if ("NOT_INPUT_DELETE_STATE".equalsIgnoreCase(isEdit)) {
                    NeedFieldPayView.this.setInputFilterForCertificate(NeedFieldPayView.this.mCardHolderId.getContent(), NeedFieldPayView.this.mCertTypes[NeedFieldPayView
                            .this.mSelCertType], "N");
                }

                if (needClearData) {
                    mCardHolderId.setContentText("");
                } else {
                    mCardHolderId.setContentText(tmpStr);
                }
                ViewHelper.expandViewTouchSize(mCardHolderId.getContent());
                mCardHolderId.setVisibility(VISIBLE);
                // Runs after the row is visible so a matching passenger's ID can replace the
                // restored text.
                autoFillCardHolderId();
            } else {
                mCardHolderId.setVisibility(GONE);
            }

            // A read-only phone item switches the row to type 1; a server auto-fill value is shown
            // masked when mosaic is enabled. Clearing with needClearData comes after the
            // auto-fill, so it wins over it.
            if (bankNeedFields.phone != null && "true".equals(bankNeedFields.phone.valid)) {
                mPhone.setContentType(2);
                if (bankNeedFields.phone.cReadOnly) {
                    mPhone.setContentType(1);
                }
                if (!TextUtils.isEmpty(bankNeedFields.phone.cAutoFill)) {
                    if (mNeedDoPhoneMosaic) {
                        mMosaicPhone = new MosaicPhone(bankNeedFields.phone.cAutoFill);
                        mPhone.setContentText(mMosaicPhone.mosaicPhone);
                    } else {
                        mPhone.setContentText(bankNeedFields.phone.cAutoFill);
                    }
                }
                if (needClearData) {
                    mPhone.setContentText("");
                }
                // Only an EditText content gets the formatter; refreshPhoneEditView then returns
                // the field to its normal state, drops focus and detaches the value-mirroring
                // watcher.
                if (mPhone.getContent() instanceof EditText) {
                    if (null == mPhoneFormatWatcher) {
                        mPhoneFormatWatcher = new FormatWatcher((EditText) mPhone.getContent(), 2);
                    }
                    mPhone.addContentTextChangedListener(mPhoneFormatWatcher);
                    refreshPhoneEditView();
                }
                mPhone.addContentTextChangedListener(this);

                ViewHelper.expandViewTouchSize(mPhone.getContent());
                mPhone.setVisibility(VISIBLE);
            } else {
                mPhone.setVisibility(GONE);
            }

            // The area-code subtitle is tied to the phone row; dealPhoneAreaCode does nothing when
            // the phone row is hidden and hides the subtitle again outside CashierActivity.
            if (bankNeedFields.areaCode != null && "true".equals(bankNeedFields.areaCode.valid)) {
                mPhone.getSubTitle().setVisibility(VISIBLE);
                dealPhoneAreaCode();
            } else {
                mPhone.getSubTitle().setVisibility(GONE);
            }
            // The operator of this row is the send-code button handled in onClick(View).
            if (bankNeedFields.telCode != null && "true".equals(bankNeedFields.telCode.valid)) {
                mTelCode.setOperatorOnClickListener(new SynchronousOnClickListener(this));
                mTelCode.addContentTextChangedListener(this);
                if (needClearData) {
                    mTelCode.setContentText("");
                }
                ViewHelper.expandViewTouchSize(mTelCode.getContent());
                mTelCode.setVisibility(VISIBLE);
            } else {
                mTelCode.setVisibility(GONE);
            }


            if (bankNeedFields.firstName != null && "true".equals(bankNeedFields.firstName.valid)) {
                if (needClearData) {
                    mFirstName.setContentText("");
                }
                mFirstName.setVisibility(VISIBLE);
            } else {
                mFirstName.setVisibility(GONE);
            }

            if (bankNeedFields.lastName != null && "true".equals(bankNeedFields.lastName.valid)) {
                if (needClearData) {
                    mLastName.setContentText("");
                }
                mLastName.setVisibility(VISIBLE);
            } else {
                mLastName.setVisibility(GONE);
            }

            if (bankNeedFields.middleName != null && "true".equals(bankNeedFields.middleName.valid)) {
                if (needClearData) {
                    mMiddleName.setContentText("");
                }
                mMiddleName.setVisibility(VISIBLE);
            } else {
                mMiddleName.setVisibility(GONE);
            }

            if (bankNeedFields.email != null && "true".equals(bankNeedFields.email.valid)) {
                if (needClearData) {
                    mEmail.setContentText("");
                }
                mEmail.setVisibility(VISIBLE);
                // Email input gets the email-address variation so the keyboard layout suits it.
                if (mEmail.getContent() instanceof ClearableEditText) {
                    ((ClearableEditText) mEmail.getContent()).setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
            } else {
                mEmail.setVisibility(GONE);
            }

            if (bankNeedFields.billingAddressItem != null && "true".equals(bankNeedFields.billingAddressItem.valid)) {
                if (needClearData) {
                    mBillingAddress.setContentText("");
                }
                // Tapping the address text opens the billing address page in onClick(View); the
                // row itself is not typed into.
                mBillingAddress.getContent().setOnClickListener(new SynchronousOnClickListener(this));

                // TruncateAt.valueOf("END") yields TruncateAt.END, so long addresses are cut at
                // the end.
                if (mBillingAddress.getContent() instanceof TextView) {
                    ((TextView) mBillingAddress.getContent()).setHint("请添加账单地址");
                    ((TextView) mBillingAddress.getContent()).setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                }

                mBillingAddress.setVisibility(VISIBLE);
            } else {
                mBillingAddress.setVisibility(GONE);
            }

        } else {

            // Without a need list every row is hidden.
            mExpiredDate.setVisibility(GONE);
            mCVV2.setVisibility(GONE);
            mCardHolderName.setVisibility(GONE);
            mIdType.setVisibility(GONE);
            mCardHolderId.setVisibility(GONE);
            mPhone.setVisibility(GONE);
            mTelCode.setVisibility(GONE);
            mMiddleName.setVisibility(GONE);
            mFirstName.setVisibility(GONE);
            mLastName.setVisibility(GONE);
            mBillingAddress.setVisibility(GONE);
            mEmail.setVisibility(GONE);
        }

        hideLastLine();
    }

    /**
     * Resets the phone field to NORMAL_STATE, clears its focus and, when one exists, removes the
     * watcher that mirrors phone text into the back-fill data.
     */
    private void refreshPhoneEditView() {
        ((ClearableEditText) mPhone.getContent()).changeEditTextState("NORMAL_STATE");
        mPhone.getContent().clearFocus();
        if(null != mPhoneValueSaveWatcher){
            ((ClearableEditText) mPhone.getContent()).removeTextChangedListener(mPhoneValueSaveWatcher);

        }
    }

    /**
     * The context is cast to Activity, so this view must live in an Activity; the area code
     * defaults to 86 only when empty, so a code chosen earlier or copied in is kept.
     */
    private void dealPhoneAreaCode() {
        if (mPhone.getVisibility() == View.VISIBLE) {
            final Activity activity = (Activity) getContext();
            if (activity instanceof CashierActivity) {
                mPhone.getSubTitle().setVisibility(VISIBLE);
                if (TextUtils.isEmpty(mPhone.getSubTitle().getText())) {
                    mPhone.getSubTitle().setText("86");
                }
                mPhone.getSubTitle().setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QASMDispatcher.dispatchVirtualMethod(this, v,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        GlobalContext globalContext = ((CashierActivity) activity).getGlobalContext();
                        // Registers this form as the target for the country prefix result before
                        // opening the selector with request code 12; the result comes back through
                        // handleCountryPreNumResult.
                        globalContext.setPreNumFieldView(NeedFieldPayView.this);
                        StartComponent.gotoCountryPreNumSelect(globalContext.getLocalFragment(), 12);
                    }
                }));
            } else {
                mPhone.getSubTitle().setVisibility(GONE);
            }
        }
    }

    /**
     * Reads the CountryPreNum extra as JSON and takes its prenum entry; a null intent, missing
     * extra or empty prefix leaves the current area code unchanged.
     */
    public void handleCountryPreNumResult(Intent data) {
        String preNum = null;
        if (data != null) {
            String preNumJson = data.getStringExtra("CountryPreNum");
            if (!TextUtils.isEmpty(preNumJson)) {
                Map<String, Object> preNumInfo = JsonUtils.fromJson(preNumJson);
                if (preNumInfo != null) {
                    preNum = (String) preNumInfo.get("prenum");
                }
            }
        }
        if (!TextUtils.isEmpty(preNum)) {
            mPhone.getSubTitle().setText(preNum);
        }
    }


    /**
     * 回填填写框中的表单
     */
    private void refreshBackFillField() {
        if (mBackFillFields != null) {
            localActiveEditFillBackMap = new HashMap<String, String>();
            // For "N" the type can't be changed: the content click listener is removed and the
            // operator arrow hidden.
            if (mBackFillFields.idType != null && mIdType.getVisibility() != GONE) {
                if ("N".equalsIgnoreCase(mBackFillFields.idType.isEdit)) {
                    mIdType.setContentOnClickListener(null);
                    mIdType.setOperatorVisible(GONE);
                } else if ("Y".equalsIgnoreCase(mBackFillFields.idType.isEdit)) {
                    // 只有第一次数据回填的时候才使用服务端给出的证件类型
                    if (getIsFirstBackInputFlag()) {
                        // Server codes IDENTITYCARD and PASSPORT map to their display names, any
                        // other code falls back to the ID-card name; the loop keeps the last
                        // matching index and leaves mSelCertType unchanged when no name matches.
                        String idType = "身份证";
                        if ("IDENTITYCARD".equalsIgnoreCase(mBackFillFields.idType.value)) {
                            idType = "身份证";
                        }
                        if ("PASSPORT".equalsIgnoreCase(mBackFillFields.idType.value)) {
                            idType = "护照";
                        }
                        if (!ArrayUtils.isEmpty(mCertTypes)) {
                            for (int i = 0; i < mCertTypes.length; i++) {
                                if (idType.equals(mCertTypes[i])) {
                                    mSelCertType = i;
                                }
                            }
                            mIdType.setContentText(mCertTypes[mSelCertType]);
                        }
                    }
                }
            }
            // Rows hidden by refreshField are skipped, so a back-filled ID only applies when the
            // need list also asks for it.
            if (mBackFillFields.cardHolderId != null && mCardHolderId.getVisibility() != GONE) {
                if ("N".equalsIgnoreCase(mBackFillFields.cardHolderId.isEdit)) {
                    mCardHolderId.setContentType(1);
                    mCardHolderId.setContentText(mBackFillFields.cardHolderId.value);
                } else if ("Y".equalsIgnoreCase(mBackFillFields.cardHolderId.isEdit)) {
                    if (getIsFirstBackInputFlag()) {
                        // The locked server value gets only the length filter; the delete listener
                        // below records the change, unlocks the field and restores the per-type
                        // filter.
                        setInputFilterForCertificate(mCardHolderId.getContent(), mCertTypes[mSelCertType], "N");
                        if (mCardHolderId.getContent() instanceof ClearableEditText) {
                            ((ClearableEditText) mCardHolderId.getContent()).changeEditTextState(
                                    "NOT_INPUT_DELETE_STATE");
                            ((ClearableEditText) mCardHolderId.getContent()).setOnDeleteClickListener(new
                                    View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QASMDispatcher.dispatchVirtualMethod(this, v,
                                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                                    putMapModifyParamName("cardHolderId");
                                    ((ClearableEditText) mCardHolderId.getContent()).changeEditTextState
                                            ("NORMAL_STATE");
                                    ((ClearableEditText) mCardHolderId.getContent()).setOnDeleteClickListener(null);
                                    NeedFieldPayView.this.setInputFilterForCertificate(mCardHolderId.getContent(),
                                            mCertTypes[mSelCertType]);
                                }
                            });
                        }
                        mCardHolderId.setContentText(mBackFillFields.cardHolderId.value);
                    } else {
                        // On later passes an emptied field counts as edited by the user and is
                        // unlocked for normal input.
                        if (TextUtils.isEmpty(mCardHolderId.getContentText())) {
                            putMapModifyParamName("cardHolderId");
                            ((ClearableEditText) mCardHolderId.getContent()).changeEditTextState("NORMAL_STATE");
                            ((ClearableEditText) mCardHolderId.getContent()).setOnDeleteClickListener(null);
                            setInputFilterForCertificate(mCardHolderId.getContent(), mCertTypes[mSelCertType]);
                        }
                    }
                }
            }
            if (mBackFillFields.cardHolderName != null && mCardHolderName.getVisibility() != GONE) {
                if ("N".equalsIgnoreCase(mBackFillFields.cardHolderName.isEdit)) {
                    mCardHolderName.setContentType(1);
                    mCardHolderName.setContentText(mBackFillFields.cardHolderName.value);
                } else if ("Y".equalsIgnoreCase(mBackFillFields.cardHolderName.isEdit)) {
                    if (getIsFirstBackInputFlag()) {
                        if (mCardHolderName.getContent() instanceof ClearableEditText) {
                            ((ClearableEditText) mCardHolderName.getContent()).changeEditTextState(
                                    "NOT_INPUT_DELETE_STATE");
                            ((ClearableEditText) mCardHolderName.getContent()).setOnDeleteClickListener(new
                                    View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deleting the locked name also logs an event through
                                    // LogEngine when hosted in CashierActivity.
                                    QASMDispatcher.dispatchVirtualMethod(this, v,
                                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                                    Activity activity = (Activity) getContext();
                                    if (activity instanceof CashierActivity) {
                                        LogEngine.getInstance(((CashierActivity) activity).getGlobalContext()).log
                                                ("cashierCommonBankBackFillClickDelete");
                                    }
                                    putMapModifyParamName("cardHolderName");
                                    ((ClearableEditText) mCardHolderName.getContent()).changeEditTextState
                                            ("NORMAL_STATE");
                                    ((ClearableEditText) mCardHolderName.getContent()).setOnDeleteClickListener(null);
                                }
                            });
                        }
                        mCardHolderName.setContentText(mBackFillFields.cardHolderName.value);
                    } else {
                        if (TextUtils.isEmpty(mCardHolderName.getContentText())) {
                            putMapModifyParamName("cardHolderName");
                            ((ClearableEditText) mCardHolderName.getContent()).changeEditTextState("NORMAL_STATE");
                            ((ClearableEditText) mCardHolderName.getContent()).setOnDeleteClickListener(null);
                        }
                    }
                }
            }
            if (mBackFillFields.phone != null && mPhone.getVisibility() != GONE) {
                if ("N".equalsIgnoreCase(mBackFillFields.phone.isEdit)) {
                    mPhone.setContentType(1);
                    mPhone.setContentText(mBackFillFields.phone.value);
                } else if ("Y".equalsIgnoreCase(mBackFillFields.phone.isEdit)) {
                    if (getIsFirstBackInputFlag()) {
                        // The phone name is first removed from the fresh map, then added back only
                        // if the server says the user already edited it; otherwise the field stays
                        // locked until its delete button is used.
                        removeMapModifyParamName("phone");
                        if (mPhone.getContent() instanceof ClearableEditText) {
                            // 已编辑过的手机号按普通输入处理
                            if (mBackFillFields.phone.isHaveEdited) {
                                putMapModifyParamName("phone");
                                ((ClearableEditText) mPhone.getContent()).changeEditTextState("NORMAL_STATE");
                                ((ClearableEditText) mPhone.getContent()).setOnDeleteClickListener(null);
                            } else {
                                ((ClearableEditText) mPhone.getContent()).changeEditTextState(
                                        "NOT_INPUT_DELETE_STATE");
                                ((ClearableEditText) mPhone.getContent()).setOnDeleteClickListener(new View
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        QASMDispatcher.dispatchVirtualMethod(this, v,
                                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                                        putMapModifyParamName("phone");
                                        ((ClearableEditText) mPhone.getContent()).changeEditTextState("NORMAL_STATE");
                                        ((ClearableEditText) mPhone.getContent()).setOnDeleteClickListener(null);
                                        // Marking the phone as edited and emptying its stored
                                        // value means a pass run with the first-input flag set
                                        // again keeps the phone unlocked and empty.
                                        mBackFillFields.phone.isHaveEdited = true;
                                        mBackFillFields.phone.value = "";
                                    }
                                });
                            }
                        }
                        mPhone.setContentText(mBackFillFields.phone.value);
                    } else {
                        if (TextUtils.isEmpty(mPhone.getContentText())) {
                            putMapModifyParamName("phone");
                            ((ClearableEditText) mPhone.getContent()).changeEditTextState("NORMAL_STATE");
                            ((ClearableEditText) mPhone.getContent()).setOnDeleteClickListener(null);
                        }
                    }
                }
                // Created once; from then on every phone edit is copied into
                // mBackFillFields.phone.value.
                if (null == mPhoneValueSaveWatcher) {
                    mPhoneValueSaveWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            mBackFillFields.phone.value = mPhone.getContentText();
                        }
                    };
                    mPhone.addContentTextChangedListener(mPhoneValueSaveWatcher);

                }
            }
            // Later calls take the "not first" branches until a caller sets the flag back to true.
            setIsFirstBackInputFlag(false);
        }
    }

    /**
     * Stores the name as both key and value, so repeated calls keep one entry; before the first
     * back-fill pass the map is null and nothing is recorded.
     */
    private void putMapModifyParamName(String paramName) {
        if (localActiveEditFillBackMap != null) {
            localActiveEditFillBackMap.put(paramName, paramName);
        }
    }

    private void removeMapModifyParamName(String paramName) {
        if (localActiveEditFillBackMap != null) {
            if (localActiveEditFillBackMap.containsKey(paramName)) {
                localActiveEditFillBackMap.remove(paramName);
            }
        }
    }

    /**
     * 将最后一个编辑控件的底线隐藏
     */
    private void hideLastLine() {
        ViewGroup viewGroup = (ViewGroup) mTelCode.getParent();
        final int count = viewGroup.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof EditPayView && view.getVisibility() == VISIBLE) {
                ((EditPayView) view).setBottomLineVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Shows the help dialog with title, image and caption; an empty image URL shows nothing, and a
     * touch outside dismisses it.
     */
    private void showHelp(String title, String subTitle, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_dialog_image, null, false);
        ((TextView) view.findViewById(R.id.pub_pay_title)).setText(title);
        ImageUtils.fillImage((SimpleDraweeView) view.findViewById(R.id.pub_pay_iv), imgUrl);
        ((TextView) view.findViewById(R.id.pub_pay_content)).setText(subTitle);
        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * 根据证件类型，过滤证件号输入
     *
     * @param certType 证件类型字符串
     */
    private void setInputFilterForCertificate(View view, String certType) {
        if (view != null && view instanceof EditText) {
            EditText editText = ((EditText) view);
            if (null == mCardIdFormatWatcher) {
                mCardIdFormatWatcher = new FormatWatcher(editText, 1);
                editText.addTextChangedListener(mCardIdFormatWatcher);
            }

            if ("身份证".equals(certType)) {
                // 身份证只能输数字，最后一位有可能是X
                DigitsKeyListener dkl = DigitsKeyListener.getInstance("0123456789 xX");
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(CardHolderId_NUMBER_LENGTH);
                editText.setFilters(new InputFilter[]{dkl, lengthFilter});
                mCardIdFormatWatcher.setType(1);
            } else {
                DigitsKeyListener dkl = DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(30);
                editText.setFilters(new InputFilter[]{dkl, lengthFilter});
                mCardIdFormatWatcher.setType(0);
            }
        }
    }

    /**
     * 根据证件类型，过滤证件号输入
     *
     * @param certType 证件类型字符串
     * @param idEdit   为Y时按证件类型过滤，否则只限制长度
     */
    private void setInputFilterForCertificate(View view, String certType, String idEdit) {
        if (view != null && view instanceof EditText) {
            if ("Y".equalsIgnoreCase(idEdit)) {
                setInputFilterForCertificate(view, certType);
            } else {
                EditText editText = ((EditText) view);
                if (null == mCardIdFormatWatcher) {
                    mCardIdFormatWatcher = new FormatWatcher(editText, 1);
                    editText.addTextChangedListener(mCardIdFormatWatcher);
                }
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(CardHolderId_NUMBER_LENGTH);
                InputFilter[] filters = new InputFilter[]{lengthFilter};
                editText.setFilters(filters);
            }
        }
    }

    /**
     * 验证是否可以发送手机验证码，条件不满足会提示用户
     *
     * @return true 允许
     */
    private boolean allowSendVCode() {
        boolean isPass = true;
        boolean isBackPhone = false;
        if (mBackFillFields != null && mBackFillFields.phone != null) {
            isBackPhone = true;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("请输入以下填写项:\n");
        if (mSendVcodeInfo != null && mSendVcodeInfo.vcodeNeedFields != null) {
            if (mSendVcodeInfo.vcodeNeedFields.expiredDate != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.expiredDate.valid)) {
                if (TextUtils.isEmpty(mExpiredDate.getContentText())) {
                    stringBuilder.append("有效期、");
                    isPass = false;
                }
            }
            if (mSendVcodeInfo.vcodeNeedFields.cvv2 != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.cvv2.valid)) {
                if (TextUtils.isEmpty(mCVV2.getContentText())) {
                    stringBuilder.append("CVV2、");
                    isPass = false;
                }
            }
            if (mSendVcodeInfo.vcodeNeedFields.cardHolderName != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.cardHolderName.valid)) {
                if (TextUtils.isEmpty(mCardHolderName.getContentText())) {
                    stringBuilder.append("姓名、");
                    isPass = false;
                }
            }
            if (mSendVcodeInfo.vcodeNeedFields.idType != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.idType.valid)) {
                if (TextUtils.isEmpty(mIdType.getContentText())) {
                    stringBuilder.append("证件类型、");
                    isPass = false;
                }
            }
            if (mSendVcodeInfo.vcodeNeedFields.cardHolderId != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.cardHolderId.valid)) {
                if (TextUtils.isEmpty(mCardHolderId.getContentText())) {
                    stringBuilder.append("证件号码、");
                    isPass = false;
                }
            }
            if (mSendVcodeInfo.vcodeNeedFields.phone != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.phone.valid)) {
                String phoneNumber = getPhoneNumber();
                if (TextUtils.isEmpty(phoneNumber)) {
                    stringBuilder.append("手机号码、");
                    isPass = false;
                } else {
                    // The format check runs only for a phone that is not back-filled and when
                    // checking is enabled; a bad number replaces the builder, so names appended
                    // before it and the heading are dropped while later missing fields are still
                    // added.
                    if (!isBackPhone && mNeedCheckPhoneNumber) {
                        boolean checkPhone = CheckValidUtils.checkPhoneNumber(phoneNumber);
                        if (!checkPhone) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("手机号码不正确、");
                            isPass = false;
                        }
                    }

                }
            }
            if (mSendVcodeInfo.vcodeNeedFields.areaCode != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.areaCode.valid)) {
                if (TextUtils.isEmpty(mPhone.getSubTitle().getText().toString().trim())) {
                    stringBuilder.append("国别码、");
                    isPass = false;
                }
            }

            if (mSendVcodeInfo.vcodeNeedFields.firstName != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.firstName.valid)) {
                if (TextUtils.isEmpty(mFirstName.getContentText())) {
                    stringBuilder.append("名、");
                    isPass = false;
                }
            }

            if (mSendVcodeInfo.vcodeNeedFields.middleName != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.middleName.valid)) {
                if (TextUtils.isEmpty(mMiddleName.getContentText())) {
                    stringBuilder.append("中间名、");
                    isPass = false;
                }
            }

            if (mSendVcodeInfo.vcodeNeedFields.lastName != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.lastName.valid)) {
                if (TextUtils.isEmpty(mLastName.getContentText())) {
                    stringBuilder.append("姓氏、");
                    isPass = false;
                }
            }

            if (mSendVcodeInfo.vcodeNeedFields.email != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.email.valid)) {
                if (TextUtils.isEmpty(mEmail.getContentText())) {
                    stringBuilder.append("邮箱、");
                    isPass = false;
                }
            }
            if (mSendVcodeInfo.vcodeNeedFields.billingAddressItem != null && "true".equals
                    (mSendVcodeInfo.vcodeNeedFields.billingAddressItem.valid)) {
                if (TextUtils.isEmpty(mBillingAddress.getContentText())) {
                    stringBuilder.append("账单地址、");
                    isPass = false;
                }
            }
            if (!isPass) {
                String sp = stringBuilder.toString();
                // Whenever isPass is false at least one entry ending in the separator was
                // appended, so cutting at the last one removes only the trailing separator.
                showAlertDialog(sp.substring(0, sp.toString().lastIndexOf("、")));
            }
        }
        return isPass;
    }

    public void showAlertDialog(String firstMsg) {
        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage(firstMsg)
                .setPositiveButton(R.string.pub_pay_sure, null).show();
    }

    /**
     * On OK the dialog is dismissed and, for an EditText, it takes focus, its text is trimmed, the
     * cursor moves to the end and the soft keyboard is requested.
     */
    public void showAlertDialog(final View view, String firstMsg) {
        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage(firstMsg)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        if (view != null && view instanceof EditText) {
                            EditText editText = (EditText) view;
                            editText.requestFocus(View.FOCUS_RIGHT);
                            editText.setText(editText.getText().toString().trim());
                            editText.setSelection(editText.getText().length());
                            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethodManager != null) {
                                inputMethodManager.showSoftInput(editText, 0);
                            }
                        }
                    }
                }).show();
    }

    /**
     * Fills mTelCodeParam from getTelCodeViewParams, which carries only the fields the SMS request
     * needs, plus routing codes; pmCode, tppCode and bankCode are overwritten only when the
     * send-code info has them, so earlier values otherwise remain.
     */
    private void doTelCodeRequest() {
        NeedFieldPayView.ViewParams viewParams = getTelCodeViewParams();

        mTelCodeParam.vcodeType = mSendVcodeInfo.vcodeType;
        mTelCodeParam.vcodeBusiType = mSendVcodeInfo.vcodeBusiType;

        if (!TextUtils.isEmpty(mSendVcodeInfo.pmCode)) {
            mTelCodeParam.pmCode = mSendVcodeInfo.pmCode;
        }
        if (!TextUtils.isEmpty(mSendVcodeInfo.tppCode)) {
            mTelCodeParam.tppCode = mSendVcodeInfo.tppCode;
        }
        if (!TextUtils.isEmpty(mSendVcodeInfo.bankCode)) {
            mTelCodeParam.bankCode = mSendVcodeInfo.bankCode;
        }

        mTelCodeParam.cvv = viewParams.cvv2;
        mTelCodeParam.expiredDate = viewParams.expiredDate;
        mTelCodeParam.idType = viewParams.idType;
        mTelCodeParam.cardHolderId = viewParams.cardHolderId;
        mTelCodeParam.cardHolderName = viewParams.cardHolderName;

        // A mobile number supplied by the server takes priority over the one typed in the form.
        if (!TextUtils.isEmpty(mSendVcodeInfo.sendVCodeMoble)) {
            mTelCodeParam.mobile = mSendVcodeInfo.sendVCodeMoble;
        } else {
            mTelCodeParam.mobile = viewParams.phone;
        }

        mTelCodeParam.bankCardBackFillKey = mBankCardBackFillKey;
        mTelCodeParam.areaCode = viewParams.areaCode;

        mTelCodeParam.activeEditFillBackItems = viewParams.activeEditFillBackItems;
        NetworkParam networkParam = Request.getRequest(mTelCodeParam, PayServiceMap.TELCODE);
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, mSendVcodeInfo.url, true);
        networkParam.progressMessage = "正在获取验证码...";
        // The request is keyed TELCODE, which onMsgSearchComplete and onNetError switch on, and is
        // cancelable while the progress message shows.
        Request.startRequest(mTaskCallback, networkParam, RequestFeature.CANCELABLE);
    }

    /**
     * Dispatches a tap by comparing the view with each row's content or operator; v is
     * dereferenced, so a null view is not accepted here.
     */
    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v.equals(mExpiredDate.getContent())) {
            showDatePicker();
        } else if (v.equals(mExpiredDate.getOperator())) {
            // The help texts use the image URLs from the need list; showHelp shows nothing when a
            // URL is empty.
            showHelp("信用卡有效期说明:", "有效期如上图所示", mBankNeedFields.expiredDate.cHelpStr);
        } else if (v.equals(mCVV2.getOperator())) {
            showHelp("安全码说明:", "信用卡背面最后三位数(如上图所示)", mBankNeedFields.cvv2.cHelpStr);
        } else if (v.equals(mIdType.getContent())) {
            if (!ArrayUtils.isEmpty(mCertTypes)) {
                // Guards the dialog's checked item against an index left from a longer list.
                if (mSelCertType >= mCertTypes.length) {
                    mSelCertType = 0;
                }
                new AlertDialog.Builder(getContext()).setTitle("请选择证件类型").setSingleChoiceItems(mCertTypes,
                        mSelCertType, this).create().show();
            }
        } else if (v.equals(mTelCode.getOperator())) {
            if (allowSendVCode()) {
                mTelCode.getContent().requestFocus();
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                // Counts down 60 seconds in one-second steps: each tick disables the button and
                // shows the seconds left, e.g. 42000 ms remaining shows 42, and onFinish
                // re-enables it with the original label. The timer is started before the request
                // is sent.
                mCountDownTimer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTelCode.getOperator().setEnabled(false);
                        mTelCode.setOperatorText("重获验证码" + "(" + millisUntilFinished / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        mTelCode.getOperator().setEnabled(true);
                        mTelCode.setOperatorText("获取验证码");
                    }
                };
                mCountDownTimer.start();
                doTelCodeRequest();
            }
        } else if (v.equals(mBillingAddress.getContent())) {
            Activity activity = (Activity) getContext();
            if (activity instanceof CashierActivity) {
                GlobalContext globalContext = ((CashierActivity) activity).getGlobalContext();

                // The current address text is passed to the billing address page, opened with
                // request code 17 for its result.
                Bundle bundle = new Bundle();
                bundle.putString("keyBillingAddressStr", mBillingAddress.getContentText());
                globalContext.getLocalFragment().startFragmentForResult(
                        PayBillingAddrFrg.class,
                        bundle,
                        17);
            }
        }
    }

    /**
     * Opens on the date stored in the content tag or today, within a range from today to 19 years
     * ahead; on confirm only year and month are kept, with the day fixed to 1, and the text is
     * written as MM/yy.
     */
    private void showDatePicker() {
        final TextView c = (TextView) mExpiredDate.getContent();
        Calendar selectCal = (Calendar) c.getTag();
        if (selectCal == null) {
            selectCal = DateTimeUtils.getCurrentDateTime();
        }

        Calendar minCal = DateTimeUtils.getCurrentDateTime();
        Calendar maxCal = DateTimeUtils.getCurrentDateTime();
        maxCal.add(Calendar.YEAR, 19);

        final DatePicker datePicker = DatePickerUtils.createDatePicker(getContext(), minCal, maxCal, selectCal, false);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setView(datePicker);
        alertDialog.setTitle("请选择有效期");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                dialog.dismiss();
                Calendar now = Calendar.getInstance();
                now.set(datePicker.getYear(), datePicker.getMonth(), 1);

                c.setTag(now);
                c.setText(DateTimeUtils.printCalendarByPattern(now, "MM/yy"));
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * A TELCODE network error stops the countdown, restores the send button and returns without
     * the base handling; any other key goes to the base class.
     */
    @Override
    public void onNetError(NetworkParam param) {
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case TELCODE:
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                        mCountDownTimer = null;
                    }
                    mTelCode.getOperator().setEnabled(true);
                    mTelCode.setOperatorText("获取验证码");
                    return;
            }

        }
        super.onNetError(param);
    }

    /**
     * The base handling runs first; for TELCODE the server message is always toasted, status "0"
     * keeps the countdown running and any other status stops it and restores the button.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case TELCODE:
                    TelCodeResult telCodeResult = (TelCodeResult) param.result;
                    Toast.makeText(getContext(), telCodeResult.statusmsg, Toast.LENGTH_LONG).show();
                    if (!telCodeResult.status.equals("0")) {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        mTelCode.getOperator().setEnabled(true);
                        mTelCode.setOperatorText("获取验证码");
                        return;
                    }
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * Forwards the change first, then tells the input watcher, so both see the same edit.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }
        if (mInputWatcher != null) {
            mInputWatcher.inputChanged(this);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    /**
     * Positional array: index 0 is ignored, 1 is expiry, 2 CVV2, 3 holder name, 4 ID type label
     * and 5 ID number, so at least six entries are needed. Setting the type label does not change
     * mSelCertType or the ID filter.
     */
    public void autoFillUserInfo(String... userInfoArr) {
        if (mExpiredDate.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(userInfoArr[1])) {
            mExpiredDate.setContentText(userInfoArr[1]);
        }

        if (mCVV2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(userInfoArr[2])) {
            mCVV2.setContentText(userInfoArr[2]);
        }

        if (mCardHolderName.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(userInfoArr[3])) {
            mCardHolderName.setContentText(userInfoArr[3]);
        }

        if (mIdType.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(userInfoArr[4])) {
            mIdType.setContentText(userInfoArr[4]);
        }
        if (mCardHolderId.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(userInfoArr[5])) {
            mCardHolderId.setContentText(userInfoArr[5]);
        }
    }

    /**
     * Null until the first refreshBackFillField call; holds the names of back-filled fields the
     * user changed or cleared, plus idType and cardHolderId after a type change, and is sent as
     * activeEditFillBackItems.
     */
    private Map<String, String> localActiveEditFillBackMap = null;

    /**
     * Reads every visible row into a new ViewParams; hidden rows keep the empty-string defaults.
     */
    public ViewParams getViewParams() {
        ViewParams viewParams = new ViewParams();

        if (mExpiredDate.getVisibility() == View.VISIBLE) {
            String tmpStr = mExpiredDate.getContentText().trim();
            // Text such as MM/YY is split at the slash into expiredMonth and expiredYear, and
            // expiredDate becomes MMYY; text without a slash fills only expiredDate.
            if (!TextUtils.isEmpty(tmpStr) && tmpStr.contains("/")) {
                String[] ymArr = tmpStr.split("/");
                viewParams.expiredMonth = ymArr[0];
                viewParams.expiredYear = ymArr[1];
            }
            viewParams.expiredDate = tmpStr.replace("/", "");
        }
        if (mCVV2.getVisibility() == View.VISIBLE) {
            viewParams.cvv2 = mCVV2.getContentText().trim();
        }

        if (mCardHolderName.getVisibility() == View.VISIBLE) {
            viewParams.cardHolderName = mCardHolderName.getContentText().trim();
        }

        if (mCardHolderId.getVisibility() == View.VISIBLE) {
            // All whitespace, including spaces inserted by the ID formatter, is removed before the
            // value is sent.
            viewParams.cardHolderId = mCardHolderId.getContentText().trim().replaceAll("\\s", "");
        }
        if (mPhone.getVisibility() == View.VISIBLE) {
            viewParams.phone = getPhoneNumber();
            if (mPhone.getSubTitle().getVisibility() == View.VISIBLE) {
                viewParams.areaCode = mPhone.getSubTitle().getText().toString().trim();
            }
        }
        // The server code, not the display name, is sent, and only when the index is inside the
        // code list.
        if (mIdType.getVisibility() == View.VISIBLE
                && !ArrayUtils.isEmpty(mBankNeedFields.idType.values)
                && mSelCertType < mBankNeedFields.idType.values.size()) {
            viewParams.idType = mBankNeedFields.idType.values.get(mSelCertType).value;
        }
        if (mTelCode.getVisibility() == View.VISIBLE) {
            if (mSendVcodeInfo != null) {
                viewParams.vcodeBusiType = mSendVcodeInfo.vcodeBusiType;
            }
            viewParams.telCode = mTelCode.getContentText().trim();
        }

        if (mEmail.getVisibility() == View.VISIBLE) {
            viewParams.email = mEmail.getContentText();
        }

        if (mLastName.getVisibility() == View.VISIBLE) {
            viewParams.lastName = mLastName.getContentText();
        }

        if (mFirstName.getVisibility() == View.VISIBLE) {
            viewParams.firstName = mFirstName.getContentText();
        }

        if (mMiddleName.getVisibility() == View.VISIBLE) {
            viewParams.middleName = mMiddleName.getContentText();
        }

        if (mBillingAddress.getVisibility() == View.VISIBLE) {
            viewParams.billingAddr = mBillingAddress.getContentText();
        }
        if (localActiveEditFillBackMap != null && !localActiveEditFillBackMap.isEmpty()) {
            List<String> result = new ArrayList<String>();
            for (Map.Entry<String, String> entry : localActiveEditFillBackMap.entrySet()) {
                result.add(entry.getValue());
            }
            // The recorded names become a JSON array string, e.g. ["phone","cardHolderId"], in
            // HashMap iteration order; with no entries the field stays null.
            viewParams.activeEditFillBackItems = JSON.toJSONString(result);
        }
        return viewParams;
    }

    /**
     * Same extraction as getViewParams but limited to rows that are visible and also marked valid
     * in vcodeNeedFields; without send-code info every value stays empty, and the expiry is not
     * split into month and year here.
     */
    public ViewParams getTelCodeViewParams() {
        ViewParams viewParams = new ViewParams();
        if (mSendVcodeInfo != null && mSendVcodeInfo.vcodeNeedFields != null) {
            if (mExpiredDate.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.expiredDate != null
                    && "true".equals(mSendVcodeInfo.vcodeNeedFields.expiredDate.valid)) {
                viewParams.expiredDate = mExpiredDate.getContentText().trim().replace("/", "");
            }
            if (mCVV2.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.cvv2 != null && "true"
                    .equals(mSendVcodeInfo.vcodeNeedFields.cvv2.valid)) {
                viewParams.cvv2 = mCVV2.getContentText().trim();
            }
            if (mCardHolderName.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields
                    .cardHolderName != null && "true".equals(mSendVcodeInfo.vcodeNeedFields.cardHolderName.valid)) {
                viewParams.cardHolderName = mCardHolderName.getContentText().trim();
            }
            if (mIdType.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.idType != null && "true"
                    .equals(mSendVcodeInfo.vcodeNeedFields.idType.valid)) {
                viewParams.idType = mBankNeedFields.idType.values.get(mSelCertType).value;
            }
            if (mCardHolderId.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.cardHolderId != null
                    && "true".equals(mSendVcodeInfo.vcodeNeedFields.cardHolderId.valid)) {
                viewParams.cardHolderId = mCardHolderId.getContentText().trim().replaceAll("\\s", "");
            }
            if (mPhone.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.phone != null && "true"
                    .equals(mSendVcodeInfo.vcodeNeedFields.phone.valid)) {
                viewParams.phone = getPhoneNumber();
            }
            if (mPhone.getVisibility() == View.VISIBLE && mPhone.getSubTitle().getVisibility() == View.VISIBLE
                    && mSendVcodeInfo.vcodeNeedFields.areaCode != null && "true".equals(mSendVcodeInfo
                    .vcodeNeedFields.areaCode.valid)) {
                viewParams.areaCode = mPhone.getSubTitle().getText().toString().trim();
            }


            if (mEmail.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.email != null && "true"
                    .equals(mSendVcodeInfo.vcodeNeedFields.email.valid)) {
                viewParams.email = mEmail.getContentText();
            }


            if (mLastName.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.lastName != null && "true"
                    .equals(mSendVcodeInfo.vcodeNeedFields.lastName.valid)) {
                viewParams.lastName = mLastName.getContentText();
            }

            if (mFirstName.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.firstName != null && "true"
                    .equals(mSendVcodeInfo.vcodeNeedFields.firstName.valid)) {
                viewParams.firstName = mFirstName.getContentText();
            }

            if (mMiddleName.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.middleName != null &&
                    "true".equals(mSendVcodeInfo.vcodeNeedFields.middleName.valid)) {
                viewParams.middleName = mMiddleName.getContentText();
            }

            if (mBillingAddress.getVisibility() == View.VISIBLE && mSendVcodeInfo.vcodeNeedFields.billingAddressItem != null &&
                    "true".equals(mSendVcodeInfo.vcodeNeedFields.billingAddressItem.valid)) {
                viewParams.billingAddr = mBillingAddress.getContentText();
            }

            if (localActiveEditFillBackMap != null && !localActiveEditFillBackMap.isEmpty()) {
                List<String> result = new ArrayList<String>();
                for (Map.Entry<String, String> entry : localActiveEditFillBackMap.entrySet()) {
                    result.add(entry.getValue());
                }
                viewParams.activeEditFillBackItems = JSON.toJSONString(result);
            }
        }
        return viewParams;
    }

    /**
     * Silent presence check for the SMS-code flow's core rows only: CVV2, expiry, holder name, ID
     * type, ID number, phone and SMS code must be non-empty when visible; names, email and billing
     * address are not checked and no dialog is shown.
     */
    public boolean isValidate() {
        if (mCVV2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mCVV2.getContentText().trim())) {
            // "请输入正确的CVV2"
            return false;
        }

        if (mExpiredDate.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mExpiredDate.getContentText().trim().replace("/", ""))) {
            // 请选择信用卡有效期
            return false;
        }

        if (mCardHolderName.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mCardHolderName.getContentText().trim())) {
            //  姓名不能为空
            return false;
        }

        if (mIdType.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mIdType.getContentText().trim())) {
            // "证件类型不允许为空"
            return false;
        }

        if (mCardHolderId.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mCardHolderId.getContentText().trim()
                .replaceAll("\\s", ""))) {
            //  "请输入正确的证件号码"
            return false;
        }

        if (mPhone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(getPhoneNumber())) {
            // 请输入正确的手机号码
            return false;
        }

        if (mTelCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mTelCode.getContentText().trim())) {
            // "请输入正确的手机验证码"
            return false;
        }
        return true;
    }

    /**
     * 判断是否非法的判断，效验各个参数正确性
     *
     * @return 可以进入提交订单等流程则true
     */
    public boolean isStrictValidate() {
        boolean isPhoneBackFill = false;
        boolean isIdBackFill = false;
        if (mBackFillFields != null) {
            if (mBackFillFields.cardHolderId != null
                    && ("N".equalsIgnoreCase(mBackFillFields.cardHolderId.isEdit)
                    || ("Y".equalsIgnoreCase(mBackFillFields.cardHolderId.isEdit)
                    && mCardHolderId.getContent() instanceof ClearableEditText
                    && "NOT_INPUT_DELETE_STATE".equalsIgnoreCase(((ClearableEditText) mCardHolderId.getContent()).getEditTextState())))) {
                isIdBackFill = true;
            }
            if (mBackFillFields.phone != null) {
                isPhoneBackFill = true;
            }
        }

        if (mCVV2.getVisibility() == View.VISIBLE && !BusinessUtils.checkCVV2(mCVV2.getContentText().trim())) {
            // "请输入正确的CVV2"
            showAlertDialog(mCVV2.getContent(), "请输入正确的CVV2");
            return false;
        }

        if (mExpiredDate.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mExpiredDate.getContentText().trim().replace("/", ""))) {
            // 请选择信用卡有效期
            showAlertDialog("请选择信用卡有效期");
            return false;
        }

        if (mCardHolderName.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mCardHolderName.getContentText().trim())) {
            //  姓名不能为空
            showAlertDialog(mCardHolderName.getContent(), "姓名不能为空");
            return false;
        }

        // ID type and ID number must be shown together; for the ID-card name the number must pass
        // BusinessUtils.isIdCard unless it is back-filled, while other types only need a non-empty
        // number.
        if (mIdType.getVisibility() == View.VISIBLE) {
            if (mCardHolderId.getVisibility() != View.VISIBLE) {
                showAlertDialog(mCardHolderId.getContent(), "证件号码不允许为空");
                return false;
            } else {
                String cardHolderIdText = mCardHolderId.getContentText().trim().replaceAll("\\s", "");
                if ("身份证".equals(mIdType.getContentText().trim())) {
                    if (!isIdBackFill && !BusinessUtils.isIdCard(cardHolderIdText)) {
                        showAlertDialog(mCardHolderId.getContent(), "请输入正确的身份证号");
                        return false;
                    }
                } else {
                    if (TextUtils.isEmpty(cardHolderIdText)) {
                        showAlertDialog(mCardHolderId.getContent(), "请输入正确的证件号码");
                        return false;
                    }
                }
            }
        }

        if (mCardHolderId.getVisibility() == View.VISIBLE) {
            if (mIdType.getVisibility() != View.VISIBLE) {
                showAlertDialog("证件类型不允许为空");
                return false;
            } else if (TextUtils.isEmpty(mCardHolderId.getContentText().trim().replaceAll("\\s", ""))) {
                //  "请输入正确的证件号码"
                showAlertDialog(mCardHolderId.getContent(), "请输入正确的证件号码");
                return false;
            }

        }

        if (mPhone.getVisibility() == View.VISIBLE) {
            if (!isPhoneBackFill && mNeedCheckPhoneNumber) {
                String phoneNumber = getPhoneNumber();
                boolean checkPhone = CheckValidUtils.checkPhoneNumber(phoneNumber);
                if (!checkPhone) {
                    showAlertDialog(mPhone.getContent(), "请输入正确的手机号码");
                    return false;
                }
            }
        }

        if (mTelCode.getVisibility() == View.VISIBLE && !CheckValidUtils.checkVerifyCode(mTelCode.getContentText()
                .trim())) {
            // "请输入正确的手机验证码"
            showAlertDialog(mTelCode.getContent(), "请输入正确的手机验证码");
            return false;
        }

        if (mFirstName.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mFirstName.getContentText().trim())) {
            //  姓名不能为空
            showAlertDialog(mFirstName.getContent(), "姓名不能为空");
            return false;
        }

        if (mLastName.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mLastName.getContentText().trim())) {
            //  姓名不能为空
            showAlertDialog(mLastName.getContent(), "姓名不能为空");
            return false;
        }

        if (mMiddleName.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mMiddleName.getContentText().trim())) {
            //  姓名不能为空
            showAlertDialog(mMiddleName.getContent(), "姓名不能为空");
            return false;
        }

        if (mEmail.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mEmail.getContentText().trim())) {
                showAlertDialog(mEmail.getContent(), "邮箱不能为空");
                return false;
            }

            // The local part is word characters joined by single hyphens or dots, and the domain
            // needs at least one dot-separated final label: a.b@x-y.com matches, a@b fails because
            // nothing follows a dot.
            String strPattern = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(mEmail.getContentText().trim());
            boolean isValid = m.matches();

            if (!isValid) {
                showAlertDialog(mEmail.getContent(), "请输入正确的邮箱地址");
                return false;
            }
        }

        if (mBillingAddress.getVisibility() == View.VISIBLE && TextUtils
                .isEmpty(mBillingAddress.getContentText().trim())) {
            showAlertDialog(mBillingAddress.getContent(), "账单地址不能为空");
            return false;
        }

        return true;
    }

    /**
     * Looks up the ID number for the chosen type code and typed holder name among the order's
     * passengers through Utils.getID and writes it only when one is found, so a miss leaves the
     * typed number alone. Runs only when the type row shows, the index is in range, a name is
     * entered and an order detail was set.
     */
    private void autoFillCardHolderId() {
        if (mIdType.getVisibility() == View.VISIBLE) {
            ArrayList<ValueName> idTypes = mBankNeedFields.idType.values;
            if (mSelCertType < idTypes.size() && !ArrayUtils.isEmpty(idTypes) && mCardHolderName.getVisibility() ==
                    View.VISIBLE && !TextUtils.isEmpty(mCardHolderName.getContentText()) &&
                    mAutoFillOrderDetail != null) {
                String cardHolderId = Utils.getID(idTypes.get(mSelCertType).value, mCardHolderName.getContentText(),
                        mAutoFillOrderDetail.passengers);
                if (!TextUtils.isEmpty(cardHolderId)) {
                    mCardHolderId.setContentText(cardHolderId);
                }
            }

        }
    }

    /**
     * Result of getViewParams and getTelCodeViewParams; every string defaults to empty so hidden
     * rows send "", while activeEditFillBackItems stays null when no back-filled field was
     * changed.
     */
    public static class ViewParams {
        public String cvv2 = "";
        public String expiredDate = "", expiredYear = "", expiredMonth = "";
        public String idType = "", cardHolderId = "", cardHolderName = "", phone = "";
        public String vcodeBusiType = "", telCode = "", bindCard = "";
        public String areaCode = "";
        public String firstName = "";
        public String middleName = "";
        public String lastName = "";
        public String email = "";
        public String billingAddr = "";
        public String activeEditFillBackItems = null;

    }

    /**
     * Applies server values only for items whose action is "SETVALUE" with a non-null value, and
     * only to visible rows; seven items are handled: CVV2, expiry, holder name, ID number, phone,
     * area code and SMS code.
     */
    public void refreshViewForFields(TTSPayResult.RefreshFields refreshFields) {
        if (refreshFields != null) {
            if (refreshFields.cvv2 != null && refreshFields.cvv2.action != null && refreshFields.cvv2.action
                    .equals("SETVALUE") &&
                    refreshFields.cvv2.value != null && mCVV2.getVisibility() == View.VISIBLE) {
                mCVV2.setContentText(refreshFields.cvv2.value);
            }
            if (refreshFields.expiredDate != null && refreshFields.expiredDate.action != null && refreshFields
                    .expiredDate
                    .action.equals("SETVALUE") &&
                    refreshFields.expiredDate.value != null && mExpiredDate.getVisibility() == View.VISIBLE) {
                mExpiredDate.setContentText(refreshFields.expiredDate.value);
            }
            if (refreshFields.cardHolderName != null && refreshFields.cardHolderName.action != null &&
                    refreshFields.cardHolderName.action.equals("SETVALUE") &&
                    refreshFields.cardHolderName.value != null && mCardHolderName.getVisibility() == View.VISIBLE) {
                mCardHolderName.setContentText(refreshFields.cardHolderName.value);
            }
            if (refreshFields.cardHolderId != null && refreshFields.cardHolderId.action != null && refreshFields
                    .cardHolderId
                    .action.equals("SETVALUE") &&
                    refreshFields.cardHolderId.value != null && mCardHolderId.getVisibility() == View.VISIBLE) {
                mCardHolderId.setContentText(refreshFields.cardHolderId.value);
            }
            if (refreshFields.phone != null && refreshFields.phone.action != null && refreshFields.phone
                    .action.equals("SETVALUE") &&
                    refreshFields.phone.value != null && mPhone.getVisibility() == View.VISIBLE) {

                // With mosaic enabled the new number replaces mMosaicPhone, so getPhoneNumber maps
                // the new mask back to this number.
                if (mNeedDoPhoneMosaic) {
                    mMosaicPhone = new MosaicPhone(refreshFields.phone.value);
                    mPhone.setContentText(mMosaicPhone.mosaicPhone);
                } else {
                    mPhone.setContentText(refreshFields.phone.value);
                }
            }

            if (refreshFields.areaCode != null && refreshFields.areaCode.action != null && refreshFields
                    .areaCode.action.equals("SETVALUE") &&
                    refreshFields.areaCode.value != null && mPhone.getVisibility() == View.VISIBLE
                    && mPhone.getSubTitle().getVisibility() == VISIBLE) {
                mPhone.getSubTitle().setText(refreshFields.areaCode.value);
            }

            if (refreshFields.telCode != null && refreshFields.telCode.action != null && refreshFields.telCode
                    .action.equals("SETVALUE") &&
                    refreshFields.telCode.value != null && mTelCode.getVisibility() == View.VISIBLE) {
                mTelCode.setContentText(refreshFields.telCode.value);
            }
        }
    }

    /**
     * When set, certificate-type choices from the dialog are passed to it instead of being applied
     * here.
     */
    private IdentityChangeHandler mIdentityChangeHandler = null;

    public void setIdentityChangeHandler(IdentityChangeHandler handler) {
        this.mIdentityChangeHandler = handler;
    }

    /**
     * Handles a choice in the certificate-type dialog: re-choosing the current index does nothing,
     * otherwise the handler gets the chosen type's code and index, or notifyCertTypeChanged
     * applies it directly.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
        ViewHelper.dismissDialog(dialog);
        if (mSelCertType == which) {
            return;
        }

        // 回填情况
        if (mIdentityChangeHandler != null) {
            mIdentityChangeHandler.handleIdentityChangeEvent(this, mBankNeedFields.idType.values.get(which).value, which);
            return;
        }

        // 非回填情况
        notifyCertTypeChanged(which);
    }

    /**
     * Applies a new type index: updates the label, records idType and cardHolderId as changed,
     * clears and unlocks the ID number, clears the SMS code, switches the input filter to the new
     * type and retries the passenger auto-fill. The index must be inside mCertTypes.
     */
    public void notifyCertTypeChanged(int certTypeIndex) {
        if (mSelCertType == certTypeIndex) {
            return;
        }
        mSelCertType = certTypeIndex;
        mIdType.setContentText(mCertTypes[mSelCertType]);
        putMapModifyParamName("idType");
        mCardHolderId.setContentText("");
        putMapModifyParamName("cardHolderId");
        ((ClearableEditText) mCardHolderId.getContent()).changeEditTextState("NORMAL_STATE");
        ((ClearableEditText) mCardHolderId.getContent()).setOnDeleteClickListener(null);
        mTelCode.setContentText("");
        setInputFilterForCertificate(mCardHolderId.getContent(), mCertTypes[mSelCertType]);
        autoFillCardHolderId();
    }

    /**
     * Returns the server code of the selected type, or null when the need list has no types.
     */
    public String getCheckedCertCode() {
        if (mBankNeedFields.idType != null && !ArrayUtils.isEmpty(mBankNeedFields.idType.values)) {
            return mBankNeedFields.idType.values.get(mSelCertType).value;
        }
        return null;
    }

    /**
     * 根据证件类型名称查找其索引，找不到时返回-1
     */
    private int getCurSelCertType(String certTypeStr) {
        int curCertType = -1;
        if (!TextUtils.isEmpty(certTypeStr)) {
            if (mCertTypes != null) {
                for (int i = 0; i < mCertTypes.length; i++) {
                    if (certTypeStr.equals(mCertTypes[i])) {
                        curCertType = i;
                        break;
                    }
                }
            }
        }
        return curCertType;
    }

    /**
     * Saves the type index and the row texts as one ordered list: entry 0 is the index, 1 to 7 the
     * expiry, CVV2, name, type, ID number, phone and SMS code, and 8 to 12 the three names, email
     * and billing address.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        List<String> data = new ArrayList<>();

        data.add(String.valueOf(mSelCertType)); // 证件类型索引
        data.add(mExpiredDate.getContentText()); //有效期
        data.add(mCVV2.getContentText()); //CVV2
        data.add(mCardHolderName.getContentText()); //持有人姓名
        data.add(mIdType.getContentText()); //证件类型
        data.add(mCardHolderId.getContentText()); //证件号
        data.add(mPhone.getContentText()); //手机号
        data.add(mTelCode.getContentText()); //验证码

        data.add(mFirstName.getContentText());
        data.add(mMiddleName.getContentText());
        data.add(mLastName.getContentText());
        data.add(mEmail.getContentText());
        data.add(mBillingAddress.getContentText());

        return new SavedState(superState, data);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The type is applied before the texts because choosing a different type clears the ID
        // number and SMS code; writing the saved texts afterwards keeps the restored values.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        List<String> data = ss.getData();
        int selCertType = Integer.parseInt(data.get(0));
        onClick(null, selCertType); //会根据证件类型选择而设置属性

        mExpiredDate.setContentText(data.get(1)); //有效期
        mCVV2.setContentText(data.get(2)); // CVV2
        mCardHolderName.setContentText(data.get(3)); // 持有人姓名
        mIdType.setContentText(data.get(4)); // "证件类型"这里只需重新设置内容即可
        mCardHolderId.setContentText(data.get(5)); // "证件号码"
        mPhone.setContentText(data.get(6)); //手机号
        mTelCode.setContentText(data.get(7)); //验证码

        data.add(mFirstName.getContentText()); //此处不用还原
        data.add(mMiddleName.getContentText());
        data.add(mLastName.getContentText());
        data.add(mEmail.getContentText());
        data.add(mBillingAddress.getContentText());
    }

    /**
     * Only this view's own state is saved and restored, so child rows don't store their state
     * separately and everything goes through SavedState.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * True if any direct child is visible, i.e. the need list left at least one of them shown.
     */
    public boolean hasVisibleField() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private MosaicPhone mMosaicPhone;

    /**
     * Keeps a server phone number together with its masked form from Utils.doPhoneMosaic, so the
     * masked text can be mapped back when the form is read.
     */
    private static class MosaicPhone {

        private final String originalPhone;
        private final String mosaicPhone;

        public MosaicPhone(String originalPhone) {
            this.originalPhone = originalPhone;
            mosaicPhone = Utils.doPhoneMosaic(originalPhone);
        }
    }


    /**
     * Strips whitespace left by the phone formatter; with mosaic on, text still equal to the
     * masked form returns the real number, while any user edit makes the typed text the result.
     */
    private String getPhoneNumber() {
        String phone = mPhone.getContentText().replaceAll("\\s", "");
        if (mNeedDoPhoneMosaic && mMosaicPhone != null) {
            if (phone != null && phone.equals(mMosaicPhone.mosaicPhone)) {
                return mMosaicPhone.originalPhone;
            } else {
                return phone;
            }
        } else {
            return phone;
        }
    }


    public EditPayView getIdType() {
        return mIdType;
    }

    public EditPayView getCardHolderId() {
        return mCardHolderId;
    }

    /**
     * Returns the display name of the selected type, or null when no type list has been loaded.
     */
    public String getCheckedCertType() {
        if (!ArrayUtils.isEmpty(mCertTypes)) {
            return mCertTypes[mSelCertType];
        }
        return null;
    }

    /**
     * Changes only the index, and only when it fits the current list; the label and ID filter are
     * left as they are.
     */
    public void setCertType(int selCertType) {
        if (!ArrayUtils.isEmpty(mCertTypes) && selCertType <= (mCertTypes.length - 1)) {
            mSelCertType = selCertType;
        }
    }

    public int getSelCertType() {
        return this.mSelCertType;
    }

    public EditPayView getBillingAddress(){
        return mBillingAddress;
    }

    /**
     * Setting this back to true makes the next setBackFillFields apply server values and locks as
     * on the first pass.
     */
    public void setIsFirstBackInputFlag(boolean isFirstBackInputFlag) {
        this.isFirstBackInputFlag = isFirstBackInputFlag;
    }

    public boolean getIsFirstBackInputFlag() {
        return isFirstBackInputFlag;
    }
}
