/*
 * Full-screen page that asks the user to confirm which identity record is theirs for real-name
 * verification. It uses the result already held by mPaySuccessGuideLogic. onFrameCreated wires the
 * views, fills them from getUserVerifyInfoResult, then logs the page view. Tapping a list row
 * records that UserInfo and enables the confirm button. Confirm passes the choice to
 * doRequestForConfirmRealNameVerify, while skip, not-me and back all hand control back through
 * backToBiz, each logging its event through doUELog.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.view.VerifyNameBottomView;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.scheme.SchemeUtil;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.adapter.RealNameVerifyIdentityAdapter;
import com.lantalio.tools.ArrayUtils;

public class RealNameInfoConfirmFullScreenFrame extends BaseFrame implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// 个人信息列表
	private ListView mUserInfoList;

	// 大号字提示语
	private TextView mBigInfoTextView;

	// 小号字提示语
	private TextView mSmallInfoTextView;

	// 两个按钮
	private VerifyNameBottomView mBottomView;

	// 用户选择的用户信息
	private UserVerifyInfoResult.UserInfo mCurrentUserInfo;

	// 提示语布局，白名单pid时隐藏
	private LinearLayout mTipLayout;

	public RealNameInfoConfirmFullScreenFrame(GlobalContext globalContext) {
		super(globalContext);
	}

	@Override
	protected DisplayMode generateDisplayMode() {
		return DisplayMode.MATCH_PARENT;
	}

	@Override
	protected View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_verify_full_screen_frame, null);
	}

	@Override
	protected void onFrameCreated(View view, Bundle savedInstanceState) {
		// initViews must run first because setData writes into the text views, the list and
		// mBottomView that initViews looks up or creates.
		initViews();
		setData();
		// 打点
		doUELog("realNameVerifyPageShowed");
	}

	private void initViews() {
		setTitle("");
		setLeftBar(FlexFrame.LeftBar.NONE);
		setRightSkipView(0);
		hideTitleDivider();
		// The right title text acts as the skip control; onClick tells it apart from the bottom
		// buttons by comparing the clicked view with getRightTitleTv().
		getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));

		mBigInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_bigtext);
		mSmallInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_smalltext);
		mUserInfoList = (ListView) findViewById(R.id.pub_pay_user_info_list);

		mTipLayout = (LinearLayout) findViewById(R.id.pub_pay_user_verify_tip_layout);

		// The tip layout is hidden for white-listed pids and shown otherwise, and the visibility
		// is set explicitly in both cases.
		if(SchemeUtil.isWhitePids()) {
			mTipLayout.setVisibility(View.GONE);
		} else {
			mTipLayout.setVisibility(View.VISIBLE);
		}

		// The bottom button bar is built in code and added below the content, so it exists before
		// setData fills in its labels.
		mBottomView = new VerifyNameBottomView(getContext());
		addToBottom(mBottomView);
	}

	private void setData() {
		UserVerifyInfoResult result = getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult();

		// Without a result there is nothing to confirm, so the page returns to the business flow
		// and leaves its views unfilled.
		if (result == null) {
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
			return;
		}

		// 设置底部文案
		if (result.data != null && result.data.frontTip != null) {
			// Both buttons report to this frame's onClick, which tells them apart by the view ids
			// of the not-me and confirm buttons.
			mBottomView.setData(result.data.frontTip.confirmButton, result.data.frontTip.cancelButton, this, this);
			// 大号提示语
			if (!TextUtils.isEmpty(result.data.frontTip.strongConfirmTip)) {
				mBigInfoTextView.setText(result.data.frontTip.strongConfirmTip);
			}
			// 小号提示语
			if (!TextUtils.isEmpty(result.data.frontTip.weakConfirmTip)) {
				mSmallInfoTextView.setText(result.data.frontTip.weakConfirmTip);
			}
		}
		// 设置用户信息列表
		if (result.data != null && !ArrayUtils.isEmpty(result.data.userInfo)) {
			RealNameVerifyIdentityAdapter adapter = new RealNameVerifyIdentityAdapter(getGlobalContext(),
					result.data.userInfo);
			mUserInfoList.setAdapter(adapter);
			mUserInfoList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		QASMDispatcher.dispatchVirtualMethod(this, v,
				"android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
		// 点击跳过
		if (v.equals(getRightTitleTv())) {
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
			// 打点
			doUELog("realNameVerifyPageSkipClicked");
			return;
		}

		// 此非我本人
		if (v.getId() == R.id.pub_pay_this_not_me_btn) {
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
			// 打点
			doUELog("realNameVerifyPageNotMeClicked");
			return;
		}

		// 确认
		if (v.getId() == R.id.pub_pay_confirm_verify_btn) {
			// Sends whichever record the user last tapped in the list, as stored by onItemClick.
			getLogicManager().mPaySuccessGuideLogic.doRequestForConfirmRealNameVerify(mCurrentUserInfo);
			// 打点
			doUELog("realNameVerifyPageConfirmClicked");
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped row in the adapter, keeps that row's record for the confirm request and
		// enables confirm; tapping another row replaces the previous choice.
		QASMDispatcher.dispatchVirtualMethod(this, parent, view, Integer.valueOf(position), Long.valueOf(id),
				"android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
		((RealNameVerifyIdentityAdapter) parent.getAdapter()).checkItem(position);
		mCurrentUserInfo = ((RealNameVerifyIdentityAdapter) parent.getAdapter()).getItem(position);
		mBottomView.setConfirmBtnEnable(true);
	}

	@Override
	protected void onBackPressed() {
		getLogicManager().mPaySuccessGuideLogic.backToBiz();
		// 打点
		doUELog("realNameVerifyPageBackPressed");
	}

	// 打点数据上传
	private void doUELog(String ueTip) {
		StringBuilder sb = new StringBuilder();
		// Every event name gets the suffix Order, so realNameVerifyPageShowed is logged as
		// realNameVerifyPageShowedOrder.
		sb.append(ueTip).append("Order");

		LogEngine.getInstance(getGlobalContext()).log(sb.toString());
	}
}
