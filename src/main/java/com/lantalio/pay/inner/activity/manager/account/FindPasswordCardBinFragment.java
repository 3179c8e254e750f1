/*
 * Collects a bank card number for password recovery, checks it locally, then asks the server which
 * recovery route fits that card. onActivityCreated takes the FindPassword record from the host
 * activity and wires the card field: a formatting watcher, plus a watcher that enables Next only
 * for non-blank text. Tapping Next strips whitespace, validates the number and sends it with the
 * record's phone and userId. onMsgSearchComplete handles the reply. On status "0" it moves to the
 * submit fragment, first through a confirmation dialog when the server sends an amount notice.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.FindPasswordCardBinParam;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.common.EditPayView;

/**
 * 根据卡bin 判断找回密码路由
 */
public class FindPasswordCardBinFragment extends BasePayFragment {

	/**
	 * Serves as both the fragment tag and the back-stack entry name;
	 * FindPasswordActivity.onBackPressed compares the top entry against it.
	 */
	public static final String FIND_PWD_CB_FRAG_TAG = "FindPasswordCardBinFragment";

	private EditPayView mEpvPhone;
	private EditPayView mEpvCardNo;
	private Button mBtnNext;
	private FindPasswordActivity mActivity;
	/**
	 * The same object the activity holds, supplying phone and userId for the request.
	 */
	private FindPasswordActivity.FindPassword mFindPassword;

	@Override
	protected void initViewById() {
		mEpvPhone = (EditPayView) getView().findViewById(R.id.pub_pay_epv_phone);
		mEpvCardNo = (EditPayView) getView().findViewById(R.id.pub_pay_epv_card_no);
		mBtnNext = (Button) getView().findViewById(R.id.pub_pay_btnNext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_find_password_cardbin);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleBar("找回密码", true);
		mActivity = (FindPasswordActivity) getActivity();
		if(myBundle!=null){
			mFindPassword = mActivity.getFindPassword();
		}
		// Returning here stops setup before the null record would be dereferenced below.
		if(myBundle==null || mFindPassword == null){
			mActivity.finish();
			return;
		}
		mEpvPhone.setContentText(Utils.doPhoneMosaic(mFindPassword.phone));
		// Any whitespace this field ends up holding is removed again in onClick before validation.
		mEpvCardNo.addContentTextChangedListener(new FormatWatcher((ClearableEditText) mEpvCardNo.getContent(), 3));
		mEpvCardNo.addContentTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a blank check: for example "   " keeps Next disabled, while a wrong number
				// still enables it and is rejected on click.
				mBtnNext.setEnabled(!TextUtils.isEmpty(((ClearableEditText)mEpvCardNo.getContent()).getText().toString().trim()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mBtnNext.setOnClickListener(new SynchronousOnClickListener(this));

	}

	public static void startFragmentToFindPasswordCardBin(FragmentActivity activity) {
		Bundle bundle = new Bundle();
		// The tag lookup prevents a second copy when the fragment is already present.
		// commitAllowingStateLoss lets the commit run after state is saved, but the transaction
		// may then be lost on restore.
		if(activity.getSupportFragmentManager().findFragmentByTag(FIND_PWD_CB_FRAG_TAG) == null){
			Fragment fragment = new FindPasswordCardBinFragment();
			fragment.setArguments(bundle);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.pub_pay_fragmentContainer, fragment, FIND_PWD_CB_FRAG_TAG);
			transaction.addToBackStack(FIND_PWD_CB_FRAG_TAG);
			transaction.commitAllowingStateLoss();
		}

	}

	@Override
	public void onClick(View v) {
		QASMDispatcher.dispatchVirtualMethod(this, v, "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		super.onClick(v);
		if(v.equals(mBtnNext)){
			// All whitespace is removed, so "6222 0200 1234" becomes "622202001234".
			String cardNo = ((ClearableEditText)mEpvCardNo.getContent()).getText().toString().trim().replaceAll("\\s","");
			// An invalid number only shows the tip on the field; no request is sent.
			if(TextUtils.isEmpty(cardNo) || !CheckValidUtils.checkBankCardNo(cardNo)){
				showErrorTip((ClearableEditText)mEpvCardNo.getContent(),"请输入正确的银行卡号");
			}else {
				doCardBinRequest(cardNo);
			}
		}
	}

	private void doCardBinRequest(String cardNo) {
		FindPasswordCardBinParam param = new FindPasswordCardBinParam();
		param.cardNo = cardNo;
		param.phone = mFindPassword.phone;
		param.userId = mFindPassword.userId;
		// The FIND_PASSWORD_CARDBIN key is what onMsgSearchComplete switches on to recognise this
		// reply.
		NetworkParam networkParam = Request.getRequest(param, PayServiceMap.FIND_PASSWORD_CARDBIN);
		networkParam.progressMessage = "正在获取数据...";
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl() + "/cardbinforfindsixpwd", true);
		Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		// Replies keyed by anything other than a PayServiceMap value, or by other map entries, are
		// ignored here.
		if (param.key instanceof PayServiceMap) {
			switch ((PayServiceMap) param.key) {
				case FIND_PASSWORD_CARDBIN:
					final FindPasswordCardBinResult cardBinResult = (FindPasswordCardBinResult) param.result;
					if("0".equals(cardBinResult.status)){
						// Copies the card number from the request parameters into the result, so
						// the submit step gets it without reading this field again.
						cardBinResult.data.localCardNo = ((FindPasswordCardBinParam)param.param).cardNo;
						if(!TextUtils.isEmpty(cardBinResult.data.amountNotice)){
							// Confirming continues to the submit step. The "使用其它卡" button has no
							// listener, so it just closes the dialog and leaves the user here to
							// enter another card.
							AlertDialog dialog = new AlertDialog.Builder(getContext())
									.setTitle(R.string.pub_pay_notice)
									.setMessage(cardBinResult.data.amountNotice)
									.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											QASMDispatcher.dispatchVirtualMethod(this, dialogInterface, Integer.valueOf(i), "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
											FindPasswordSubmitFragment.startFragmentToFindPasswordSubmit(mActivity,cardBinResult);
											dialogInterface.dismiss();
										}
									}).setNegativeButton("使用其它卡",null).create();
							dialog.show();
						}else{
							FindPasswordSubmitFragment.startFragmentToFindPasswordSubmit(mActivity,cardBinResult);
						}
					}else{
						// Any status other than "0" shows the server's statusmsg and stays on this
						// screen.
						qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
					}
					break;
				default:
					break;
			}
		}

	}

}
