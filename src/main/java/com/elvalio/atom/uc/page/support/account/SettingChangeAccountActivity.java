/*
 * Settings version of the account-switch page: it shows a title bar, the list of accounts that
 * have logged in successfully with a check icon on the current one, and a row for logging in with
 * a new account. Row taps go to SettingChangeAccountPresenter.handleUserInfo, and the new-account
 * row goes to goToLogin(true). Results for request codes 22 and 23 are routed to the presenter's
 * onLoginResult. Unlike ChangeAccountActivity, it has no close button and sets no animation type
 * before onCreate. Leaving by back returns RESULT_CANCELED with a status bundle of code 1.
 */
package com.elvalio.atom.uc.page.support.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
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
public class SettingChangeAccountActivity extends UCBaseActivity implements View.OnClickListener {
    private ListView accountList;
    /**
     * Row for logging in with a different account; it is the only view whose click this activity
     * handles.
     */
    private View newAccountLoginLayout;
    private ItemAdapter<UserInfo> mAccountListAdapter;

    @Override
    public SettingChangeAccountPresenter createPresenter() {
        return new SettingChangeAccountPresenter();
    }

    private void initView() {
        accountList = findViewById(R.id.atom_uc_change_account_list);
        newAccountLoginLayout = findViewById(R.id.atom_uc_change_account_new_account_login);
    }

    private void handleView() {
        // Sets the title and its color, then calls requestRelayout on the center item so the title
        // bar lays it out again with the new text.
        setTitleBarBackStyle();
        mTitleBar.setTitle(getString(R.string.atom_uc_change_account));
        mTitleBar.getBarCenterItem().setTextColor(getResources().getColor(R.color.atom_uc_color_212121));
        mTitleBar.getBarCenterItem().requestRelayout();

        List<UserInfo> userInfos = UserListManager.getLoginSuccUserList();
        // Uses the for_scheme row layout, which must still hold the three account-item ids that
        // bindView looks up.
        mAccountListAdapter = new ItemAdapter<UserInfo>(userInfos, this, R.layout.atom_uc_account_item_for_scheme,
                AccountItemViewHolder.class.getName()) {
            @Override
            public void bindView(BaseViewHolder holder, View view) {
                AccountItemViewHolder accountItemViewHolder = (AccountItemViewHolder) holder;
                // Caches the row's child views in the holder when a row is inflated.
                accountItemViewHolder.leftImg = (ImageView) view.findViewById(R.id.atom_uc_account_item_left_image);
                accountItemViewHolder.contentTxt = (TextView) view.findViewById(R.id.atom_uc_account_item_content);
                accountItemViewHolder.rightImg = (IconFontView) view.findViewById(R.id.atom_uc_account_item_right_image);
            }

            @Override
            public void setView(BaseViewHolder holder, List<UserInfo> list, int position) {
                final UserInfo userInfo = list.get(position);
                AccountItemViewHolder accountItemViewHolder = (AccountItemViewHolder) holder;

                ImageView imageView = accountItemViewHolder.leftImg;
                CFImage.displayRoundImage(userInfo.imageUrl, imageView);

                accountItemViewHolder.contentTxt.setText(userInfo.displayName);

                // Unlike the other page, the presenter receives the whole UserInfo to decide
                // whether this row is the current user.
                accountItemViewHolder.rightImg.setVisibility(((SettingChangeAccountPresenter) mPresenter).isCurrentUser(userInfo) ? View.VISIBLE : View.GONE);

                ((View) accountItemViewHolder.contentTxt.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SettingChangeAccountPresenter) mPresenter).handleUserInfo(userInfo);
                        // Redraws the rows so the check icon moves if handleUserInfo changed the
                        // current user.
                        mAccountListAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        accountList.setAdapter(mAccountListAdapter);
        UCHelper.updateListViewHeight(accountList);
        newAccountLoginLayout.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before initView, so the findViewById calls there can find their
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_setting_change_account);
        LogEngine.getInstance().logCustom("SettingChangeAccount_Page_Enter", null, "finapp_login");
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
        // 22 and 23 are the request codes of the login pages started by the presenter
        if (requestCode == 22 || requestCode == 23) {
            ((SettingChangeAccountPresenter) mPresenter).onLoginResult(resultCode, data);
        } else if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.hasExtra("statusCode")) {
            // Any other request is passed on only when it returned RESULT_OK with extras holding
            // statusCode; otherwise nothing happens.
            qBackForResult(resultCode, data.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the canceled result with status code 1 before super finishes the page, so the
        // caller receives it.
        this.setResult(RESULT_CANCELED,
                new Intent().putExtras(((SettingChangeAccountPresenter) mPresenter).buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v.equals(newAccountLoginLayout)) {
            ((SettingChangeAccountPresenter) mPresenter).goToLogin(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the close event, paired with the enter event logged in onCreate.
        LogEngine.getInstance().logAction("SettingChangeAccount_Page_Close", null, "finapp_login");
    }
}
