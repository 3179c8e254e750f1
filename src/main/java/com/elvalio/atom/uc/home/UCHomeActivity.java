/*
 * Home screen activity. onCreate may finish early through LaunchGuard. Otherwise it builds the
 * layout from HomeContext's LayoutHelper, restores the saved tab, initialises managers and starts
 * an upgrade check whose result may open UpgradeActivity. Outside dev it also logs and warns about
 * the system "always finish activities" setting. Touches are dropped while paused. Back goes to
 * the current tab's fragment first, then needs a second press within 2 seconds to exit.
 * HomeContext is set up in onCreate and released in onDestroy.
 */
package com.elvalio.atom.uc.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCApplication;
import com.elvalio.atom.uc.UpgradeActivity;
import com.elvalio.atom.uc.base.ActivityPresenter;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.home.area.LayoutHelper;
import com.elvalio.atom.uc.logic.LaunchGuard;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.ManagerInitializer;
import com.elvalio.atom.uc.manager.protocol.UpgradeManagerListener;
import com.elvalio.atom.uc.manager.UpgradeManager;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.UCHomeDao;
import com.elvalio.atom.uc.react.RNUtils;
import com.elvalio.atom.uc.utils.AppExitHelper;
import com.elvalio.atom.uc.utils.LogUtils;
import com.elvalio.atom.uc.utils.permission.UCPermissions;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.ProjectManager;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.spider.core.init.SpiderInitializer;
import com.lantalio.spider.core.result.SpiderResultHelper;
import com.lantalio.tools.log.QLog;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Checker;

public class UCHomeActivity extends UCBasePresenterActivity {
    /**
     * True only between onResume and onPause; dispatchTouchEvent uses it to decide whether views
     * receive touches.
     */
    private boolean resumed = false;
    private LayoutHelper homeComponent;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any home setup, layout or HomeContext init runs.
        if (LaunchGuard.shouldFinish(this)) {
            finish();
            return;
        }

        RNUtils.registerRNPackage(this);

        // HomeContext must be initialised here before any later getInstance call uses it.
        HomeContext.init(this);
        homeComponent = HomeContext.getInstance().getLayoutHelper();
        homeComponent.init();
        contentView = homeComponent.getRootView();
        setContentView(contentView);

        // Restores the tab stored under "currentTab" by onSaveInstanceState. This runs after the
        // layout helper has built the home view.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentTab")) {
            homeComponent.getHomeView().getTabViewManager().setCurrentTab(savedInstanceState.getInt("currentTab"));
        }

        ManagerInitializer.getInstance().init(this, true);
        UpgradeManager.getInstance().setListener(new UpgradeManagerListener() {
            @Override
            public void onCheckFail(String error) {

            }

            @Override
            public void onCheckResult(Checker checker, boolean isTestVersion, String updateCode, String updateMsg) {
                // The result is ignored while the presenter is inactive or upgrades are disabled.
                // A null checker or null upgrade info also shows nothing.
                if (!((HomePresenter) getPresenter()).isActive() || HomeContext.isUpgradeDisabled()) {
                    return;
                }
                UpdateResult.UpgradeInfo upgradeInfo = checker != null ? checker.getUpgradeInfo() : null;
                if (upgradeInfo != null) {
                    UpgradeActivity.start(upgradeInfo);
                }
            }
        });
        UpgradeManager.getInstance().check(this);
        UCApplication.registerPush();
        HomeContext.getInstance();
        SpiderInitializer.init();
        homeComponent.start();

        LogUtils.log("UserAgent:" + ProjectManager.getInstance().getUserAgent());

        // Dev environments skip both the settings log and the warning dialog.
        if (GlobalEnv.getInstance().isDev()) {
            return;
        }

        try {
            // Settings.System.getInt without a default throws when the setting is absent. The
            // catch below then logs it and no dialog appears.
            final boolean alwaysFinish = Settings.System.getInt(getContentResolver(),
                    "always_finish_activities") == 1;
            new LogEngine.Builder()
                    .put("always_finish_activities", alwaysFinish)
                    .log("UCHomePage_Enter");
            // The dialog appears only when the setting equals 1.
            if (!alwaysFinish) {
                return;
            }
            new AlertDialog.Builder(this).setTitle(R.string.atom_uc_finish_activities_setting)
                    .setMessage(R.string.atom_uc_finish_activities_note)
                    .setPositiveButton(R.string.atom_uc_setting,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system developer settings screen so the user can
                                    // change the setting.
                                    startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                                }
                            }).setNegativeButton(R.string.atom_uc_next_time, null).create().show();
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentTab", homeComponent.getHomeView().getTabViewManager().getCurrentTab());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While not resumed the event is reported as handled and never reaches the views.
        if (resumed) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        UCBaseFragment fragment = getCurrentFragment();
        // The current fragment gets first chance at back; null or false falls through to the
        // double-press exit.
        if (fragment == null || !fragment.onBackPressed()) {
            HomePresenter presenter = (HomePresenter) getPresenter();
            // clickBackTime lives in the dao. Example: with clickBackTime 0, a press at 10000 ms
            // gives a gap over 2000, so it toasts and stores 10000. A press at 11500 then has a
            // gap of 1500 and exits. A press at 12500 instead has a gap of 2500 and only toasts
            // again.
            long currentTimeMillis = System.currentTimeMillis();
            // 两次返回间隔超过2秒时只提示，否则退出应用
            if (currentTimeMillis - ((UCHomeDao) presenter.getDao()).clickBackTime > 2000L) {
                ((UCHomeDao) presenter.getDao()).clickBackTime = currentTimeMillis;
                LogUtils.showToast((CharSequence) presenter.getString(R.string.atom_uc_press_again_to_exit_app));
            } else {
                AppExitHelper.exit(this);
            }
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        ((HomePresenter) getPresenter()).handleNetError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base handling, the permission results go to HomeContext's UCPermissions; the
        // request code is not passed on.
        HomeContext.getInstance().getPermissions().onRequestPermissionsResult(this,permissions,grantResults);

    }

    @Override
    protected final BaseDao createDataHolder(BaseDao originaldao) {
        // Always a fresh UCHomeDao; the passed-in dao is not used.
        return new UCHomeDao();
    }

    @Override
    @Nullable
    protected final ActivityPresenter createPresenter2() {
        return new HomePresenter();
    }

    // Page hook of the home (not a UCBaseActivity method).
    protected final boolean isSubPage() {
        return false;
    }

    // Page hook of the home (not a UCBaseActivity method).
    protected final void initTitleBar() {
        setTitleBarVisibility(View.GONE);
    }
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with HomeContext.init in onCreate.
        HomeContext.release();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 20 交给爬虫库处理，199 交给权限处理
        if(requestCode == 20) {
            SpiderResultHelper.handleResult(this, resultCode, data);

        }else if(requestCode == 199) {
            UCPermissions ucPermissions=HomeContext.getInstance().getPermissions();
            // Reports true whatever resultCode the settings screen returned.
            ucPermissions.onSettingsResult(true);
        }
        // Every result, including codes 20 and 199, is also handed to the current tab's fragment.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the fragment of the tab the tab view manager has selected, which may be null.
     */
    private UCBaseFragment getCurrentFragment() {
        return homeComponent.getHomeView().getTabViewManager().getCurrentFragment();
    }

}
