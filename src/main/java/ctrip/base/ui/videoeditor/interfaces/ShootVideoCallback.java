package ctrip.base.ui.videoeditor.interfaces;

/**
 * 截取图片 回调函数
 *
 * @param <T> 结果类型
 * @param <V> 参数类型
 */
public interface ShootVideoCallback<T, V> {
    /**
     * @param result     结果集
     * @param resultWith 使用了什么参数,这里会将原样返回
     * @param flg        标识
     */
    void onSingleCallback(T result, V resultWith, int flg);
}
