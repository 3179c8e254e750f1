/*
 * Runs the second step of a password setup, where the user types the password again on a custom
 * number keyboard and the page compares it with the first entry held in the presenter's data
 * holder. onCreate inflates the layout, initView looks up the views, and handleView wires the
 * keyboard so that each change of input goes to handlePwdInput. The keyboard's confirm key and the
 * Next button both go to submit. handlePwdInput stores the confirmation only when it matches, and
 * submit uses the holder's comeFrom value to pick which presenter request to send. Most methods
 * first offer the call to the patch proxy and return early when it reports the call as handled.
 */
package com.elvalio.atom.uc.page.spwd.ensure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.elvalio.atom.uc.model.net.dataholder.EnsurePasswordDao;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CFClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * set spwd 中的确认密码页面，.
 *
 */
@UIWatchIgnore
public class EnsurePasswordActivity extends UCBaseActivity implements View.OnClickListener {
	/**
	 * Patch slot read at the top of each method; the method's own body runs only when the proxy
	 * result is not supported.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Only handleView reads this constant, while handlePwdInput tests against the literal 6, so
	 * the two must change together.
	 */
	private static final int PASSWORD_LENGTH = 6;
	private NumKeyboardView numKeyboardView;
	private PasswordView pvPwd;
	private TextView tvSubTitle;
	private ActButton btnNext;
	private TextView tvTitle;

	/**
	 * The casts of mPresenter to EnsurePasswordPresenter further down rely on createPresenter
	 * returning this type.
	 */
	public EnsurePasswordPresenter createEnsurePasswordPresenter() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2637, new Class[0]);
		if (proxyResult.isSupported) {
			return (EnsurePasswordPresenter) proxyResult.result;
		}
		return new EnsurePasswordPresenter();
	}

	@Override
	public IPresenter createPresenter() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2645, new Class[0]);
		if (proxyResult.isSupported) {
			return (IPresenter) proxyResult.result;
		}
		return createEnsurePasswordPresenter();
	}

	/**
	 * Must run after setContentView has inflated the layout, because the lookups search that view
	 * tree.
	 */
	private void initView() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2638, new Class[0]).isSupported) {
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
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2643, new Class[0]).isSupported) {
			return;
		}
		// The ternary gives 6 or 0, and the button is enabled when the result is not 0. With 4
		// characters already entered the result is 0, so the button starts disabled.
		this.btnNext.setEnabled(((pvPwd.getPassword().length() >= 6 ? PASSWORD_LENGTH : 0)) != 0);
		// Clicks are wrapped in CFClickListener and end up in this activity's onClick.
		this.btnNext.setOnClickListener(new CFClickListener(this));
		this.numKeyboardView.bindPwdView(this.pvPwd, new OnSinglePwdInputListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void singlePwdInput(String str) {
				ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
				if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect2, false, 2646, new Class[]{String.class}).isSupported) {
					return;
				}
				// The string is handled as the whole entry so far, because handlePwdInput judges
				// it by its total length.
				forwardPwdInput(EnsurePasswordActivity.this, str);
			}
		}, new NumKeyboardView.OnKeySureListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onKeySure(NumKeyboardView numKeyboardView, KeyCode keyCode) {
				ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
				if (PatchProxy.proxy(new Object[]{numKeyboardView, keyCode}, this, changeQuickRedirect2, false, 2647, new Class[]{NumKeyboardView.class, KeyCode.class}).isSupported) {
					return;
				}
				// The keyboard's confirm key takes the same path as the Next button.
				forwardSubmit(EnsurePasswordActivity.this);
			}
		});
	}

	private void handlePwdInput(String str) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		boolean z = false;
		if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect2, false, 2644, new Class[]{String.class}).isSupported) {
			return;
		}
		// Empty input returns before the button, the keyboard or the holder are touched.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		// Example: "12345" has length 5, so both controls are disabled and the confirmation is set
		// to null. "123456" enables both controls and is then compared.
		if (str.length() >= 6) {
			z = true;
		}
		this.btnNext.setEnabled(z);
		this.numKeyboardView.setSureEnable(z);
		if (z) {
			// On a match the entry becomes the confirmation. On a mismatch a toast is shown, the
			// view is cleared and an event is logged, and the stored confirmation is not written
			// in that branch.
			if (str.equals(((EnsurePasswordPresenter) this.mPresenter).getDataHolder().getOrigPwd())) {
				((EnsurePasswordPresenter) this.mPresenter).getDataHolder().setConfirmPwd(str);
			} else {
				ToastMaker.showToast(getString(R.string.atom_uc_pwd_not_the_same));
				this.pvPwd.clear();
				// The constant is on the left, so a null comeFrom does not throw and is logged as
				// the reset event.
				if ("SetPasswordActivity".equals(((EnsurePasswordDao) ((EnsurePasswordPresenter) this.mPresenter).getDataHolder()).comeFrom)) {
					LogEngine.getInstance().logCustom("SetPwd_Input_NotSame", null, "finapp_login");
				} else {
					LogEngine.getInstance().logCustom("ResetPwd_Input_NotSame", null, "finapp_login");
				}
			}
		} else {
			((EnsurePasswordPresenter) this.mPresenter).getDataHolder().setConfirmPwd(null);
		}
	}

	private void submit() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2640, new Class[0]).isSupported) {
			return;
		}
		// The holder decides equality. comeFrom then selects the register request for the set
		// flow, or the same risk request for the reset and update flows. Any other comeFrom value
		// sends no request. The toasts in these branches are debug-only.
		if (((EnsurePasswordPresenter) this.mPresenter).getDataHolder().isPwdEqual()) {
			if ("SetPasswordActivity".equals(((EnsurePasswordDao) ((EnsurePasswordPresenter) this.mPresenter).getDataHolder()).comeFrom)) {
				ToastMaker.showDebugToast("密码一致，去注册");
				((EnsurePasswordPresenter) this.mPresenter).sendVerifyVCodeRegisterRequest();
			} else if ("ResetSPasswordActivity".equals(((EnsurePasswordDao) ((EnsurePasswordPresenter) this.mPresenter).getDataHolder()).comeFrom)) {
				ToastMaker.showDebugToast("密码一致，去重置");
				((EnsurePasswordPresenter) this.mPresenter).sendGartaTraRiskRequest();
			} else if ("UpdateSpwdActivity".equals(((EnsurePasswordDao) ((EnsurePasswordPresenter) this.mPresenter).getDataHolder()).comeFrom)) {
				ToastMaker.showDebugToast("密码一致，去修改");
				((EnsurePasswordPresenter) this.mPresenter).sendGartaTraRiskRequest();
			}
		} else {
			// If the entries differ, the same message is shown as in handlePwdInput and the user
			// must type the password again.
			ToastMaker.showToast(getString(R.string.atom_uc_pwd_not_the_same));
			this.pvPwd.clear();
		}
	}

	@Override
	public void onActivityResult(int i, int i2, Intent intent) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2), intent}, this, changeQuickRedirect2, false, 2641, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
			return;
		}
		super.onActivityResult(i, i2, intent);
	}

	@Override
	public void onBackPressed() {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2642, new Class[0]).isSupported) {
			return;
		}
		// The close event is logged after the default back handling has run.
		super.onBackPressed();
		LogEngine.getInstance().logAction("ConfirmSetPwd_Page_Close", null, "finapp_login");
	}

	@Override
	public void onClick(View view) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect2, false, 2639, new Class[]{View.class}).isSupported) {
			return;
		}
		// Clicks on any view other than btnNext are ignored.
		if (view == this.btnNext) {
			submit();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
		if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect2, false, 2636, new Class[]{Bundle.class}).isSupported) {
			return;
		}
		super.onCreate(bundle);
		setContentView(R.layout.atom_uc_ensure_pwd);
		// FLAG_SECURE keeps the window out of screenshots
		// and the recent-apps preview while digits are entered.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// initView must come before handleView, which dereferences the fields it sets.
		initView();
		setTitleBarBackStyle();
		handleView();
	}

	/**
	 * Static entry points through which the anonymous keyboard listeners reach this activity's
	 * private handlers.
	 */
	static void forwardPwdInput(EnsurePasswordActivity ensurePasswordActivity, String str) {
		ensurePasswordActivity.handlePwdInput(str);
	}

	static void forwardSubmit(EnsurePasswordActivity ensurePasswordActivity) {
		ensurePasswordActivity.submit();
	}
}
