/*
 * Runs the password-recovery screen. A caller packs a FindPassword record into a Bundle through
 * startActivityForResult. onCreate reads the record back and places the card-number fragment into
 * the shared container. Fragments read the same record through getFindPassword. Back presses
 * either close the screen or pop one fragment, depending on the top back-stack entry.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;

import java.io.Serializable;

/**
 * 找回密码 设置密码
 */
public class FindPasswordActivity extends BasePayActivity {

	@Override
	protected void initViewById() {

	}

	private FindPassword mFindPassword;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.pub_pay_fragment_container);
		if (myBundle!=null){
			// The key must match the one startActivityForResult writes under, FIND_PWD_TAG.
			mFindPassword = (FindPassword)myBundle.getSerializable(FindPassword.FIND_PWD_TAG);
		}
		if(myBundle==null || mFindPassword == null){
			finish();
		}

		FindPasswordCardBinFragment.startFragmentToFindPasswordCardBin(this);
	}
	
	/**
	 * Serializable so it can travel inside the Bundle; phone and userId later go into the card-bin
	 * request, and phone is shown masked.
	 */
	public static class FindPassword implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TELCODE = "telcode";
		public static final String AIM_FINDPASSWORD = "aim_find_password";
		public static final String FIND_PWD_TAG = "FindPassword";
		public String phone;
		public String aim;
		public String userId;
	}

	public static void startActivityForResult(IBaseActFrag baseFrag, FindPassword findPassword, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(FindPassword.FIND_PWD_TAG, findPassword);
		baseFrag.qStartActivityForResult(FindPasswordActivity.class, bundle, requestCode);
	}

	@Override
	public void onBackPressed() {
		// With an empty back stack nothing happens here, and the default back handling is not
		// called either.
		int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		if (backStackCount > 0) {
			FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(backStackCount - 1);
			if (entry != null) {
				hideSoftInput();
				// The card-number fragment uses this tag as its back-stack name, so a match means
				// the user is on the first step.
				if (FindPasswordCardBinFragment.FIND_PWD_CB_FRAG_TAG.equals(entry.getName())) {
					//输银行卡内容时，回退关闭这个页面
					finish();
					overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
				} else {
					getSupportFragmentManager().popBackStack();
				}
			}
		}

	}

	/**
	 * The card-number fragment reads the record through this getter instead of its own arguments.
	 */
	public FindPassword getFindPassword() {
		return mFindPassword;
	}

}
