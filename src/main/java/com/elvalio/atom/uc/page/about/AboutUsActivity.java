/*
 * Shows an about screen with the brand name and version, an upgrade status line, and rows for the
 * agreement, privacy policy, rating, a customer phone dialog and an ICP filing entry. onCreate
 * binds the views and wires one shared click listener. It then registers an upgrade callback and
 * only afterwards calls checkUpgrade(true). The callback stores its result in checkUpgrade and
 * recolors textUpdate, and onDestroy clears it again. onClick picks its action by comparing the
 * tapped view with each stored row. The filing number and its link come from the "ICPBeianConfig"
 * mobile config category.
 */
package com.elvalio.atom.uc.page.about;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.router.SchemeDispatcher;
import com.elvalio.base.util.CFClickListener;
import com.elvalio.base.util.CommonUtils;

import app.upgrade.AppUpgradeHelper;
import app.upgrade.DownloadNotification;
import ctrip.android.service.appupgrade.AppUpgradeCallBackV2;
import ctrip.android.service.appupgrade.AppUpgradeManagerV2;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.crouter.CTRouter;

import org.json.JSONObject;

import app2.AppFlavor;
import app2.BrandText;

public class AboutUsActivity extends UCBaseActivity implements View.OnClickListener {

    private TextView tvVersion;
    private RelativeLayout ilAgreement;
    private RelativeLayout privacyPolicy;
    private RelativeLayout toScore;
    private RelativeLayout ilUpdate;
    private TextView textUpdate;
    private LinearLayout layoutCallPhone;
    private LinearLayout layoutBeian;
    private TextView textBeian;

    /**
     * Last result reported by the upgrade callback. It stays false until a result arrives, so a
     * tap on the update row before then shows the up-to-date toast.
     */
    private boolean checkUpgrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_about_us);
        initView();
        handleView();
        // The callback is registered before checkUpgrade is called, so a result delivered during
        // that call still reaches this screen. It writes to textUpdate, so initView must have run
        // first.
        AppUpgradeHelper.getInstance().setUpgradeCallBack(new AppUpgradeCallBackV2() {
            @Override
            public void doAppUpgradeCallBack(Boolean isUpgrade, AppUpgradeManagerV2.AppUpgradeResponse response) {
                checkUpgrade = isUpgrade;
                if (isUpgrade) {
                    textUpdate.setText(getString(R.string.atom_uc_has_new_version));
                    textUpdate.setTextColor(getResources().getColor(R.color.atom_uc_ff8300_orange_yellow));
                } else {
                    textUpdate.setText(getString(R.string.atom_uc_is_new_version));
                    textUpdate.setTextColor(getResources().getColor(R.color.atom_uc_999999_gray));
                }
            }
        });

        AppUpgradeHelper.getInstance().checkUpgrade(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is a singleton. Clearing its callback stops it from holding this activity and
        // updating its views after destroy.
        AppUpgradeHelper.getInstance().setUpgradeCallBack(null);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    private void initView() {
        tvVersion = findViewById(R.id.atom_uc_about_tv_version);
        ilAgreement = findViewById(R.id.atom_uc_about_layout_agreement);
        privacyPolicy = findViewById(R.id.atom_uc_about_layout_privacy_policy);
        toScore = findViewById(R.id.atom_uc_about_layout_score);
        ilUpdate = findViewById(R.id.atom_uc_layout_app_upgrade);
        textUpdate = findViewById(R.id.atom_uc_textUpdate);
        layoutCallPhone = findViewById(R.id.atom_uc_about_call_phone);
        layoutBeian = findViewById(R.id.atom_uc_about_layout_beian);
        textBeian = findViewById(R.id.atom_uc_about_text_beian);
    }

    /**
     * Returns an empty string when the config or its JSON is missing. optString also yields an
     * empty string when "beianNumber" is absent, and handleView then hides the filing row.
     */
    private String getBeianText() {
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ICPBeianConfig");
        if (mobileConfigModel != null) {
            JSONObject jsonObject = mobileConfigModel.configJSON();
            if (jsonObject != null) {
                return jsonObject.optString("beianNumber");
            }
        }
        return "";
    }

    /**
     * The public filing site is used only when the config or its JSON is missing. If the JSON
     * exists but has no "webUrl", optString returns an empty string instead.
     */
    private String getBeianWebUrl(){
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("ICPBeianConfig");
        if(mobileConfigModel != null){
            JSONObject jsonObject = mobileConfigModel.configJSON();
            if (jsonObject != null) {
                return jsonObject.optString("webUrl");
            }
        }
        return "https://beian.miit.gov.cn?isHideNavBar=NO";
    }

    private void handleView() {
        setTitleBarBackStyle();
        mTitleBar.setTitle(getString(R.string.atom_uc_about));
        // For example, brand name "X" and version name "8.1" produce "X v 8.1".
        tvVersion.setText(String.format("%s v %s", BrandText.getBrandName(), ConfigConstantsHolder.VERSION_NAME));
        // Making the label non-clickable lets taps on it reach the ilUpdate row, which owns the
        // listener.
        textUpdate.setClickable(false);

        // All six rows share one CFClickListener built around this activity, so every tap ends up
        // in onClick.
        CFClickListener clickListener = new CFClickListener(this);
        ilUpdate.setOnClickListener(clickListener);
        ilAgreement.setOnClickListener(clickListener);
        privacyPolicy.setOnClickListener(clickListener);
        toScore.setOnClickListener(clickListener);
        layoutCallPhone.setOnClickListener(clickListener);
        layoutBeian.setOnClickListener(clickListener);

        String beianText = getBeianText();
        if(!TextUtils.isEmpty(beianText)){
            textBeian.setText(beianText);
        } else {
            // INVISIBLE hides the row but keeps its space in the layout. A hidden view gets no
            // taps, so the filing link cannot be opened without a number.
            layoutBeian.setVisibility(View.INVISIBLE);
        }
    }

    private void showCallPhoneDialog() {
        String customerPhoneText = BrandText.getServiceHotlineTip();
        String customerPhoneNumber = BrandText.getServicePhoneNumber();
        // Dismissing needs no action here. Tapping the number dials it with this activity as the
        // context.
        CustomerPhoneDialog dialog = new CustomerPhoneDialog(customerPhoneText, customerPhoneNumber, new CustomerPhoneDialog.onDialogClickListener() {
            @Override
            public void onClickDismiss() {

            }

            @Override
            public void onClickPhoneNumber(String phoneNumber) {
                CommonUtils.dialPhone(AboutUsActivity.this, phoneNumber);
            }
        });
        // The tag names the dialog in the fragment manager. CustomerPhoneDialog.show swallows
        // IllegalStateException, so a late call does not crash the screen.
        dialog.show(getSupportFragmentManager(), "aboutUs_CallPhone");
    }

    @Override
    public void onClick(View view) {
        if (view == ilUpdate) {
            // A visible download notification means an upgrade is already running, so the tap only
            // shows a toast and stops.
            if (DownloadNotification.getInstance().isShowing()) {
                ToastMaker.showToast(getString(R.string.atom_uc_upgrade_doing));
                return;
            }
            // The upgrade page opens only when the last check reported a new version, with
            // "aboutus" passed as the source.
            if (checkUpgrade) {
                AppUpgradeHelper.getInstance().openUpgradePage(this, "aboutus");
            } else {
                ToastMaker.showToast(getString(R.string.atom_uc_is_new_version));
            }
        } else if (view == ilAgreement) {
            CTRouter.openUri(this, InitDataManager.getProtocolListUrl());
        } else if (view == privacyPolicy) {
            CTRouter.openUri(this, InitDataManager.getPrivacyPolicyUrl());
        } else if (view == toScore) {
            toScore(this, 24);
        } else if (view == layoutCallPhone){
            showCallPhoneDialog();
        } else if (view == layoutBeian){
            CTRouter.openUri(this, getBeianWebUrl(), "备案管理系统", "", false, true, "");
        }
    }

    /**
     * Static so that other screens can start the rating page too. The scheme URL sets
     * hideDialog=true and a scene from AppFlavor.getAboutType(), and the result comes back to the
     * given activity under requestCode.
     */
    public static void toScore(Activity activity, final int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity, SchemeConstants.SCHEME + "://commonbusiness/score?hideDialog=true&scene=" + AppFlavor.getAboutType(), requestCode);
    }

}
