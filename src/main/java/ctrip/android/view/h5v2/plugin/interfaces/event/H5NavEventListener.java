package ctrip.android.view.h5v2.plugin.interfaces.event;

/**
 * H5事件接口
 * 单个无关联功能，如：关闭、刷新，设置左关闭
 */
public interface H5NavEventListener {

    /**
     * 刷新
     */
    public void refresh(String url);

    /**
     * 左关闭
     */
    public void setLeftBtnToClose();

}
