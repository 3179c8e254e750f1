/*
 * Native page listing the ways to recover the payment password. startFindPwdPage packs the card
 * number and user info into the intent. onCreate gives the user info to the presenter's
 * FindPasswordDao and builds one tappable row per type from getPwdTypes. A tap hands the type to
 * FindPasswordPresenter.openFindPasswordPage. A flow that returns RESULT_OK under
 * REQUEST_FIND_PASSWORD passes its data on and closes this page.
 */
package com.elvalio.atom.uc.page.spwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.FindPasswordDao;

/**
 * Native page listing the ways to find the payment password that fit the account (phone, Qunar
 * or Ctrip authorisation, from FindPasswordDao.getPwdTypes); a tap opens the chosen flow through
 * FindPasswordPresenter, whose result closes this page.
 */
public class FindPasswordActivity extends UCBaseActivity<FindPasswordPresenter> {

    public static final String EXTRA_CARD_NO = "cardNo";
    /**
     * Read back in onCreate; any value that is not a UserInfo is ignored.
     */
    public static final String EXTRA_USER_INFO = "userInfo";
    /**
     * Only results arriving under this code are acted on in onActivityResult.
     */
    private static final int REQUEST_FIND_PASSWORD = 1024;

    /** Opens the page for {@code userInfo} (may be null: every way is offered). */
    public static void startFindPwdPage(Activity activity, String cardNo, UserInfo userInfo) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FindPasswordActivity.class);
        intent.putExtra(EXTRA_CARD_NO, cardNo);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        activity.startActivity(intent);
    }

    @Override
    public FindPasswordPresenter createPresenter() {
        return new FindPasswordPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FindPasswordDao dao = mPresenter.getDataHolder();
        Object userInfo = myBundle.getSerializable(EXTRA_USER_INFO);
        // The user info must be set before getPwdTypes is called, so that the list fits the
        // account.
        if (dao != null && userInfo instanceof UserInfo) {
            dao.setUserInfo((UserInfo) userInfo);
        }
        // Without a data holder, only the phone option is offered.
        setContentView(buildContent(dao == null ? new int[]{FindPasswordDao.PHONE_LOGIN} : dao.getPwdTypes()));
    }

    private View buildContent(int[] types) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels for the current screen; at density 2 this is 32px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // Rows appear in the order getPwdTypes returns, and each row captures its own type for the
        // click.
        for (final int type : types) {
            TextView item = new TextView(this);
            item.setText(labelOf(type));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.openFindPasswordPage(type);
                }
            });
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private static String labelOf(int type) {
        // Any type other than the two authorisation types, PHONE_LOGIN included, gets the phone
        // label.
        switch (type) {
            case FindPasswordDao.Q_AUTH_LOGIN:
                return "通过去哪儿账号授权找回";
            case FindPasswordDao.C_AUTH_LOGIN:
                return "通过携程账号授权找回";
            default:
                return "通过手机号找回";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished find-password flow ends this page with its result.
        if (requestCode == REQUEST_FIND_PASSWORD && resultCode == RESULT_OK) {
            // The caller receives the flow's result data unchanged.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
