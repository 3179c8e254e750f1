/*
 * Runs the first step of the password setup: the user types a password on the custom number
 * keyboard, and once it reaches six characters it is saved as the original password in the
 * presenter's data holder for the confirmation step. handleView sets the subtitle and routes input
 * changes to handleInputPwd. Both the keyboard's confirm key and the Next button call the
 * presenter's checkPasswordAndNext, which does the checking and moves on. Back presses open an
 * exit dialog and never close the page directly. The entry is cleared on every resume, and OK
 * results that carry extras from a later page are passed back to the caller.
 */
package com.elvalio.atom.uc.page.spwd.ensure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app2.BrandText;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * set spwd 中的设置密码页面，.
 *
 */
@UIWatchIgnore
public class SetPasswordActivity extends UCBaseActivity implements View.OnClickListener {
	/**
	 * Same patch slot pattern as the confirm page: a supported proxy result replaces the method
	 * body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	private NumKeyboardView numKeyboardView;
	/**
	 * Unlike the other views this field is protected, so subclasses and classes in the same
	 * package can reach it.
	 */
	protected PasswordView pvPwd;
	private TextView tvSubTitle;
	private ActButton btnNext;
	private TextView tvTitle;

	public SetPasswordPresenter createSetPasswordPresenter() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2659, new Class[0]);
		if (proxyResult.isSupported) {
			return (SetPasswordPresenter) proxyResult.result;
		}
		return new SetPasswordPresenter();
	}

	@Override
	public IPresenter createPresenter() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2668, new Class[0]);
		if (proxyResult.isSupported) {
			return (IPresenter) proxyResult.result;
		}
		return createSetPasswordPresenter();
	}

	private void initView() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2663, new Class[0]).isSupported) {
			return;
		}
		this.numKeyboardView = (NumKeyboardView) findViewById(R.id.atom_uc_num_keyboard);
		this.pvPwd = (PasswordView) findViewById(R.id.atom_uc_pv_pwd);
		this.tvSubTitle = (TextView) findViewById(R.id.atom_uc_tv_spwd_sub_title);
		this.btnNext = (ActButton) findViewById(R.id.atom_uc_btn_next);
		this.tvTitle = (TextView) findViewById(R.id.atom_uc_tv_spwd_title);
	}

	private void handleView() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2664, new Class[0]).isSupported) {
			return;
		}
		this.tvSubTitle.setText(BrandText.getPaymentLoginTip());
		// Uses the literal 6 in both places. The button starts enabled only if the view already
		// holds six or more characters.
		this.btnNext.setEnabled(((pvPwd.getPassword().length() >= 6 ? 6 : 0)) != 0);
		this.btnNext.setOnClickListener(new CFClickListener(this));
		this.numKeyboardView.bindPwdView(this.pvPwd, new OnSinglePwdInputListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void singlePwdInput(String str) {
				ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
				if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect2, false, 2669, new Class[]{String.class}).isSupported) {
					return;
				}
				forwardPwdInput(SetPasswordActivity.this, str);
			}
		}, new NumKeyboardView.OnKeySureListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onKeySure(NumKeyboardView numKeyboardView, KeyCode keyCode) {
				ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
				if (PatchProxy.proxy(new Object[]{numKeyboardView, keyCode}, this, changeQuickRedirect2, false, 2670, new Class[]{NumKeyboardView.class, KeyCode.class}).isSupported) {
					return;
				}
				((SetPasswordPresenter) SetPasswordActivity.this.mPresenter).checkPasswordAndNext();
			}
		});
	}

	private void handleInputPwd(String str) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		boolean z = false;
		if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect2, false, 2665, new Class[]{String.class}).isSupported) {
			return;
		}
		// Example: "1234" disables both controls and resets the original password. "123456"
		// enables them and stores the value.
		if (str.length() >= 6) {
			z = true;
		}
		this.btnNext.setEnabled(z);
		this.numKeyboardView.setSureEnable(z);
		if (z) {
			((SetPasswordPresenter) this.mPresenter).getDataHolder().setOrigPwd(str);
		} else {
			((SetPasswordPresenter) this.mPresenter).getDataHolder().setOrigPwd("");
		}
	}

	private void showExitDialog() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2667, new Class[0]).isSupported) {
			return;
		}
		// The dialog asks whether to quit. Its cancel button, labelled as exit, leaves the flow.
		// The continue button has an empty handler, so it only triggers whatever the dialog does
		// by default.
		new UCAlertDialog.Builder().setContent("离成功注册还有一步之遥\n确定退出吗?").setCancelListener("退出", new UCAlertDialog.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick() {
				ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2671, new Class[0]).isSupported) {
					return;
				}
				LogEngine.getInstance().logAction("SetPwd_Page_Close", null, "finapp_login");
				// Logs the close event first, then returns to LoginActivity with the presenter's
				// status bundle.
				SetPasswordActivity.this.qBackToActivity(LoginActivity.class, ((SetPasswordPresenter) SetPasswordActivity.this.mPresenter).buildStatusBundle(1));
			}
		}).setConfirmListener("继续", new UCAlertDialog.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick() {
			}
		}).show(this);
	}

	@Override
	public boolean needDefaultKeyDown() {
		return true;
	}

	@Override
	public void onActivityResult(int i, int i2, Intent intent) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2), intent}, this, changeQuickRedirect2, false, 2661, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
			return;
		}
		super.onActivityResult(i, i2, intent);
		// Only RESULT_OK results that carry extras are passed back. Cancelled results, or
		// results without extras, leave this page open.
		if (i2 == Activity.RESULT_OK && intent != null && intent.getExtras() != null) {
			qBackForResult(i2, intent.getExtras());
		}
	}

	@Override
	public void onBackPressed() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2662, new Class[0]).isSupported) {
			return;
		}
		// super.onBackPressed is not called, so pressing back can only leave this page through the
		// dialog's exit choice.
		showExitDialog();
	}

	@Override
	public void onClick(View view) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect2, false, 2660, new Class[]{View.class}).isSupported) {
			return;
		}
		// Clicks on any view other than btnNext are ignored.
		if (view == this.btnNext) {
			((SetPasswordPresenter) this.mPresenter).checkPasswordAndNext();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect2, false, 2658, new Class[]{Bundle.class}).isSupported) {
			return;
		}
		super.onCreate(bundle);
		setContentView(R.layout.atom_uc_set_pwd);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		initView();
		setTitleBarBackStyle();
		// Logged once per creation, before the views are wired; returning to the page through
		// onResume does not log it again.
		LogEngine.getInstance().logCustom("SetPwd_Page_Enter", null, "finapp_login");
		handleView();
	}

	@Override
	public void onResume() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2666, new Class[0]).isSupported) {
			return;
		}
		super.onResume();
		// Clears the entry each time the page comes back to the foreground, including a return
		// from the confirmation page, so the password must be typed again.
		this.pvPwd.clear();
	}

	/**
	 * Static entry point through which the anonymous input listener reaches the private
	 * handleInputPwd.
	 */
	static void forwardPwdInput(SetPasswordActivity setPasswordActivity, String str) {
		setPasswordActivity.handleInputPwd(str);
	}
}
