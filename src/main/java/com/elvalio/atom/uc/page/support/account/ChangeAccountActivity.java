/*
 * Shows the accounts that have logged in successfully before as a list, marks the one in use, and
 * offers a quick-register row. onCreate sets the layout and then runs initView and handleView, in
 * that order, because handleView needs the views that initView finds. Row taps, quick register and
 * login results are all handed to the ChangeAccountPresenter held in mPresenter. Results of login
 * pages started with request code 22 go back to that presenter. Leaving by back or close returns
 * RESULT_CANCELED with a status bundle of code 1; a switch that succeeds is finished by the
 * presenter with RESULT_OK.
 */
package com.elvalio.atom.uc.page.support.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app2.AppFlavor;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.adapter.AccountItemViewHolder;
import com.elvalio.atom.uc.common.views.adapter.BaseViewHolder;
import com.elvalio.atom.uc.common.views.adapter.ItemAdapter;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.utils.CFImage;
import com.elvalio.atom.uc.utils.UCHelper;
import com.elvalio.base.widget.IconFontView;

import java.util.List;

@UIWatchIgnore
public class ChangeAccountActivity extends UCBaseActivity implements View.OnClickListener {
    private View close;
    private ListView accountList;
    private ItemAdapter<UserInfo> mAccountListAdapter;
    /**
     * A row that reuses the account-item ids: initFastInit looks up the left image, content text
     * and right icon inside it.
     */
    private View fastRegisterLayout;

    @Override
    public IPresenter createPresenter() {
        return new ChangeAccountPresenter();
    }

    /**
     * findViewById returns null until setContentView has run, so this must run after it in
     * onCreate.
     */
    private void initView() {
        close = findViewById(R.id.atom_uc_change_account_close);
        accountList = findViewById(R.id.atom_uc_change_account_list);
        fastRegisterLayout = findViewById(R.id.atom_uc_change_account_fast_init);
    }

    private void handleView() {
        close.setOnClickListener(this);
        // The list is read once, when the page is built; a row tap only calls notifyDataSetChanged
        // and does not read this manager again.
        List<UserInfo> userInfos = UserListManager.getLoginSuccUserList();
        mAccountListAdapter = new ItemAdapter<UserInfo>(userInfos, this, R.layout.atom_uc_account_item,
                AccountItemViewHolder.class.getName()) {
            @Override
            public void bindView(BaseViewHolder holder, View view) {
                AccountItemViewHolder accountItemViewHolder = (AccountItemViewHolder) holder;
                accountItemViewHolder.leftImg = (ImageView) view.findViewById(R.id.atom_uc_account_item_left_image);
                accountItemViewHolder.contentTxt = (TextView) view.findViewById(R.id.atom_uc_account_item_content);
                accountItemViewHolder.rightImg = (IconFontView) view.findViewById(R.id.atom_uc_account_item_right_image);
            }

            @Override
            public void setView(BaseViewHolder holder, List<UserInfo> list, int position) {
                AccountItemViewHolder accountItemViewHolder = (AccountItemViewHolder) holder;
                final UserInfo userInfo = list.get(position);

                ImageView imageView = accountItemViewHolder.leftImg;
                CFImage.displayRoundImage(userInfo.imageUrl, imageView);
                accountItemViewHolder.contentTxt.setText(userInfo.displayName);

                // The check icon is shown only on the row whose platOpenId matches the presenter's
                // current user; a row with an empty openId is never marked.
                accountItemViewHolder.rightImg.setVisibility(((ChangeAccountPresenter) mPresenter).isCurrentAccount(userInfo.platOpenId) ? View.VISIBLE : View.GONE);

                ((View) accountItemViewHolder.contentTxt.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChangeAccountPresenter) mPresenter).selectUser(userInfo);
                        // Redraws the rows so the check icon follows the current user if
                        // selectUser changed it.
                        mAccountListAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        accountList.setAdapter(mAccountListAdapter);
        UCHelper.updateListViewHeight(accountList);
        initFastInit();
    }

    /**
     * Fills the static row by hand: the app icon, the quick-register text, and in place of a check
     * mark a grey 16sp arrow glyph set as icon-font text; clicks go to this activity's onClick.
     */
    private void initFastInit() {
        ImageView imageView = fastRegisterLayout.findViewById(R.id.atom_uc_account_item_left_image);
        CFImage.displayRoundImage(AppFlavor.getIconRes(), imageView);

        TextView textView = fastRegisterLayout.findViewById(R.id.atom_uc_account_item_content);
        textView.setText(getString(R.string.atom_uc_fast_register));

        TextView rightImg = (IconFontView) fastRegisterLayout.findViewById(R.id.atom_uc_account_item_right_image);
        rightImg.setText(getString(R.string.atom_uc_right_arrow_icon_L));
        rightImg.setTextColor(getResources().getColor(R.color.atom_uc_color_AAAAAA));
        rightImg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        fastRegisterLayout.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Animation type 2 is stored here, and the presenter later reads it back through
        // getCurActivityAnimationType when it builds the bundle for the login pages.
        setCurActivityAnimationType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_change_account);

        LogEngine.getInstance().logCustom("ChangeAccount_Page_Enter", null, "finapp_login");
        initView();
        handleView();
    }

    /**
     * Exposes myBundle, which comes from the base class.
     */
    public Bundle getMyBundle() {
        return myBundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code of the login pages started by the presenter
        if (requestCode == 22) {
            ((ChangeAccountPresenter) mPresenter).onLoginResult(resultCode, data);
        } else if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.hasExtra("statusCode")) {
            // Any other request is passed on with qBackForResult only when it returned RESULT_OK
            // with extras holding statusCode; every other result is ignored and the page stays
            // open.
            qBackForResult(resultCode, data.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // The canceled result and its status bundle of code 1 are set before super.onBackPressed
        // finishes the page, so the caller receives them.
        this.setResult(RESULT_CANCELED,
                new Intent().putExtras(((ChangeAccountPresenter) mPresenter).buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Close goes through onBackPressed, so it sends the same canceled result as the back key.
        if (v.equals(close)) {
            onBackPressed();
        } else if (v.equals(fastRegisterLayout)) {
            ((ChangeAccountPresenter) mPresenter).startQuickRegister(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the close event, paired with the enter event logged in onCreate.
        LogEngine.getInstance().logAction("ChangeAccount_Page_Close", null, "finapp_login");
    }
}
