/*
 * Shows an upgrade prompt for the upgrade info passed in the start bundle and lets the user either
 * request the download or decline. In a forced upgrade the screen stays open. A listener
 * registered on the shared UpgradeManager drives the progress bar and brings the button back with
 * an install or error label, and declining quits the whole app. Otherwise the screen closes as
 * soon as the download is requested. The back key is ignored, so the two buttons are the only way
 * out.
 */
package com.elvalio.atom.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.UpgradeManager;
import com.elvalio.atom.uc.manager.protocol.UpgradeManagerListener;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.spider.common.channel.ChannelUtils;
import com.lantalio.spider.common.listener.ClickListenerWrapper;
import com.lantalio.upgrader.model.UpdateResult;
import com.lantalio.upgrader.platform.Checker;

public class UpgradeActivity extends UCBaseActivity {

    private TextView versionView, noteView, notUpgradeView, progressText;
    private ActButton upgradeButton;

    private ProgressBar progressBar;
    private ImageView headerImage;

    UpdateResult.UpgradeInfo upgradeInfo;

    /**
     * Started from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK must be set; the info travels as a Serializable under the key
     * onCreate reads back.
     */
    public static void start(UpdateResult.UpgradeInfo upgradeInfo) {
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("upgradeinfo", upgradeInfo);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        intent.setClass(QApplication.getContext(), UpgradeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QApplication.getContext().startActivity(intent);
    }

    @Override
    protected final boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCurActivityAnimationType(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_upgrade);

        versionView = findViewById(R.id.atom_uc_upgrade_version);
        noteView = findViewById(R.id.atom_uc_upgrade_note);
        upgradeButton = findViewById(R.id.atom_uc_upgrade_btn_upgrade);
        notUpgradeView = findViewById(R.id.atom_uc_upgrade_not_upgradee);
        progressBar = findViewById(R.id.atom_uc_upgrade_progress);
        progressText = findViewById(R.id.atom_uc_upgrade_progress_txt);
        headerImage = findViewById(R.id.atom_uc_upgrade_header);

        if (ChannelUtils.isJdChannel()) {

            headerImage.setImageResource(R.drawable.atom_uc_upgrade_header_jd);
        }

        upgradeInfo = (UpdateResult.UpgradeInfo) myBundle.getSerializable("upgradeinfo");

        // Without upgrade info there is nothing to show, so the screen closes before any view is
        // filled.
        if (upgradeInfo == null) {

            finish();
        } else {

            versionView.setText(getString(R.string.atom_uc_version_v) + upgradeInfo.nversion);

            String upgradeNote = upgradeInfo.upgradeNote;

            // An empty or null note is replaced by the default text and written back into the info
            // object, so later users of the same object see the default too.
            if (TextUtils.isEmpty(upgradeNote)) {

                upgradeNote = getString(R.string.atom_uc_upgrade_note_default);
                upgradeInfo.upgradeNote = upgradeNote;
            }
            noteView.setText(Html.fromHtml(upgradeNote));

            /* 强制升级时 "不升级，退出应用"*/
            notUpgradeView.setText(getString(isForceUpgrade() ? R.string.atom_uc_not_update_quit_app : R.string.atom_uc_not_update));

            ClickListenerWrapper l = new ClickListenerWrapper(this);
            upgradeButton.setOnClickListener(l);
            notUpgradeView.setOnClickListener(l);

            // The progress listener is only needed here, because a non-forced upgrade closes this
            // screen right after the download is requested.
            if (isForceUpgrade()) {

                UpgradeManager.getInstance().setListener(new UpgradeManagerListener() {

                    @Override
                    public final void onDownloadProgressUpdate(long current, int progress) {

                        progressBar.setProgress(progress);
                        progressText.setText(progress + "%");
                    }

                    @Override
                    public final void onDownloadComplete(Checker checker) {

                        // The progress row is hidden and the button returns with the install label
                        // before installation is started.
                        showProgressState(true, getString(R.string.atom_uc_install));
                        checker.startInstall();
                    }

                    @Override
                    public final void onDownloadError() {

                        super.onDownloadError();
                        showProgressState(true, getString(R.string.atom_uc_upgrade_error));
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // The button is first swapped for a progress bar reset to 0%. The toast appears only when
        // startDownloadAndInstall returns true, but a non-forced screen finishes in either case.
        if (upgradeButton == v) {

            showProgressState(false, null);
            boolean downloading = UpgradeManager.getInstance().startDownloadAndInstall(this);

            if (!isForceUpgrade()) {

                if (downloading) {

                    ToastMaker.showToast(getString(R.string.atom_uc_downloading_background));
                }

                finish();
            }
        } else if (notUpgradeView == v) {

            if (isForceUpgrade()) {

                SysUtils.quitApp(this);
            } else {

                finish();
            }
        }
    }

    /**
     * False whenever upgradeInfo is null, so a missing info never counts as forced.
     */
    private boolean isForceUpgrade() {

        return upgradeInfo != null && upgradeInfo.force;
    }

    /**
     * A null or empty text keeps the button's current label. finished true hides the progress and
     * shows the button; false does the reverse and restarts the display from 0, e.g.
     * showProgressState(false, null) gives an invisible button and a visible bar at 0%.
     */
    private void showProgressState(boolean finished, String text) {

        if (!TextUtils.isEmpty(text)) {

            upgradeButton.setText(text);
        }

        if (finished) {

            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);
        } else {

            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.INVISIBLE);

            progressBar.setProgress(0);
            progressText.setText("0%");
        }
    }

    /**
     * super is not called, so the back key never closes this screen or skips the forced-upgrade
     * choice.
     */
    @Override
    public void onBackPressed() {

        /* 禁用返回键 */
    }
}
