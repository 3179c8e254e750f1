package ctrip.base.ui.emoticonkeyboard.kpswitch.core;

import android.view.View;

/**
 * 如果最外层面板使用非LinerLayout布局,请实现该接口。
 */
public interface IKPSRootViewGroup {

    /**
     * 获取最新的heightMeasureSpec
     */
    int getLatestHeightMeasureSpec();

    /**
     * 绑定KPS容器
     */
    default void bindKPSContainer(View view) {
    }

}
