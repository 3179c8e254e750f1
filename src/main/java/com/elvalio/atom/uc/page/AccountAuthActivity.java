/*
 * Shows the outside accounts the user may authorize with, and lets them pick one or skip to SMS
 * code verification. createDao turns the incoming holder into an AccountAuthDao. Its channel list
 * and phone then drive showAuthOptions from onCreate. Channel clicks hand off to AuthNavigator.
 * New intents and request-code-50 results go to AccountAuthPresenter. Other successful child
 * results close this page with their extras.
 */
package com.elvalio.atom.uc.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.util.DeserializeBeanInfo;
import com.alibaba.fastjson.util.FieldInfo;
import com.alibaba.fastjson.util.TypeUtils;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.UCTitleBarItem;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.AccountAuthDao;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.page.auth.AuthNavigator;
import com.elvalio.atom.uc.utils.MaskUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class AccountAuthActivity extends UCBasePresenterActivity {

    private TextView subtitleView;

    private View ctripAuthView;
    private View qunarAuthView;

    private UCTitleBarItem skipItem;

    /**
     * Starts this page for a result with request code 777. The holder goes in the extra
     * "key_bundle_data_holder", so the caller's onActivityResult must match 777 to see the
     * outcome.
     */
    public static void start(Activity activity, BaseDao baseDao) {
        Intent intent = new Intent();
        intent.setClass(activity, AccountAuthActivity.class);
        intent.putExtra("key_bundle_data_holder", baseDao);
        activity.startActivityForResult(intent, 777);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_account_auth);

        subtitleView = (TextView) findViewById(R.id.atom_uc_tv_sub_title);

        ctripAuthView = findViewById(R.id.atom_uc_account_auth_ctrip_auth);
        qunarAuthView = findViewById(R.id.atom_uc_account_auth_qunar_auth);

        // The skip action sits in the title bar rather than in the layout, so onClick matches it
        // by reference against skipItem.
        skipItem = new UCTitleBarItem(getContext());
        skipItem.setOnClickListener(new QavOnClickListener(this, true));
        skipItem.setTextTypeItem(R.string.atom_uc_account_auth_skip);
        setTitleBar("", true, new TitleBarItem[]{skipItem});
        getTitleBar().setTitleBarStyle(4);
        getTitleBar().getBackImageView()
            .setLayoutParams(new LinearLayout.LayoutParams(50, 50));

        LogEngine.getInstance().log("UserSelectionAuth_Page_Enter");

        // One listener is shared by both channel views; onClick tells them apart by comparing the
        // clicked view.
        QavOnClickListener onClickListener = new QavOnClickListener(this, true);
        ctripAuthView.setOnClickListener(onClickListener);
        qunarAuthView.setOnClickListener(onClickListener);

        // The cast holds because createDao here only ever returns an AccountAuthDao.
        showAuthOptions(((AccountAuthDao) dao).availableChannel);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((AccountAuthPresenter) presenter).handleNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicking a channel logs the source with scene "mobileAuth" before launching that
        // channel's auth flow. The tag string identifies this page as the initiator.
        if (v.equals(ctripAuthView)) {
            new LogEngine.Builder().put("source", "ctrip").put("scene", "mobileAuth").log("ClickAuth");
            AuthNavigator.startCtripAuth((Context) this, "auth_init_in_accountAuthActivity");
        } else if (v.equals(qunarAuthView)) {
            new LogEngine.Builder().put("source", "qunar").put("scene", "mobileAuth").log("ClickAuth");
            AuthNavigator.startQunarAuth(this, "auth_init_in_accountAuthActivity");
        } else if (v == skipItem) {
            LogEngine.getInstance().log("UserSelectionAuth_Page_ClickJump");

            // Skipping moves on to SMS code verification with request code 3. Its result falls
            // into the non-50 branch of onActivityResult.
            qStartActivityForResult(SMSVCodeVerifyActivity.class, createNextPageData(), 3);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        LogEngine.getInstance().log("UserSelectionAuth_Page_ClickClose");
        // The canceled result, with code 1 from the presenter, is set before super.onBackPressed
        // finishes the activity, because a result set after finishing would not reach the caller.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(AccountAuthPresenter.createResultBundle(1)));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 50 carries channel auth results, which the presenter interprets.
        if (requestCode == 50) {
            ((AccountAuthPresenter) presenter).handleAuthResult(resultCode, data);
        } else {
            // For any other request, only RESULT_OK with non-null extras is forwarded. For
            // example, SMS verification returning OK with a bundle closes this page with that
            // bundle. A cancel or an empty result leaves the user here.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    qBackForResult(resultCode, data.getExtras());
                }
            }
        }
    }

    @Override
    protected final BaseDao createDao(BaseDao baseDao) {
        // Every holder type is normalized to AccountAuthDao so the rest of the page can cast dao
        // safely.
        return convertToAccountAuthDao(baseDao);
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new AccountAuthPresenter();
    }

    /**
     * 从DataHolder来统一给 AccountAuthDao
     */
    private static AccountAuthDao convertToAccountAuthDao(BaseDao baseDao) {
        // Three paths lead to the result. An AccountAuthDao input is returned as the same
        // instance. A LoginDao gets country, phone, authToken and availableChannel copied. Any
        // other subtype gets country and phone plus a reflective copy by property name. A null
        // input yields an empty holder.
        AccountAuthDao dataHolder = new AccountAuthDao();
        if (baseDao != null) {
            dataHolder.country = baseDao.country;
            dataHolder.phone = baseDao.phone;

            // Reassigning here discards the fresh holder and its copied country and phone, which
            // are the input's own values anyway.
            if (baseDao instanceof AccountAuthDao) {
                dataHolder = (AccountAuthDao) baseDao;
            } else if (baseDao instanceof LoginDao) {
                LoginDao loginDataHolder = (LoginDao) baseDao;
                dataHolder.authToken = loginDataHolder.authToken;
                dataHolder.availableChannel = loginDataHolder.availableChannel;
            } else {
                if (baseDao != null) {
                    try {
                        // fastjson computes the setters of AccountAuthDao and the getters of the
                        // source class. Each getter is paired with the first setter of the same
                        // property name. A source getter with no matching setter is skipped.
                        DeserializeBeanInfo leftBeanInfo = DeserializeBeanInfo.computeSetters(baseDao.getClass(),
                            dataHolder.getClass());

                        // 按属性名把源对象的 getter 值拷贝到目标对象的 setter
                        List<FieldInfo> leftGetterList = TypeUtils.computeGetters(baseDao.getClass(), null);
                        List<FieldInfo> rightSetterList = leftBeanInfo.getFieldList();
                        for (int i = 0; i < leftGetterList.size(); i++) {
                            FieldInfo fieldGetterInfo = leftGetterList.get(i);
                            for (int j = 0; j < rightSetterList.size(); j++) {
                                FieldInfo fieldSetterInfo = rightSetterList.get(j);
                                if (fieldSetterInfo.getName().equals(fieldGetterInfo.getName())) {
                                    Object value = fieldGetterInfo.getMethod().invoke(baseDao);
                                    fieldSetterInfo.getMethod().invoke(dataHolder, value);
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        QLog.w(ex.toString());
                    }
                }
            }

        }
        return dataHolder;
    }

    private void showAuthOptions(ArrayList<String> strings) {
        // Both options start hidden. Only channels named exactly "CTRIP" or "QUNAR"
        // (case-sensitive) become visible, and unknown names are ignored. A null list keeps both
        // hidden.
        ctripAuthView.setVisibility(View.GONE);
        qunarAuthView.setVisibility(View.GONE);
        if (strings != null) {
            for (String authSource : strings) {
                if ("CTRIP".equals(authSource)) {
                    ctripAuthView.setVisibility(View.VISIBLE);
                } else if ("QUNAR".equals(authSource)) {
                    qunarAuthView.setVisibility(View.VISIBLE);
                }
            }
        }

        // The phone is masked before it is shown in the subtitle; the first argument passed is an
        // empty country prefix.
        String text = MaskUtils.maskPhone("", ((AccountAuthDao) dao).phone);

        // The subtitle string is chosen from what ended up visible. For example, the list
        // ["QUNAR"] shows only the qunar view and uses the qunar subtitle. When neither view is
        // visible, the subtitle keeps its layout text.
        if (ctripAuthView.getVisibility() == View.VISIBLE && qunarAuthView.getVisibility() == View.VISIBLE) {
            subtitleView
                .setText(String.format(getString(R.string.atom_uc_account_auth_ctrip_qunar_subtitle), text));
        } else if (ctripAuthView.getVisibility() == View.VISIBLE) {
            subtitleView.setText(String.format(getString(R.string.atom_uc_account_auth_ctrip_subtitle), text));
        } else if (qunarAuthView.getVisibility() == View.VISIBLE) {
            subtitleView.setText(String.format(getString(R.string.atom_uc_account_auth_qunar_subtitle), text));
        }
    }
}
