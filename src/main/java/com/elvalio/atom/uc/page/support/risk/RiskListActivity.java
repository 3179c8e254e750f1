/*
 * Shows the list of identity checks a user must pass while logging in and hands each choice to
 * RiskListPresenter. Setup reads the account info and check items from the presenter's data
 * holder. It fills a description line with the account's display name in bold and inflates one row
 * per check item, and each row's click reports its position back to the presenter. Results from
 * screens opened here are routed by request code, and any other OK result that carries a
 * statusCode is passed straight back to this page's caller.
 */
package com.elvalio.atom.uc.page.support.risk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.base.util.CFClickListener;

import java.util.ArrayList;

public class RiskListActivity extends UCBaseActivity<RiskListPresenter> implements View.OnClickListener {

    private TextView mTvDesc;

    private LinearLayout mListContainer;

    @Override
    public RiskListPresenter createPresenter() {
        return new RiskListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_layout_risk_action_list);
        LogEngine.getInstance().logCustom("RiskList_Page_Enter", null, "finapp_login");
        initView();
    }

    private void initView() {
        setTitleBarBackStyle();
        mTitleBar.setTitle("");
        mTitleBar.getBarCenterItem().setTextColor(getResources().getColor(R.color.atom_uc_color_212121));
        mTvDesc = findViewById(R.id.atom_uc_risk_action_list_desc);
        mListContainer = findViewById(R.id.atom_uc_risk_action_list_container);
        // The container is cleared before rows are added, so the rows always match the current
        // check items and never stack on leftovers.
        mListContainer.removeAllViews();
        AccountInfoResponseData accountInfoData = mPresenter.getDataHolder().accountInfoData;
        if (accountInfoData != null) {
            UserInfo info = accountInfoData.userInfo;
            if (info != null) {
                // The literal xx is a slot that the display name replaces, and the bold span then
                // starts where the name is found. For example, with the name Ann the text begins
                // with a six-character prefix plus a space, so start is 7 and the span covers 7 to
                // 10.
                String temp = "正在登录账号 xx，为保障资金安全，需进行身份验证\n账号注册于" + info.regTime;
                temp = temp.replace("xx", info.displayName);
                int start = temp.indexOf(info.displayName);
                SpannableString ss = new SpannableString(temp);
                ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + info.displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvDesc.setText(ss);
            }
        }
        ArrayList<CheckItemsInfo.CheckItem> items = mPresenter.getDataHolder().getCheckItems();
        for (int i = 0; i < items.size(); i++) {
            // Rows are inflated with attachToRoot false so each row keeps its own layout params,
            // and they are then added explicitly.
            View itemView = LayoutInflater.from(this).inflate(R.layout.atom_uc_risk_item, mListContainer, false);
            handleItemView(itemView, i);
            mListContainer.addView(itemView);
        }
    }

    private void handleItemView(View itemView, final int position) {
        CheckItemsInfo.CheckItem item = mPresenter.getDataHolder().getCheckItems().get(position);
        TextView tvTitle = itemView.findViewById(R.id.atom_uc_account_item_title);
        tvTitle.setText(item.getTitle());
        itemView.setOnClickListener(new CFClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured as final so each row reports its own index, and the
                // presenter looks the item up again from that index.
                mPresenter.onCheckItemClicked(position);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 19 and 26 share one presenter handler, which also receives the code; 51
        // goes to a separate risk handler.
        if (requestCode == 19 || requestCode == 26) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == 51) {
            mPresenter.handleRiskResult(resultCode, data);
            return;
        }
        // Any other result is forwarded only when it is OK and has a statusCode extra; otherwise
        // this page stays open.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.hasExtra("statusCode")) {
            qBackForResult(resultCode, data.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the close, then sets RESULT_CANCELED with status 1 before super.onBackPressed
        // finishes the page.
        LogEngine.getInstance().logAction("RiskList_Page_Close", null, "finapp_login");
        Intent intent = new Intent();
        intent.putExtras(mPresenter.buildStatusBundle(1));
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }
}
