package ctrip.base.ui.imageeditor.styleimpl.loading;

import android.app.Activity;

/**
 * 加载中弹窗
 */
public interface ILoading {
    /**
     * 显示
     *
     * @param activity      上下文
     * @param loadingConfig 配置参数
     */
    void show(Activity activity, LoadingConfig loadingConfig);

    /**
     * 隐藏
     */
    void dismiss();
}
