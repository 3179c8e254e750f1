/*
 * Overlays a menu on an activity by wrapping its content view in a new FrameLayout on show and
 * stacking the inflated menu above the content; hide removes only the menu view. isShowing is
 * derived from whether the menu view has a parent, so repeated show or hide calls return early.
 * Menu items send their clicks to the caller's listener, while a tap on the menu's own background
 * closes it. Showing and hiding each log an action and change the status bar color.
 */
package com.elvalio.atom.uc.common.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LogEngine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.util.ImmersiveStatusBarUtils;

public class LoginPageMenu {

    private Activity activity;
    private LinearLayout maskView;
    private View.OnClickListener clickListener;
    private View mAnchor;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 公开构造 需要 activity 和 onClickListener
     *
     * @param activity
     */
    public LoginPageMenu(Activity activity, View.OnClickListener clickListener) {
        init(activity, clickListener);
    }

    private void init(Activity context, View.OnClickListener clickListener) {
        if (PatchProxy.proxy(new Object[]{context, clickListener}, this, changeQuickRedirect, false, 1719, new Class[]{Activity.class, View.OnClickListener.class}).isSupported) {
            return;
        }
        activity = context;
        this.clickListener = clickListener;
        // The fields are assigned before this check, so a null activity still throws here, before
        // any view work begins.
        if (activity == null) {
            throw new NullPointerException("LoginPageMenu(Activity activity)" + "  activity cannot be null");
        }

        // The anchor is the activity's content root, the view that show later moves into the
        // wrapper.
        mAnchor = activity.findViewById(android.R.id.content);

        // Inflated with no parent, so the layout's root params are not applied; it gets default
        // params when added in show.
        maskView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.atom_uc_login_menu, null);
        // Taps that reach the background of the menu instead of an item close the menu.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1724, new Class[]{View.class}).isSupported) {
                    return;
                }
                hide();
            }
        });
        // The cancel item also goes to the caller's listener rather than to hide, so closing the
        // menu on cancel is left to that listener; with no listener the items have no click
        // handlers.
        if (this.clickListener != null) {
            maskView.findViewById(R.id.atom_uc_loginpage_menu_ctrip).setOnClickListener(this.clickListener);
            maskView.findViewById(R.id.atom_uc_loginpage_menu_qunar).setOnClickListener(this.clickListener);
            maskView.findViewById(R.id.atom_uc_loginpage_menu_findpwd).setOnClickListener(this.clickListener);
            maskView.findViewById(R.id.atom_uc_loginpage_menu_cancel).setOnClickListener(this.clickListener);
        }
    }

    public void hide() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1722, new Class[]{}).isSupported) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        LogEngine.getInstance().logAction("LoginRegister_Page_CloseMenu", null, "finapp_login");
        // The parent is the wrapper FrameLayout added in show; the wrapper stays in place with the
        // content inside it, so a later show wraps again inside it.
        ViewGroup activityRoot = (ViewGroup) maskView.getParent();
        activityRoot.removeView(maskView);
        // Restores a white status bar once the menu is gone.
        ImmersiveStatusBarUtils.setStatusBarBgColor(activity, Color.WHITE);

    }

    public boolean isShowing() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1723, new Class[]{});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // The menu counts as showing exactly while its view is attached to a parent.
        return maskView.getParent() != null;
    }

    /**
     * Each login option is shown or hidden together with its divider line, and GONE removes both
     * from the layout; this edits the menu view directly, so it works before or after show.
     */
    public void setAuthStatus(boolean isCtripAuthEnable, boolean isQunarAuthEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCtripAuthEnable ? (byte) 1 : (byte) 0), new Byte(isQunarAuthEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1720, new Class[]{boolean.class, boolean.class}).isSupported) {
            return;
        }
        maskView.findViewById(R.id.atom_uc_loginpage_menu_ctrip).setVisibility(isCtripAuthEnable ? View.VISIBLE : View.GONE);
        maskView.findViewById(R.id.atom_uc_loginpage_menu_ctrip_line).setVisibility(isCtripAuthEnable ? View.VISIBLE : View.GONE);
        maskView.findViewById(R.id.atom_uc_loginpage_menu_qunar).setVisibility(isQunarAuthEnable ? View.VISIBLE : View.GONE);
        maskView.findViewById(R.id.atom_uc_loginpage_menu_qunar_line).setVisibility(isQunarAuthEnable ? View.VISIBLE : View.GONE);
    }

    public void show() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 1721, new Class[]{}).isSupported) {
            return;
        }
        if (isShowing()) {
            return;
        }
        LogEngine.getInstance().logAction("LoginRegister_Page_OpenMenu", null, "finapp_login");
        FrameLayout layout = new FrameLayout(activity);
        // The content view is swapped for the wrapper at the same spot, and the wrapper takes over
        // the content's old layout params.
        ViewGroup parent = (ViewGroup) mAnchor.getParent();
        parent.removeView(mAnchor);
        parent.addView(layout, mAnchor.getLayoutParams());
        // 设置真正 contentView 的 LayoutParams
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is added back inside the wrapper and fills it completely.
        layout.addView(mAnchor, params);

        // Added after the content, so the menu is drawn on top and gets touches first.
        layout.addView(maskView);
        // The status bar takes a different color while the menu is shown; hide sets it back to
        // white.
        ImmersiveStatusBarUtils.setStatusBarBgColor(activity, Color.parseColor("#10FFFFFF"));

    }


}
