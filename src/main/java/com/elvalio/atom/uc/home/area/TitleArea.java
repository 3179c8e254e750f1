/*
 * Builds the home screen's title bar and fades it in as the content below scrolls.
 * applyScrollOffset turns a scroll offset into an alpha for the bar and the status-bar
 * placeholder, and picks the message icon color. It also decides whether status-bar text should be
 * dark, a flag that updateStatusBarTextColor then pushes to the activity. Tapping the message icon
 * hides its red dot and opens the notice list page; outside release builds a long press opens a
 * separate activity.
 */
package com.elvalio.atom.uc.home.area;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.MisleadingnessActivity;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.IconFontView;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.hytive.HytiveHelper;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.NewMsgTipsResult;
import com.elvalio.atom.uc.qupush.PushMsgModel;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.ImmersiveStatusBarUtils;

public class TitleArea extends BaseArea<NewMsgTipsResult> {
    private View              titleBar;
    private View              statusBarPlaceholder;
    private IconFontView      messageIcon;
    public  TextView          messageRedDot;
    /**
     * Last dark-text choice made by applyScrollOffset. It stays false until an offset at or below
     * zero is seen, and offsets in 1..160 leave it unchanged.
     */
    private boolean darkStatusBarText;

    public TitleArea(HomeContext context) {
        super(context);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_fragment_main_title_view, this, true);

        titleBar = findViewById(R.id.title_bar);

        statusBarPlaceholder = findViewById(R.id.atom_uc_status_bar_placeholder_view);

        int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(context.getContext());
        // Sizes the placeholder to full width (-1) and exactly the status bar height, so the title
        // row starts below the status bar.
        statusBarPlaceholder.setLayoutParams(new LinearLayout.LayoutParams(-1, statusBarHeight));

        messageIcon = findViewById(R.id.main_message);
        messageRedDot = findViewById(R.id.atom_uc_home_message_red);
        messageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is hidden on tap; setMessageVisibility can show it again.
                messageRedDot.setVisibility(GONE);
                LogEngine.getInstance().log("Home_GotoMessageList");
                String url = HytiveHelper.buildUrl(PushMsgModel.getNoticeListUrl(), true);
                HytiveHelper.openUrl(context.getActivity(), url, 0);
            }
        });

        if(!GlobalEnv.getInstance().isRelease()) {
            messageIcon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    context.getActivity().qStartActivity(new Intent(context.getActivity(), MisleadingnessActivity.class));
                    return true;
                }
            });
        }
    }

    @Override
    public NewMsgTipsResult getConcreteData() {
        // No data is supplied, and refreshContent renders nothing.
        return null;
    }

    @Override
    final void refreshContent() {

    }

    public final void applyScrollOffset(int offset) {
        // The fade spans 160 units of scroll: offset 40 gives alpha 0.25, and offset 160 gives 1.
        float alpha = offset * 1.f / (160);

        if (offset <= 0) {
            applyAlpha(0.f);
            darkStatusBarText = true;
            messageIcon.setTextColor(getResources().getColor(R.color.atom_uc_color_EBCCA1));
        } else if (offset > 0 && offset <= 160) {
            applyAlpha(alpha);
            messageIcon.setTextColor(getResources().getColor(R.color.atom_uc_color_EBCCA1));
        } else {
            applyAlpha(1.f);
            darkStatusBarText = false;
            messageIcon.setTextColor(getResources().getColor(R.color.atom_uc_color_212121));
        }

        // Runs on every call, so the status bar always follows the latest flag.
        updateStatusBarTextColor();
    }

    private void applyAlpha(float alpha) {
        titleBar.setAlpha(alpha);
        statusBarPlaceholder.setAlpha(alpha);
        // On API levels below 23 a fully opaque bar gets a gray placeholder instead of white,
        // since those versions cannot switch status-bar icons to dark.
        if (alpha >= 1.f && Build.VERSION.SDK_INT < 23) {
            statusBarPlaceholder.setBackgroundResource(R.color.atom_uc_color_ffb0b0b0);
        } else {
            statusBarPlaceholder.setBackgroundResource(R.color.atom_uc_atom_pub_common_color_white);
        }
    }

    public final void updateStatusBarTextColor() {
        ImmersiveStatusBarUtils.setStatusBarTextColor(context.getActivity(), darkStatusBarText);
    }

    public final void setMessageVisibility(int visibility) {
        messageRedDot.setVisibility(visibility);
    }
}
