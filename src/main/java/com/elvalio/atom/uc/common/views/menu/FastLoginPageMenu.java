/*
 * Builds the menu in code: the constructor makes a full-screen mask holding a bottom sheet of text
 * rows, show attaches that mask to the activity's content frame, and hide detaches it again.
 * isShowing reads the state from whether the mask has a parent, so no separate flag can drift. The
 * same mask and rows are reused across every show and hide, so updateUI can switch the
 * find-password row at any time, shown or not.
 */
package com.elvalio.atom.uc.common.views.menu;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;

/**
 * "More" menu of the fast-login page, laid over the page content with a dimmed mask: change
 * account, find password (only for password login), quick register and cancel. Items go to the
 * page's click listener by id; a tap on the mask closes the menu.
 */
public class FastLoginPageMenu {
    private final Activity activity;
    private final FrameLayout maskView;
    private final TextView findPwdItem;

    public FastLoginPageMenu(Activity activity, View.OnClickListener clickListener, boolean isPwdLogin) {
        this.activity = activity;
        maskView = new FrameLayout(activity);
        // Semi-transparent black fills the area around the sheet, and a tap anywhere on it calls
        // hide.
        maskView.setBackgroundColor(0x99000000);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFF2F2F2);
        // Clickable so taps on the sheet's gaps and margins are taken by the sheet instead of
        // falling through to the mask, which would close the menu.
        sheet.setClickable(true);
        addItem(sheet, R.id.atom_uc_fastlogin_menu_change_account, "切换账号", clickListener, 1);
        findPwdItem = addItem(sheet, R.id.atom_uc_fastlogin_menu_find_pwd, "找回密码", clickListener, 1);
        addItem(sheet, R.id.atom_uc_fastlogin_menu_fast_register, "快速注册", clickListener, 1);
        // The cancel row gets an 8dp gap above it, while the others get a 1px margin that shows
        // the grey sheet background as a thin divider.
        addItem(sheet, R.id.atom_uc_fastlogin_menu_cancel, "取消", clickListener, dp(8));
        // Gravity BOTTOM pins the sheet to the mask's lower edge, with its height set by its rows.
        maskView.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateUI(isPwdLogin);
    }

    /**
     * Appends a 50dp-high white centred row carrying the given id and listener; topMargin is
     * already in pixels. The row is returned so the caller can keep it, which only the
     * find-password row needs.
     */
    private TextView addItem(LinearLayout sheet, int id, String text, View.OnClickListener listener, int topMargin) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(0xFF333333);
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.topMargin = topMargin;
        sheet.addView(item, lp);
        return item;
    }

    /** Shows "find password" only for password login. */
    public void updateUI(boolean isPwdLogin) {
        // GONE rather than INVISIBLE, so the hidden row takes no space and the sheet shrinks.
        findPwdItem.setVisibility(isPwdLogin ? View.VISIBLE : View.GONE);
    }

    public boolean isShowing() {
        return maskView.getParent() != null;
    }

    public void show() {
        // Adding a view that already has a parent throws, so a second show while open must do
        // nothing.
        if (isShowing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Without a content frame the menu is simply not shown.
        if (content != null) {
            content.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates; at a density of 2.0, dp(50) gives 100.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
