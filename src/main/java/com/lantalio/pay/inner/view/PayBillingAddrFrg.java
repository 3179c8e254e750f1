/*
 * Collects a billing address in five rows (country, state or province, city, street detail, postal
 * code) and returns it through qBackForResult with RESULT_OK. An address string passed in the host
 * intent under KEY_BILLING_ADDRESS_STR pre-fills the rows. Tapping the country row opens a country
 * picker, and its JSON reply fills that row in onActivityResult. Save runs isInputValid, then
 * goBack returns both a BillAddrInfo and a space-joined string. Back shows a dialog that either
 * leaves without an address or fires the save button.
 */
package com.lantalio.pay.inner.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.data.param.core.BillAddrInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayBillingAddrFrg extends QBasePayFragment implements View.OnClickListener {

    /**
     * Result bundle key for the BillAddrInfo object built on save.
     */
    public final static String KEY_BILLING_ADDRESS_OBJ = "keyBillingAddressObj";
    /**
     * Key for the space-joined address string. It is read from the incoming intent to pre-fill the
     * form and written into the result bundle, in the same format both ways, so a returned string
     * can be passed back in as is.
     */
    public final static String KEY_BILLING_ADDRESS_STR = "keyBillingAddressStr";
    public final static String TAG = "PayBillingAddrFrg";
    /**
     * Matched in onActivityResult to recognise the country picker's reply.
     */
    private final int REQUEST_CODE_FOR_COUNTRY = 0x101;  // 请求打开国家选择界面
    private BillingAddrItemView mCountry;
    private BillingAddrItemView mProvince;
    private BillingAddrItemView mCity;
    private BillingAddrItemView mDetail;
    private BillingAddrItemView mPostalcode;
    private Button mSaveBtn;

    /**
     * Rebuilt on every successful save and never read back into the form.
     */
    private BillAddrInfo mBillAddrInfo;
    /**
     * Address string taken from the intent extras; only processView reads it, and the save path
     * builds its own local string.
     */
    private String billingAddr;

    /**
     * 国家代号的modle
     *
     */
    public static class CountryPreNum implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Filled by fastjson from the picker's JSON; only cname is read in this class, and it
         * becomes the displayed country text.
         */
        public String cname;
        public String ename;
        public String pinyin;
        public String prenum;
        public boolean ishot;
    }

    /**
     * Wraps pub_pay_billing_addr_frg in the base class's title bar layout; the rows are looked up
     * later in initViewById.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return this.onCreateViewWithTitleBar(inflater, null, R.layout.pub_pay_billing_addr_frg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // The form is set up only when the host intent carries extras; processView dereferences
        // every row, so the views bound in initViewById must already exist.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            billingAddr = getContext().getIntent().getExtras().getString(KEY_BILLING_ADDRESS_STR);
            processView();
        }
    }

    @Override
    protected void initViewById() {
        // Looks the rows up in the activity's view tree, so the fragment's layout must already be
        // attached to the activity at this point.
        mCountry = (BillingAddrItemView) getActivity().findViewById(R.id.pub_pay_billing_country);
        mProvince = (BillingAddrItemView) getActivity().findViewById(R.id.pub_pay_billing_province);
        mCity = (BillingAddrItemView) getActivity().findViewById(R.id.pub_pay_billing_city);
        mDetail = (BillingAddrItemView) getActivity().findViewById(R.id.pub_pay_billing_detail);
        mPostalcode = (BillingAddrItemView) getActivity().findViewById(R.id.pub_pay_billing_postcode);

        mSaveBtn = (Button) getActivity().findViewById(R.id.pub_pay_billing_save);
    }

    private void processView() {
        setTitleBar("账单地址", true);

        mSaveBtn.setOnClickListener(new SynchronousOnClickListener(this));

        // 初始化邮编显示信息
        mPostalcode.getBottomLine().setVisibility(View.GONE);

        // 初始化国家显示信息
        mCountry.setTitleText("国家/地区");
        // The country row is pick-only: its editable field is hidden and the read-only text with
        // the right-hand image is shown instead, and taps on that text reach onClick.
        mCountry.getInputContent().setVisibility(View.GONE);
        mCountry.getContentText().setVisibility(View.VISIBLE);
        mCountry.getContentText().setHint("请选择国家/地区");
        mCountry.getContentText().setOnClickListener(new SynchronousOnClickListener(this));
        mCountry.getRightImgView().setVisibility(View.VISIBLE);

        // 初始化省份显示信息
        mProvince.getInputContent().setHint("请输入州/省");
        mProvince.setTitleText("州/省");

        // 初始化市显示信息
        mCity.getInputContent().setHint("请输入城市");
        mCity.setTitleText("城市");

        // 初始化详细地址信息
        mDetail.getInputContent().setHint("请输入详细地址");
        mDetail.setTitleText("详细地址");

        // 初始化邮政编码内容显示信息
        mPostalcode.getInputContent().setHint("请输入邮政编码");
        mPostalcode.setTitleText("邮政编码");
        // Caps typing at 9 characters, the same upper bound the pattern in isInputValid enforces.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(9);
        mPostalcode.getInputContent().setFilters(filters);

        if (TextUtils.isEmpty(billingAddr)) {
            return;
        }
        // Needs exactly five space-separated parts, which is the format built on save; any other
        // count leaves the rows unfilled. Example: "China Zhejiang Hangzhou XihuRoad1 310000"
        // gives five parts and fills every row, while a street that still held a space would give
        // six parts and fill none.
        String[] addrItems = billingAddr.split(" ");

        if (addrItems.length == 5) {
            mCountry.getContentText().setText(addrItems[0]);
            mProvince.getInputContent().setText(addrItems[1]);
            mCity.getInputContent().setText(addrItems[2]);
            mDetail.getInputContent().setText(addrItems[3]);
            mPostalcode.getInputContent().setText(addrItems[4]);
        }

    }

    @Override
    public void onClick(final View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Two targets share this listener: the save button and the country text.
        if (view.equals(mSaveBtn)) {

            if (isInputValid()) {
                // Spaces are stripped from each field so that the joined string splits back into
                // exactly five parts, while the BillAddrInfo fields below are only trimmed and
                // keep their inner spaces. Example: " West Lake Rd " becomes "WestLakeRd" in the
                // string but "West Lake Rd" in the object.
                String countryStr = mCountry.getContentText().getText().toString().replace(" ", "");
                String provinceStr = mProvince.getInputContent().getText().toString().replace(" ", "");
                String cityStr = mCity.getInputContent().getText().toString().replace(" ", "");
                String detailStr = mDetail.getInputContent().getText().toString().replace(" ", "");
                String postalCodeStr = mPostalcode.getInputContent().getText().toString().replace(" ", "");
                mBillAddrInfo = new BillAddrInfo();
                // countryCode gets the displayed country text, which after a pick is the picker's
                // cname.
                mBillAddrInfo.countryCode = mCountry.getContentText().getText().toString().trim();
                mBillAddrInfo.state = mProvince.getInputContent().getText().toString().trim();
                mBillAddrInfo.city = mCity.getInputContent().getText().toString().trim();
                mBillAddrInfo.street = mDetail.getInputContent().getText().toString().trim();
                mBillAddrInfo.postalCode = mPostalcode.getInputContent().getText().toString().trim();
                String billingAddr = countryStr + " " + provinceStr + " " + cityStr + " " + detailStr + " "
                        + postalCodeStr;
                goBack(billingAddr, mBillAddrInfo);
            }
        } else if (view.equals(mCountry.getContentText())) {
            // The picker's answer comes back through onActivityResult with
            // REQUEST_CODE_FOR_COUNTRY.
            SchemeDispatcher.sendSchemeForResult(this, StartComponent.SCHEME_FOR_COUNTRY_PRE_NUM,
                    REQUEST_CODE_FOR_COUNTRY);
        }
    }

    /**
     * Checks the rows from top to bottom and stops at the first failure, showing one alert that
     * names that field. Returns true only when all five rows are non-blank after trimming and the
     * postal code matches the pattern.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(mCountry.getContentText().getText().toString().trim())) {
            qShowAlertMessage("提示", "请选择国家/地区");
            return false;
        }

        if (TextUtils.isEmpty(mProvince.getInputContent().getText().toString().trim())) {
            qShowAlertMessage("提示", "请输入州/省");
            return false;
        }

        if (TextUtils.isEmpty(mCity.getInputContent().getText().toString().trim())) {
            qShowAlertMessage("提示", "请输入城市");
            return false;
        }

        if (TextUtils.isEmpty(mDetail.getInputContent().getText().toString().trim())) {
            qShowAlertMessage("提示", "请输入详细地址");
            return false;
        }

        if (TextUtils.isEmpty(mPostalcode.getInputContent().getText().toString().trim())) {
            qShowAlertMessage("提示", "请输入邮政编码");
            return false;
        }
        // Requires three to nine characters with no whitespace. "310000" passes and "12" is too
        // short; "AB1 2CD" fails because of its inner space, even though its length of 7 is in
        // range.
        Pattern pattern = Pattern.compile("^\\S{3,9}$");
        Matcher matcher = pattern.matcher(mPostalcode.getInputContent().getText().toString().trim());

        if (!matcher.matches()) {
            qShowAlertMessage("提示", "邮政编码为3-9位");
            return false;
        }

        return true;

    }

    /**
     * Hides the keyboard before leaving, then returns both forms of the address under the public
     * keys.
     */
    private void goBack(String billingAddrStr, BillAddrInfo addrInfo) {
        hideSoftInput();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BILLING_ADDRESS_OBJ, addrInfo);
        bundle.putString(KEY_BILLING_ADDRESS_STR, billingAddrStr);
        qBackForResult(Activity.RESULT_OK, bundle);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes and cancelled picks are ignored, and a reply without extras or with
        // an empty CountryPreNum string leaves the country text unchanged.
        if (REQUEST_CODE_FOR_COUNTRY == requestCode && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            String countryPreNum = data.getExtras().getString("CountryPreNum");
            if (!TextUtils.isEmpty(countryPreNum)) {
                CountryPreNum bean = JSON.parseObject(countryPreNum, CountryPreNum.class);
                mCountry.getContentText().setText(bean.cname);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        // Asks before leaving instead of leaving at once; the negative button returns RESULT_OK
        // with a null bundle, so no address comes back.
        new AlertDialog.Builder((getContext())).setTitle(R.string.pub_pat_notice)
                .setMessage(R.string.pub_pay_save_bill_addr_tip).setCancelable(true)
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        qBackForResult(Activity.RESULT_OK, null);
                    }
                })
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        // Fires the save button's click so that saving from the dialog goes
                        // through the same click handling as a tap on the button.
                        mSaveBtn.performClick();
                    }
                }).show();
        return false;
    }

}
