/*
 * Lets the user choose among the accounts in the presenter's MultiAccountDao and has the presenter
 * fetch the chosen one. initView branches on list size. Two or more accounts build a list sheet,
 * exactly one is fetched at once with the page hidden, and an empty list closes the page. Each row
 * keeps its UserInfo as a tag, which onClick reads back. onActivityResult sends request codes 19,
 * 26 and 51 to presenter handlers and otherwise forwards successes or, in single-account mode,
 * closes on cancel.
 */
package com.elvalio.atom.uc.page.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.MultiAccountDao;
import com.elvalio.atom.uc.utils.CFImage;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.widget.IconFontView;

import app.device.DeviceInfoHolder;

import ctrip.business.util.ImmersiveStatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiAccountActivity extends UCBaseActivity<MultiAccountPresenter> implements View.OnClickListener {

    /**
     * Visible only in the multi-account case; hidden when the single account is picked
     * automatically.
     */
    private RelativeLayout mRootView;
    private LinearLayout mContentView;
    private IconFontView mCloseView;
    /**
     * Holds one inflated row per account, in list order.
     */
    private LinearLayout layoutList;

    @Override
    public MultiAccountPresenter createPresenter() {
        return new MultiAccountPresenter();
    }

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_multi_account);
        //统一沉浸式
        ImmersiveStatusBarUtils.setStatusBarBgColor(this, Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        mRootView = findViewById(R.id.atom_uc_multi_account_root);
        // accountList must be non-null, since size() is called on it directly.
        ArrayList<UserInfo> accountList = ((MultiAccountDao) (mPresenter.getDataHolder())).accountList;
        if (accountList.size() > 1) {
            HashMap extMap = new HashMap<>();
            extMap.put("userCount", accountList.size());
            LogEngine.getInstance().logCustom("UserSelect_Page_Enter", extMap, "finapp_login");
            mRootView.setVisibility(View.VISIBLE);
            mContentView = findViewById(R.id.atom_uc_multi_account_container);
            ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
            // The sheet takes 72% of the screen height: a 2000-pixel screen gives 1440.0, which
            // intValue truncates to 1440.
            layoutParams.height = Double.valueOf(DeviceInfoHolder.getDeviceInfo().screenHeight * 0.72).intValue();
            mContentView.setLayoutParams(layoutParams);
            mCloseView = findViewById(R.id.atom_uc_multi_account_close);
            mCloseView.setOnClickListener(new CFClickListener(this));
            layoutList = findViewById(R.id.atom_uc_multi_account_list);
            // Drops any rows already in the container so it holds exactly one row per account.
            layoutList.removeAllViews();
            for (int i = 0; i < accountList.size(); i++) {
                // attachToRoot is false so the row gets the parent's layout params, while addView
                // below does the attaching.
                View itemView = LayoutInflater.from(this).inflate(R.layout.atom_uc_multi_account_item, layoutList, false);
                handleItemView(itemView, i);
                layoutList.addView(itemView);
            }
        } else if (accountList.size() == 1) {
            mRootView.setVisibility(View.GONE);
            // With one account the choice is made for the user, and isSingleAccount is set so a
            // later cancelled result closes this page too.
            UserInfo userInfo = accountList.get(0);
            mPresenter.fetchAccount(userInfo);
            ((MultiAccountDao) (mPresenter.getDataHolder())).isSingleAccount = true;
        } else {
            // An empty list closes the page at once through onBackPressed, which reports a cancel.
            onBackPressed();
        }
    }

    private void handleItemView(View itemView, int i) {
        UserInfo userInfo = ((MultiAccountDao) (mPresenter.getDataHolder())).accountList.get(i);
        // The tag ties the row to its account, so onClick can tell which one was tapped.
        itemView.setTag(userInfo);
        itemView.setOnClickListener(new CFClickListener(this));

        ImageView userImageView = itemView.findViewById(R.id.atom_uc_account_item_image);
        TextView titleTxt = itemView.findViewById(R.id.atom_uc_account_item_title);
        TextView subTitleTxt = itemView.findViewById(R.id.atom_uc_account_item_subtitle);
        TextView realNameTag = itemView.findViewById(R.id.atom_uc_account_item_tag);

        //注册时间和最近一次登录时间
        String desc = TextUtils.isEmpty(userInfo.regTime) ? "" : userInfo.regTime + " 注册";
        // With only lastLoginTime set the text starts with " | ", and with neither field set the
        // subtitle is blank.
        desc += TextUtils.isEmpty(userInfo.lastLoginTime) ? "" : " | " + userInfo.lastLoginTime + " 最近一次登录";
        subTitleTxt.setText(desc);
        CFImage.displayRoundImage(userInfo.imageUrl, userImageView);
        titleTxt.setText(userInfo.displayName);
        //对是否实名进行展示
        if (userInfo.ifRealName) {
            realNameTag.setVisibility(View.VISIBLE);
        } else {
            realNameTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Close is matched by identity; any other view acts only if its tag is a UserInfo, which
        // holds for the account rows.
        if (v == mCloseView) {
            LogEngine.getInstance().logAction("UserSelect_Page_Close", null, "finapp_login");
            onBackPressed();
        } else {
            if (v.getTag() instanceof UserInfo) {
                UserInfo userInfo = (UserInfo) v.getTag();
                HashMap extMap = new HashMap<>();
                extMap.put("platOpenId", userInfo.platOpenId);
                LogEngine.getInstance().logAction("UserSelect_User_Select", extMap, "finapp_login");
                mPresenter.fetchAccount(userInfo);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 19 and 26 go to the presenter's general handler and 51 to its risk handler; every other
        // code is treated as a login result.
        if (requestCode == 19 || requestCode == 26) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 51) {
            mPresenter.handleRiskResult(resultCode, data);
        } else {
            // A successful result with statusCode is passed unchanged to this page's caller.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.hasExtra("statusCode")) {
                qBackForResult(resultCode, data.getExtras());
            }
            // In single-account mode the hidden page has no list to return to, so a cancelled
            // login closes it as well.
            if (resultCode == RESULT_CANCELED && ((MultiAccountDao) (mPresenter.getDataHolder())).isSingleAccount) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED with status bundle 1, also when it is reached from
        // onClick, initView or onActivityResult.
        setResult(RESULT_CANCELED, new Intent().putExtras(mPresenter.buildStatusBundle(1)));
        super.onBackPressed();
    }
}
