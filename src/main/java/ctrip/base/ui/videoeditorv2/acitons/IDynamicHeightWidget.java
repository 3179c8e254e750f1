/*
 * Lets a bottom panel animate its height, with visibility, animation-update and open start/end
 * notifications.
 */
package ctrip.base.ui.videoeditorv2.acitons;

/**
 * 底部弹窗动画接口
 */
public interface IDynamicHeightWidget {

    void setLayoutParamsHeight(int height);

    int getViewHeight();

    void setShowing(boolean isShowing);

    void whenAnimationUpdate(boolean isShowing, boolean animationIsEnd);

    void onOpenStart();

    void onOpenEnd();
}
