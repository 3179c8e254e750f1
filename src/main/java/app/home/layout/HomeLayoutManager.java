/*
 * Builds the home screen's root FrameLayout by stacking a tab area, a login-tips bar, a mask and a
 * hidden ad layer, then refreshes those areas on demand. createContentView has to run first. Until
 * then dismissMaskArea does nothing, resetTab returns false, refreshAreas skips every area and
 * getAdContainer returns null. Each refreshAreas call also tries to attach a debug icon to the
 * activity's content view unless the build is both non-debuggable and production.
 */
package app.home.layout;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.area.LoginTipsArea;
import com.elvalio.atom.home.area.MaskArea;
import com.elvalio.atom.home.area.TabLayoutArea;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.uc.R;
import com.elvalio.base.util.ViewHelper;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;

/**
 * Description:处理布局初始化和刷新
 */

public class HomeLayoutManager {

    /**
     * Supplies the Context for every view built here and, for the debug icon, the hosting
     * activity.
     */
    private HomeContext homeContext;
    private FrameLayout contentContainer;

    /**
     * 登录下方提示消息
     */
    private LoginTipsArea loginTipsArea;

    /**
     * 广告区域
     */
    private FrameLayout adContainer;

    /**
     * TAB区域
     */
    private TabLayoutArea tabLayoutArea;

    /**
     * 遮罩区域
     */
    private MaskArea maskArea;

    public HomeLayoutManager(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    /**
     * 创建界面
     */
    public FrameLayout createContentView() {
        // The container is created once and reused when the content view is rebuilt.
        if (contentContainer == null) {
            contentContainer = new FrameLayout(homeContext.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer.setLayoutParams(params);
        }
        // Clears the old children and detaches the container from any previous parent, so it can
        // be added again without an exception for a view that already has a parent.
        contentContainer.removeAllViews();
        if (contentContainer.getParent() != null) {
            ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
        }
        // Children go in at indexes 0 to 3, and a FrameLayout draws later children on top. The
        // order is tabs, then tips, then mask, then ads, so the ad layer covers everything and the
        // mask covers the tips and tabs.
        tabLayoutArea = new TabLayoutArea(homeContext);
        tabLayoutArea.setId(R.id.module_tablayout_area);
        contentContainer.addView(tabLayoutArea, 0);

        /**
         * 登录下方tips
         */
        loginTipsArea = new LoginTipsArea(homeContext);
        // Full width and only as tall as its content, pinned to the bottom with a 50dp gap above
        // the container's bottom edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ViewHelper.dip2px(homeContext.getContext(), 50);
        loginTipsArea.setLayoutParams(layoutParams);
        contentContainer.addView(loginTipsArea, 1);


        /**
         * 遮罩区域，用来遮住TabLayoutArea
         */
        maskArea = new MaskArea(homeContext);
        maskArea.setId(R.id.module_mask_area);
        contentContainer.addView(maskArea, 2);

        // 广告
        adContainer = new FrameLayout(homeContext.getContext());
        adContainer.setId(R.id.module_ad);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(adParams);
        adContainer.setBackgroundResource(R.drawable.spider_splash_bg_drawable);
        adContainer.setVisibility(View.GONE);
        // Fills the whole container but starts GONE, so it takes no space and is not drawn until
        // someone shows it through getAdContainer.
        contentContainer.addView(adContainer, 3);
        return contentContainer;
    }

    /**
     * Hides the mask at once and sends its dev trace; it is a no-op until createContentView has
     * run.
     */
    public void dismissMaskArea() {
        if (maskArea != null) {
            maskArea.dismissImmediately();
            maskArea.sendDevTrace();
        }
    }

    /**
     * The default tab's page has shown its content, so the mask over the tabs goes away at once.
     */
    public void onDefaultTabDisplayed() {
        dismissMaskArea();
    }

    /**
     * Selects the tab at index again (a negative index selects the default tab) and refreshes the
     * tab area. False when the tab area has not been built.
     */
    public boolean resetTab(int index) {
        // Returns false rather than selecting a tab when there is no tab area to refresh.
        if (tabLayoutArea == null) {
            return false;
        }
        if (index < 0) {
            TabViewManager.getInstance().selectDefaultTab();
        } else {
            TabViewManager.getInstance().setSelectedTab(index);
        }
        tabLayoutArea.doRefresh();
        return true;
    }

    private boolean hasDebugIcon = false;

    /**
     * When isSwichBackground is true the mask keeps its current state and only the tabs and login
     * tips refresh.
     */
    public void refreshAreas(boolean isSwichBackground) {
        if (!isSwichBackground && maskArea != null) {
            maskArea.doRefresh();
        }
        if (tabLayoutArea != null) {
            tabLayoutArea.doRefresh();
        }
        if (loginTipsArea != null) {
            loginTipsArea.doRefresh();
        }
        addDebugIcon();
    }

    private void addDebugIcon() {
        // Returns only when the package is non-debuggable and the environment is production, so
        // any debuggable build or any non-production environment gets the icon.
        if (!Package.isPackageDebugable() && Env.isProductEnv()) {
            return;
        }
        final UCHomeActivity activity = homeContext.getUcMainActivity();
        // Adds the icon to the activity's android.R.id.content view rather than to
        // contentContainer, so it floats above the whole home layout.
        ViewGroup rootView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ImageView debugImage = new ImageView(activity);

        debugImage.setId(R.id.atom_home_debug_icon);
        debugImage.setClickable(true);
        debugImage.setImageResource(R.drawable.atom_uc_ctripjr_debug);
        debugImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elvalio.atom.debug.CFDebugActivity");
                activity.startActivity(intent);
            }
        });
        // A 30dp square placed 5dp from the left and 200dp from the top of the content view.
        int imgWidth = ViewHelper.dip2px(activity, 30);
        int imgMargin = ViewHelper.dip2px(activity, 5);
        int imgMarginTop = ViewHelper.dip2px(activity, 200);
        FrameLayout.LayoutParams debugImageParam = new FrameLayout.LayoutParams(imgWidth, imgWidth);
        debugImageParam.setMargins(imgMargin, imgMarginTop, 0, 0);
        rootView.addView(debugImage, debugImageParam);
    }

    /**
     * Null until createContentView has run; afterwards it is the top-most layer, hidden at first.
     */
    public FrameLayout getAdContainer() {
        return adContainer;
    }
}
